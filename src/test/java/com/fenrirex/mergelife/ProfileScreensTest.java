/*
 * Tests the signed-in account's own profile screens against the test server, always logged in as
 * 13800000001, which the server knows as account 10001. Two paths lead to the profile: the frame's
 * head image opens account settings and then the self-info screen, and the contacts tab opens a
 * search for the account's own number, which leads to the info screen. Each test stores the frame
 * from logIn in the shared field that these helpers read. Screens started for a result get no
 * answer on their own, so the test pushes it back through the shadows: hereIsResult for system
 * intents, returnResult for the app's own editor. MediaStoreStandIn answers the media store call
 * that the camera path needs.
 */
package com.fenrirex.mergelife;

import static com.fenrirex.mergelife.AccountScreensTest.pauseForThrottle;
import static com.fenrirex.mergelife.AccountScreensTest.shown;
import static com.fenrirex.mergelife.AccountScreensTest.text;
import static com.fenrirex.mergelife.AccountScreensTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrirex.mergelife.activity.AddFriendActivity;
import com.fenrirex.mergelife.activity.ChatGroup;
import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.InfoActivity;
import com.fenrirex.mergelife.activity.ModifyInfoActivity;
import com.fenrirex.mergelife.activity.SelfInfoActivity;
import com.fenrirex.mergelife.activity.SelfInfoSettingActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.path.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.ImState;

/** The own profile: info, signature, status, head image and the profile editor (issue 11). */
public class ProfileScreensTest extends AppTestCase {

	/**
	 * Set at the start of each test by logIn; the helpers and the frame assertions read it.
	 */
	private IMClientActivity frame;

	/** Account settings -> my info. */
	private SelfInfoActivity openSelfInfo() {
		click(frame, R.id.ivFrameHead);
		SelfInfoSettingActivity settings = followTo(SelfInfoSettingActivity.class);
		click(settings, R.id.layoutViewInfo);
		SelfInfoActivity self = followTo(SelfInfoActivity.class);
		// An empty name means that the profile request has not been answered yet.
		waitFor("the profile from the server", () -> text(self, R.id.infoName).length() > 0);
		return self;
	}

	/** Contacts tab -> add friend -> search my own account -> tap the row. */
	private InfoActivity openOwnInfo() {
		click(frame, R.id.tab2);
		click(frame, R.id.btnPanelAddFriend);
		// Add-friend runs embedded in the chat group under the id "AddFriendActivity", so it is
		// fetched from the group's manager and not through followTo.
		AddFriendActivity add = (AddFriendActivity) ChatGroup.getInstance().getLocalActivityManager()
				.getActivity("AddFriendActivity");
		type(add, R.id.searchText, "13800000001");
		click(add, R.id.btnSearch);
		ListView list = (ListView) add.findViewById(R.id.searchList);
		waitFor("the search result", () -> list.getAdapter().getCount() > 1);
		// A fresh row view from the adapter serves as the clicked view; row 0 is the account
		// searched for.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		InfoActivity info = followTo(InfoActivity.class);
		// The modify button stays disabled until the profile arrives.
		waitFor("the profile from the server", () -> info.findViewById(R.id.btnInfoModify).isEnabled());
		return info;
	}

