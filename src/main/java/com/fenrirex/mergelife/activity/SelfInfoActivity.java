/*
 * Shows the signed-in user's profile and lets the user change the head image, online state and
 * signature. On creation it uses a cached FriendInfo from the local database when its stored time
 * is not before now; otherwise it asks the server with GetAccountInfoRequest. Replies and timeouts
 * arrive in the two filterPacket methods, which fill the screen, update the client session and
 * refresh IMClientActivity. fillFromProfile and toProfile move data between the on-screen Account
 * and the stored FriendInfo. A head image comes from the album or camera, passes through the
 * system crop activity and is saved as header.png in the user's directory.
 */
package com.fenrirex.mergelife.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.BitmapLoader;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.common.RegionData;
import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.database.FriendDao;
import com.fenrirex.mergelife.database.FriendInfo;
import com.fenrirex.mergelife.database.FriendInfoDao;
import com.fenrirex.mergelife.request.GetAccountInfoRequest;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.packet.GetAccountInfoPacket;
import com.fenrirex.mergelife.packet.SetStatusPacket;
import com.fenrirex.mergelife.packet.ModifyRemarkPacket;
import com.fenrirex.mergelife.packet.ModifySignaturePacket;
import com.fenrirex.mergelife.path.SettingsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelfInfoActivity extends TitleBarActivity {
	boolean initialized = false;
	TextView nameView;
	TextView idView;
	TextView sexView;
	TextView ageView;
	TextView typeView;
	TextView payTypeView;
	TextView emailView;
	TextView addrView;
	TextView cityView;
	TextView provinceView;
	TextView nationalityView;
	TextView langView;
	TextView birthdayView;
	TextView signatureView;
	TextView signatureModifyView;
	TextView stateView;
	TextView stateModifyView;
	FriendInfoDao profileDao;
	FriendDao friendDao;
	/**
	 * This is the Account shown on screen. fillFromProfile and result code 10 replace its
	 * contents, and a successful signature change updates its sign.
	 */
	Account account = new Account();
	String ownUserId;
	ImageView headImage;

	/**
	 * This is the camera output file tmp_head.png in the user's directory. It is set at the end of
	 * onCreate and deleted after every crop result.
	 */
	String tempHeadPath;

	/**
	 * This flag is cleared when a ModifySignaturePacket reply or event type 44 arrives.
	 */
	boolean savingSignature = false;

	/**
	 * Routes server replies by packet type. Any GetAccountInfoPacket, SetStatusPacket or
	 * ModifyRemarkPacket counts as handled, whatever its result. A ModifySignaturePacket is
	 * processed here and then still passed to the superclass, and the superclass's answer is
	 * returned.
	 */
	@Override
	public final boolean filterPacket(Response packet) {
		boolean isHandled = false;
		if (packet instanceof GetAccountInfoPacket) {
			// Only code 26 for the user's own id updates the screen. Other codes are consumed
			// without effect.
			if (packet.getCode() == 26) {
				Log.d("SelfInfoActivity", "获取个人信息成功");
				GetAccountInfoPacket p = (GetAccountInfoPacket) packet;
				if (ownUserId.equals(p.getAccount().getId())) {
					// This local copy shadows the field. The server's Account goes into the
					// session, while the field is rebuilt from the profile by fillFromProfile.
					Account account = p.getAccount();
					signatureModifyView.setVisibility(View.VISIBLE);
					// toProfile also saves the profile with the current time, so a later onCreate
					// can find it in the database.
					FriendInfo profile = toProfile(p.getAccount());
					fillFromProfile(profile);
					getClientSession().setAccount(account);
					IMClientActivity.getInstance().updateSignature();
					// The modify button stays hidden from onCreate until this point, so editing
					// starts only from a loaded profile.
					setRightButtonVisible(true);
				}
			}
			isHandled = true;
		} else if (packet instanceof SetStatusPacket) {
			SetStatusPacket p = (SetStatusPacket) packet;
			if (p.isSuccess()) {
				// The session status changes only after the server confirms it; then the main
				// screen's state icon is redrawn.
				getClientSession().setStatus(p.getValue());
				IMClientActivity.getInstance().updateStateIcon();
			} else {
				Toast.makeText(this, "设置状态失败", Toast.LENGTH_SHORT).show();
			}
			isHandled = true;
		} else if (packet instanceof ModifyRemarkPacket) {
			ModifyRemarkPacket p = (ModifyRemarkPacket) packet;
			if (p.isSuccess()) {
				FriendsListActivity.getInstance().updateRemark(
						p.getFriendId(), pendingSignature);
			}
			isHandled = true;
		} else if (packet instanceof ModifySignaturePacket) {
			ModifySignaturePacket p = (ModifySignaturePacket) packet;
			if (p.isSuccess()) {
				// The new signature goes into both the session account and the field, and
				// toProfile writes it to the local database.
				getClientSession().getAccount().setSign(pendingSignature);
				account.setSign(pendingSignature);
				IMClientActivity.getInstance().updateSignature();
				toProfile(account);
				Toast.makeText(this, "修改签名成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "修改签名失败", Toast.LENGTH_SHORT).show();
			}
			// The flag is reset on success and on failure alike.
			savingSignature = false;
			isHandled = super.filterPacket(packet);
		} else {
			isHandled = super.filterPacket(packet);
		}
		return isHandled;
	}

	/**
	 * Event types 25, 31 and 44 are shown as timeout toasts for the profile, status and signature
	 * requests. Any other type goes to the superclass.
	 */
	@Override
	public final boolean filterPacket(BaseEvent event) {
		boolean isHandled = false;
		if (event.getType() == 25) {
			Toast.makeText(this, "获取个人资料超时", Toast.LENGTH_SHORT).show();
			isHandled = true;
		} else if (event.getType() == 31) {
			Toast.makeText(this, "设置状态超时", Toast.LENGTH_SHORT).show();
			isHandled = true;
		} else if (event.getType() == 44) {
			isHandled = true;
			Toast.makeText(this, "修改签名超时", Toast.LENGTH_SHORT).show();
			// The flag is reset here as well, so a timed-out save does not leave it set.
			savingSignature = false;
		} else {
			isHandled = super.filterPacket(event);
		}
		return isHandled;
	}

	private InputMethodManager inputMethodManager;

	private String pendingSignature;

	/**
	 * Results are handled by request code. Code 10 brings back an edited Account, 11 an album
	 * image, 12 a camera shot written to tempHeadPath, and 13 the cropped bitmap. Codes 1 and 10
	 * pass RESULT_OK on to this activity's caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("SelfInfoActivity", "requestCode:" + requestCode + "  resultCode:"
				+ resultCode + "(OK:-1 CANCELED:0)  Intent:" + data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				this.setResult(RESULT_OK);
				break;
			case 10:
				account = ((Account) data.getParcelableExtra("account"));
				showAccount(account);
				setResult(RESULT_OK);
				break;
			case 11:
				Uri uri = data.getData();
				// Album and camera images both end in startCrop, whose result comes back as code
				// 13.
				startCrop(uri);
				break;
			case 12:
				File temp = new File(tempHeadPath);
				Uri uri2 = Uri.fromFile(temp);
				startCrop(uri2);
				break;
			case 13:
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because startCrop sets return-data, the crop activity returns the bitmap
					// itself under the extra "data".
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					BitmapDrawable drawable = new BitmapDrawable(photo);
					this.headImage.setImageDrawable(drawable);
					String userPath = SettingsManager.getUserDir(ownUserId);
					File file = new File(userPath + "/" + "header"
							+ ".png");
					// Any older header.png is removed so the new image replaces it.
					if (file.exists()) {
						file.delete();
					}
					try {
						file.createNewFile();
						FileOutputStream out = new FileOutputStream(file);
						try {
							photo.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
						} finally {
							out.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
						// A header that could not be saved is not reported as a success.
						break;
					}
				}
				// This line is also reached when the crop returned no extras; in that case nothing
				// is saved.
				setResult(RESULT_OK);
				break;
			default:
				break;
			}
		}
		// This runs for every crop result, including a cancel, so the camera temp file does not
		// stay behind.
		if (requestCode == 13) {
			File tempFile = new File(tempHeadPath);
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The user id is read first because the header path, the profile lookup and tempHeadPath
		// all depend on it.
		ownUserId = getClientSession().getAccount().getId();

		setContentView(R.layout.info_self);
		// This screen has the title bar of TitleBarActivity, so the layout's own bar stays hidden.
		findViewById(R.id.infoTitleBar).setVisibility(View.GONE);

		nameView = ((TextView) findViewById(R.id.infoName));
		idView = ((TextView) findViewById(R.id.infoId));
		sexView = ((TextView) findViewById(R.id.infoSex));
		ageView = ((TextView) findViewById(R.id.infoAge));
		typeView = ((TextView) findViewById(R.id.infoType));
		payTypeView = ((TextView) findViewById(R.id.infoPayType));
		emailView = ((TextView) findViewById(R.id.infoEmail));
		addrView = ((TextView) findViewById(R.id.infoAddr));
		birthdayView = ((TextView) findViewById(R.id.infoBirthday));
		cityView = ((TextView) findViewById(R.id.infoCity));
		provinceView = ((TextView) findViewById(R.id.infoProvince));
		nationalityView = ((TextView) findViewById(R.id.infoNationality));
		inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		langView = ((TextView) findViewById(R.id.infoLang));
		signatureView = ((TextView) findViewById(R.id.infoSignature));
		signatureModifyView = ((TextView) findViewById(R.id.infoSignatureModify));
		signatureModifyView.setOnClickListener(new NoOpClickListener(this));
		stateView = ((TextView) findViewById(R.id.infoState));
		stateModifyView = ((TextView) findViewById(R.id.infoStateModify));
		stateModifyView.setOnClickListener(new SelfInfoStateClickListener(this));
		stateView.setText(StatusUtil.statusName(getClientSession().getStatus()));

		this.headImage = ((ImageView) findViewById(R.id.headImage));

		String headImageFile = SettingsManager.getUserDir(ownUserId)
				+ "/header.png";
		// A saved header.png takes precedence; otherwise the default head resource from the server
		// config is shown.
		if (FileUtils.exists(headImageFile)) {
			Bitmap bitmap = BitmapLoader.loadBitmap(headImageFile);
			headImage.setImageBitmap(bitmap);
		} else {
			headImage.setImageResource(SettingsManager.getInstance()
					.getServerConfig().getDefaultHeadRes());
		}

		this.headImage.setOnClickListener(new SelfInfoHeadClickListener(this));

		setTitle(R.string.selfinfo_title_text);
		setRightButtonImage(R.drawable.btn_self_info_detail_modify);
		setRightButtonClickListener(new SelfInfoModifyListener(this));
		// The button stays hidden until a profile has been shown, either from the cache below or
		// from the server reply.
		setRightButtonVisible(false);

		profileDao = new FriendInfoDao(
				((IMClientApp) getApplication()).getContactDb());

		friendDao = new FriendDao(
				((IMClientApp) getApplication()).getContactDb());

		FriendInfo profile = profileDao.findByUid(ownUserId);

		// The cache is used only when now minus its stored datetime is at most zero. For example,
		// a stored time 1000 ms before now gives 1000, which is greater than zero, so the id alone
		// is shown and the profile is requested.
		if ((profile != null)
				&& (System.currentTimeMillis() - profile.getDatetime() <= 0L)) {
			fillFromProfile(profile);
			signatureModifyView.setVisibility(View.VISIBLE);
			setRightButtonVisible(true);
		} else {
			idView.setText(ownUserId);
			BaseEvent req = new GetAccountInfoRequest(getClientSession().getAccount()
					.getId(), getClientSession().getPassword());
			req.setRetryCount(1);
			dispatch(getClientSession().getMainConnector(), req);
		}
        // The user directory is created if missing, so the header and temp files have a place to
        // go.
        if(!FileUtils.exists(SettingsManager.getUserDir(ownUserId))){
        	FileUtils.makeDirs(SettingsManager.getUserDir(ownUserId));
        }
		tempHeadPath = SettingsManager.getUserDir(ownUserId) + "/tmp_head.png";
	}

	/**
	 * Asks the system crop activity for a square 72 by 72 crop of the given image. The crop comes
	 * back as a bitmap under request code 13.
	 */
	private void startCrop(Uri uri1) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri1, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 72);
		intent.putExtra("outputY", 72);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 13);
	}

	// Single-choice dialog for the online state; the current state is preselected.
	static void showStateDialog(SelfInfoActivity activity) {
		// The preselected index is the status minus one; for example, status 3 preselects index 2.
		int checked = activity.getClientSession().getStatus() - 1;
		new AlertDialog.Builder(activity).setTitle("状态")
				.setSingleChoiceItems(StatusUtil.getStatusNames(), checked,
						new SelfInfoStatusDialogListener(activity))
				.setNegativeButton("取消", null).show();
	}

	// Lets the user pick the head image source: album or camera.
	static void showHeadImageDialog(SelfInfoActivity activity) {
		new AlertDialog.Builder(activity).setTitle("设置头像")
				.setNegativeButton("相册", new HeadAlbumListener(activity))
				.setPositiveButton("拍照", new HeadCameraListener(activity))
				.show();
	}

	/**
	 * Copies the stored profile into the field account and joins year, month and day into one
	 * birth string before showing it.
	 */
	private void fillFromProfile(FriendInfo profile) {
		this.account.setId(ownUserId);
		this.account.setName(profile.getName());
		this.account.setGender(profile.getGender());
		this.account.setAddr(profile.getAddress());
		this.account.setSign(profile.getSignature());
		this.account.setEmail(profile.getEmail());
		this.account.setCity(profile.getCity());
		this.account.setProvince(profile.getProvince());
		this.account.setNation(profile.getNationality());
		this.account.setPayType(profile.getPayType());
		this.account.setType(profile.getType());
		this.account.setBirth(DateUtils.formatYmd(profile.getYear(),
				profile.getMonth(), profile.getDay()));
		this.account.setLang(profile.getLanguage());
		showAccount(account);
	}

	/**
	 * Age is worked out from the birth string by DateUtils.getYearsSince. The city is shown as a
	 * name looked up from its code, while province and nationality are shown as stored.
	 */
	private void showAccount(Account account) {
		nameView.setText(account.getName());
		idView.setText(account.getId());
		sexView.setText(account.getGenderText());
		ageView.setText(DateUtils.getYearsSince(account.getBirth()) + "");
		birthdayView.setText(account.getBirth());
		typeView.setText(FriendInfo.userTypeName(account.getType()));
		payTypeView.setText(FriendInfo.payTypeName(account.getPayType()));
		emailView.setText(account.getEmail());
		addrView.setText(account.getAddr());
		cityView.setText(RegionData.getCityNameByCode(account.getCity()));
		provinceView.setText(account.getProvince());
		nationalityView.setText(account.getNation());
		langView.setText(account.getLang());
		signatureView.setText(account.getSign());
	}

	/**
	 * This is the reverse of fillFromProfile. The birth string is split back into day, month and
	 * year, and the time stamp is set to now. The profile is saved before it is returned.
	 */
	private FriendInfo toProfile(Account account) {
		FriendInfo profile = new FriendInfo();
		profile.setUid(account.getId());
		profile.setName(account.getName());
		profile.setGender(account.getGender());
		profile.setType(account.getType());
		profile.setPayType(account.getPayType());
		String birth = account.getBirth();
		profile.setDay(DateUtils.getDayOfMonth(birth));
		profile.setMonth(DateUtils.getMonth(birth));
		profile.setYear(DateUtils.getYear(birth));
		profile.setEmail(account.getEmail());
		profile.setAddress(account.getAddr());
		profile.setCity(account.getCity());
		profile.setProvince(account.getProvince());
		profile.setNationality(account.getNation());
		profile.setDatetime(System.currentTimeMillis());
		profile.setSignature(account.getSign());
		profile.setLanguage(account.getLang());
		profileDao.saveFriendInfo(profile);
		return profile;
	}
}