	/** The activity the app started last (the host keeps them all in one queue, newest first). */
	private static IntentForResult latestForResult(Activity activity) {
		// Returns null if nothing has been started for a result.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void hereIsResult(Activity activity, IntentForResult request, Intent data) {
		// The request is matched by its intent, and the answer is always RESULT_OK; idling the
		// looper lets the work that onActivityResult posts finish.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void returnResult(Activity caller, Activity finished) {
		// A finished editor must be finishing, so its result code and data were set before it
		// closed.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ownInfoIsLoadedFromTheServer() {
		frame = logIn("13800000001");
		SelfInfoActivity self = openSelfInfo();
		assertEquals("张三", text(self, R.id.infoName));
		assertEquals("10001", text(self, R.id.infoId));
		assertEquals("男", text(self, R.id.infoSex));
		assertEquals("1990-05-01", text(self, R.id.infoBirthday));
		assertEquals("北京市海淀区", text(self, R.id.infoAddr));
		assertEquals("zhangsan@example.com", text(self, R.id.infoEmail));
		assertEquals("今天天气不错", text(self, R.id.infoSignature));
		assertEquals("在线", text(self, R.id.infoState));
		// The self-info screen hides its own title bar but shows the right-hand title button,
		// which opens the editor.
		assertFalse(shown(self, R.id.infoTitleBar));
		assertTrue(shown(self, R.id.btnTitleRight));

		InfoActivity info = openOwnInfo();
		assertEquals("我的资料", text(info, R.id.tvTitleName));
		assertEquals("张三", text(info, R.id.infoName));
		assertEquals("北京市", text(info, R.id.infoCity));
		assertEquals("中文", text(info, R.id.infoLang));
		assertEquals("今天天气不错", text(info, R.id.infoSignature));
		assertTrue(shown(info, R.id.infoSignatureModify));
		// The frame shows the same signature that came from the server.
		assertEquals("今天天气不错", text(frame, R.id.tvFrameSignature));
	}

	@Test
	public void editSignatureSavesItAndTheFrameShowsIt() {
		frame = logIn("13800000001");
		InfoActivity info = openOwnInfo();
		click(info, R.id.infoSignatureModify);
		assertEquals("确定", text(info, R.id.infoSignatureModify));
		// '#' is refused; the button still reads as confirm, so the screen stays in edit mode and
		// keeps the text.
		type(info, R.id.infoSignature, "周末#打球");
		click(info, R.id.infoSignatureModify);
		assertEquals("个性签名含有保留字符", latestToast());
		assertEquals("确定", text(info, R.id.infoSignatureModify));

		type(info, R.id.infoSignature, "周末打球");
		click(info, R.id.infoSignatureModify);
		waitForToast("修改签名成功");
		assertEquals("修改", text(info, R.id.infoSignatureModify));
		// The server stores the new signature in the profile's SIGN field, and the frame updates
		// without a reload.
		assertEquals("周末打球", server.im().profile("10001")[ImState.SIGN]);
		assertEquals("周末打球", text(frame, R.id.tvFrameSignature));
	}

	private static void pickState(Activity screen, int modifyId, int item) {
		click(screen, modifyId);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks the list item at that index in the latest dialog, then idles the looper so the
		// status change is applied.
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int frameStatusIcon() {
		return shadowOf(((ImageView) frame.findViewById(R.id.ivFrameStatus)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void changeStatusUpdatesScreenFrameAndServer() {
		frame = logIn("13800000001");
		SelfInfoActivity self = openSelfInfo();
		// Item 2 leads to status 3 and item 3 to status 4, in the session and on the server that
		// the friends' lists read.
		pickState(self, R.id.infoStateModify, 2);
		assertEquals("忙碌", text(self, R.id.infoState));
		waitFor("the busy icon", () -> frameStatusIcon() == R.drawable.status_busy);
		assertEquals(3, IMClientApp.getInstance().getSession().getStatus());
		// What the friends' lists are given for this account.
		assertEquals(3, server.im().status("10001"));

		InfoActivity info = openOwnInfo();
		assertEquals("忙碌", text(info, R.id.infoState));
		pickState(info, R.id.infoStateModify, 3);
		assertEquals("离开", text(info, R.id.infoState));
		waitFor("the leave icon", () -> frameStatusIcon() == R.drawable.status_leave);
		assertEquals(4, server.im().status("10001"));
	}

	private static Bitmap photo(int color) {
		// A 72x72 image in one solid colour, so a single pixel tells which image is shown.
		Bitmap bitmap = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Hands back the crop screen's result for the crop the app asked for. */
	private static Bitmap crop(SelfInfoActivity self, Uri expected, int color) {
		IntentForResult crop = latestForResult(self);
		// The app asks for the crop with request code 13, and the source Uri must be the picked or
		// captured image.
		assertEquals(13, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(expected, crop.intent.getData());
		Bitmap cropped = photo(color);
		hereIsResult(self, crop, new Intent().putExtra("data", cropped));
		return cropped;
	}

	/** The head image dialog: negative is the album, positive the camera. */
	private static void pressHeadDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Idling lets the intent that the dialog button started be queued before the test reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The system's media store, as far as a camera intent needs it: for an app of this target SDK
	 * the platform turns a file:// camera output into a media store entry for that file.
	 */
	public static final class MediaStoreStandIn extends ContentProvider {
		/**
		 * The path argument of the last call; the test writes the camera's photo to this path.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			// Always hands back the same content Uri, whatever the argument.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			// Any Uri reports PNG; the other methods return nothing.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void headImageFromAlbumOrCameraIsCroppedSavedAndShown() throws IOException {
		frame = logIn("13800000001");
		SelfInfoActivity self = openSelfInfo();
		File header = new File(SettingsManager.getUserDir("10001"), "header.png");
		// Deleted first, so a length above zero proves that this run wrote the file; a missing
		// file has length 0.
		header.delete();

		click(self, R.id.headImage);
		pressHeadDialog(AlertDialog.BUTTON_NEGATIVE);
		IntentForResult album = latestForResult(self);
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		hereIsResult(self, album, new Intent().setData(picked));
		Bitmap cropped = crop(self, picked, Color.GREEN);
		// assertSame shows that the screen shows the bitmap the crop returned, not a copy decoded
		// from disk.
		assertSame(cropped, ((BitmapDrawable) ((ImageView) self.findViewById(R.id.headImage)).getDrawable()).getBitmap());
		assertTrue(header.length() > 0);

		header.delete();
		// Registered under the media store authority before the camera is chosen, so the app's
		// file Uri gets turned into a media store entry.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		click(self, R.id.headImage);
		pressHeadDialog(AlertDialog.BUTTON_POSITIVE);
		IntentForResult camera = latestForResult(self);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes its photo through that entry into the app's file.
		File shot = new File(MediaStoreStandIn.scanned);
		try (FileOutputStream out = new FileOutputStream(shot)) {
			photo(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The camera returns no data; the photo exists only in the file.
		hereIsResult(self, camera, null);
		crop(self, Uri.fromFile(shot), Color.BLUE);
		assertTrue(header.length() > 0);
		// The photo file is removed once the crop has been saved as the head image.
		assertFalse(shot.exists());

		SelfInfoActivity again = openSelfInfo();
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.headImage)).getDrawable()).getBitmap();
		// Pixel (36, 36) is the centre of the 72x72 crop, and reopening the screen reads the saved
		// head image back from disk.
		assertEquals(Color.BLUE, shown.getPixel(36, 36));
	}

	@Test
	public void headImageCroppedBeforeTheProfileArrivesIsSavedForTheAccount() {
		frame = logIn("13800000001");
		File header = new File(SettingsManager.getUserDir("10001"), "header.png");
		header.delete();
		// While the test holds the server it answers nothing, so the profile request stays open.
		synchronized (server.im()) {
			click(frame, R.id.ivFrameHead);
			click(followTo(SelfInfoSettingActivity.class), R.id.layoutViewInfo);
			SelfInfoActivity self = followTo(SelfInfoActivity.class);
			click(self, R.id.headImage);
			pressHeadDialog(AlertDialog.BUTTON_NEGATIVE);
			Uri picked = Uri.parse("content://media/external/images/media/7");
			hereIsResult(self, latestForResult(self), new Intent().setData(picked));
			crop(self, picked, Color.GREEN);
		}
		assertTrue(header.length() > 0);
	}

	@Test
	public void modifyInfoIsSentAndShownAndReloaded() {
		frame = logIn("13800000001");
		SelfInfoActivity self = openSelfInfo();
		click(self, R.id.btnTitleRight);
		ModifyInfoActivity modify = followTo(ModifyInfoActivity.class);
		assertEquals("张三", text(modify, R.id.etRegNickName));
		type(modify, R.id.etRegNickName, "张三丰");
		type(modify, R.id.etRegAddress, "北京市朝阳区");
		click(modify, R.id.tvRegBirth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1990, picker.getDatePicker().getYear());
		// The month is zero-based, so 2 means March and the date is saved as 1991-03-05.
		picker.updateDate(1991, 2, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(modify, R.id.btnTitleRight);
		waitForToast("修改成功");

		String[] saved = server.im().profile("10001");
		assertEquals("张三丰", saved[ImState.NICK]);
		assertEquals("1991-03-05", saved[ImState.BIRTH]);
		assertEquals("北京市朝阳区", saved[ImState.ADDR]);
		// Gender, signature and city were left untouched and come back as they were.
		assertEquals("M", saved[ImState.GENDER]);
		assertEquals("今天天气不错", saved[ImState.SIGN]);
		assertEquals("2100", saved[ImState.CITY]);
		assertEquals("张三丰", IMClientApp.getInstance().getSession().getAccount().getName());
		assertEquals("张三丰", text(frame, R.id.tvFrameNickName));
		// The editor's result updates the self-info screen in place, without a reload.
		returnResult(self, modify);
		assertEquals("张三丰", text(self, R.id.infoName));
		assertEquals("1991-03-05", text(self, R.id.infoBirthday));
		assertEquals("北京市朝阳区", text(self, R.id.infoAddr));

		SelfInfoActivity reopened = openSelfInfo();
		assertEquals("张三丰", text(reopened, R.id.infoName));
		assertEquals("1991-03-05", text(reopened, R.id.infoBirthday));

		InfoActivity info = openOwnInfo();
		click(info, R.id.btnInfoModify);
		ModifyInfoActivity again = followTo(ModifyInfoActivity.class);
		assertEquals("北京市朝阳区", text(again, R.id.etRegAddress));
		type(again, R.id.etRegAddress, "天津市");
		pauseForThrottle();
		click(again, R.id.btnTitleRight);
		// The editor closes on success; a refused save would leave it open.
		waitFor("the editor to close", again::isFinishing);
		returnResult(info, again);
		assertEquals("天津市", text(info, R.id.infoAddr));
		assertEquals("天津市", server.im().profile("10001")[ImState.ADDR]);
	}

	@Test
	public void ageCountsABirthdayOnlyOnceItHasComeThisYear() {
		// Born tomorrow, 28 years ago: this year's birthday has not come yet, so the age shown
		// must be 27.
		java.time.LocalDate birth = java.time.LocalDate.now().plusDays(1).minusYears(28);
		frame = logIn("13800000001");
		SelfInfoActivity self = openSelfInfo();
		click(self, R.id.btnTitleRight);
		ModifyInfoActivity modify = followTo(ModifyInfoActivity.class);
		click(modify, R.id.tvRegBirth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(birth.getYear(), birth.getMonthValue() - 1, birth.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		click(modify, R.id.btnTitleRight);
		waitForToast("修改成功");
		returnResult(self, modify);
		assertEquals(birth.toString(), text(self, R.id.infoBirthday));
		assertEquals("27", text(self, R.id.infoAge));
	}

	@Test
	public void modifyInfoRefusesReservedCharacters() {
		frame = logIn("13800000001");
		click(frame, R.id.ivFrameHead);
		SelfInfoSettingActivity settings = followTo(SelfInfoSettingActivity.class);
		click(settings, R.id.layoutModifyInfo);
		ModifyInfoActivity modify = followTo(ModifyInfoActivity.class);
		waitFor("the profile from the server", () -> text(modify, R.id.etRegNickName).equals("张三"));
		assertEquals("今天天气不错", text(modify, R.id.etRegSignature));

		String[][] cases = { { "张(三)", "今天天气不错", "北京市海淀区", "昵称含有保留字符" },
				{ "张三", "今天[天气]", "北京市海淀区", "个性签名含有保留字符" },
				{ "张三", "今天天气不错", "北京市$海淀区", "地址含有保留字符" } };
		// Each case puts a reserved character in one field and valid text in the other two, so the
		// toast names the one field at fault.
		for (String[] c : cases) {
			type(modify, R.id.etRegNickName, c[0]);
			type(modify, R.id.etRegSignature, c[1]);
			type(modify, R.id.etRegAddress, c[2]);
			click(modify, R.id.btnTitleRight);
			assertEquals(c[3], latestToast());
		}
		// No refused save closes the editor or changes the server's profile.
		assertFalse(modify.isFinishing());
		assertEquals("张三", server.im().profile("10001")[ImState.NICK]);
		assertEquals("北京市海淀区", server.im().profile("10001")[ImState.ADDR]);
	}
}
