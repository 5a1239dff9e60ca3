/*
 * Exercises the chat window end to end against the server. It covers sending, receiving messages
 * live and as offline messages kept by the server, troop chat, face images, copying, the history
 * pages with export and delete, and the recent chats tab. Helpers reach a chat from the frame's
 * contacts tab and read the window's list adapter for every loaded message and rows for what is on
 * screen. They open the app's own message table through ChatMessageDao to check what was stored.
 * Most tests start the other accounts first, log 10001 in, then poll with waitFor because replies
 * come from the socket off the main thread.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.ChatGroup;
import com.fenrirex.mergelife.activity.ChatWindowActivity;
import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.InfoActivity;
import com.fenrirex.mergelife.activity.MsgRecordActivity;
import com.fenrirex.mergelife.activity.RecentChatActivity;
import com.fenrirex.mergelife.activity.TroopMemberActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.connection.TcpConnector;
import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.database.ChatMessageDao;
import com.fenrirex.mergelife.request.TroopChatRequest;
import com.fenrirex.mergelife.request.ChatRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The chat window, its history and the recent chats tab. */
public class ChatTest extends AppTestCase {

	/**
	 * The logged-in frame; each test sets it before openFriendChat, which clicks its tabs.
	 */
	private IMClientActivity frame;

	/** From the contacts tab: the friend's row in the expanded group opens the chat window. */
	private ChatWindowActivity openFriendChat() {
		click(frame, R.id.tab2);
		// The contacts tab hosts its screens in ChatGroup's LocalActivityManager, so the friends
		// list is looked up there by tag rather than in the frame's own views.
		View list = ChatGroup.getInstance().getLocalActivityManager().getActivity("FriendsListActivity")
				.findViewById(R.id.friendsListView);
		// The group is expanded first; the friend's row, shown by remark, is tapped after it.
		tapRow(list, "我的好友");
		tapRow(list, "老李");
		return followTo(ChatWindowActivity.class);
	}

	private static void tapLater(Activity activity, int id) {
		tapLater(activity.findViewById(id));
	}

	/** The rows of the app's message table of one conversation, oldest first. */
	private static List<ChatMessage> stored(boolean troop, String id) {
		// queryLatest is asked for up to 100 rows, far more than any test stores, so the whole
		// conversation comes back.
		return new ChatMessageDao(IMClientApp.getInstance().getContactDb(), ChatMessage.buildTableName(troop, id))
				.queryLatest(100, false);
	}

	/** 李四's messages to 张三, sent (the app's own request) while 张三 is not logged in. */
	private void sentWhileOffline(TcpConnector other, String... texts) {
		for (String text : texts)
			new ChatRequest("10002", "10001", text).sendWith(other);
		// Waits until the server keeps as many pending messages for 10001 as were sent, so the
		// later logIn receives all of them as offline messages.
		waitFor("the messages kept for 10001", () -> server.im().pending("10001").size() == texts.length);
	}

	/** The texts of the messages the chat window lists, in list order. */
	private static List<String> listed(ChatWindowActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.lvMsgList);
		List<String> texts = new ArrayList<String>();
		// Starts after the header views because the history button row heads the list and is not a
		// message; each adapter item is a map whose msg_content key holds the text.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
			texts.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("msg_content").toString());
		return texts;
	}

	/** The rows the chat window shows on screen now. */
	private static List<String> onScreen(ChatWindowActivity chat) {
		return rows(chat.findViewById(R.id.lvMsgList));
	}

	private static <T> T last(List<T> list) {
		// Fails with IndexOutOfBoundsException on an empty list.
		return list.get(list.size() - 1);
	}

	@Test
	public void sentMessageReachesFriendIsStoredAndShown() {
		List<String> received = Collections.synchronizedList(new ArrayList<String>());
		otherClient("10002", received);
		frame = logIn("13800000001");
		ChatWindowActivity chat = openFriendChat();
		// A message of spaces alone is sent first and must produce nothing: the friend's list
		// holds exactly one entry afterwards.
		type(chat, R.id.etMsgEdit, "   ");
		tapLater(chat, R.id.btnSend);
		// The assertions below require the surrounding spaces to be trimmed and '#' to arrive as
		// the full-width '＃', both on the wire and in the table.
		type(chat, R.id.etMsgEdit, " 你好#1 ");
		tapLater(chat, R.id.btnSend);
		waitFor("the friend's copy", () -> !received.isEmpty());
		// Each received entry reads as sender id, colon, text.
		assertEquals("[10001:你好＃1]", received.toString());
		assertEquals("", text(chat, R.id.etMsgEdit));
		// endsWith, because the row on screen also carries the time before the text.
		assertTrue(last(onScreen(chat)).endsWith("你好＃1"));
		List<ChatMessage> rows = stored(false, "10002");
		assertEquals(1, rows.size());
		assertEquals("你好＃1", rows.get(0).msg);
		assertTrue(rows.get(0).isSend);
	}

	@Test
	public void troopChatReachesMembersAndShowsSenderNames() {
		List<String> received = Collections.synchronizedList(new ArrayList<String>());
		TcpConnector other = otherClient("10002", received);
		frame = logIn("13800000001");
		click(frame, R.id.tab2);
		click(frame, R.id.btnPanelTroop);
		View troops = ChatGroup.getInstance().getLocalActivityManager().getActivity("TroopActivity")
				.findViewById(R.id.lvTroopList);
		// The member list tells the members' names.
		tapLater(row(troops, "周末羽毛球").findViewById(R.id.headImage));
		InfoActivity info = followTo(InfoActivity.class);
		click(info, R.id.llTroopMemberEnter);
		// row waits for the member's row to appear, so the member names have loaded before the
		// chat is opened.
		row(followTo(TroopMemberActivity.class).findViewById(R.id.lvTroopMemberList), "李四");
		tapRow(troops, "周末羽毛球");
		ChatWindowActivity chat = followTo(ChatWindowActivity.class);
		type(chat, R.id.etMsgEdit, "周六见");
		tapLater(chat, R.id.btnSend);
		waitFor("the online member's copy", () -> !received.isEmpty());
		assertEquals("[10001:周六见]", received.toString());
		// Member 10003 is not logged in, so the server keeps the troop message as pending, with
		// the sender id between '#' separators.
		assertTrue(server.im().pending("10003").toString().contains("#10001#"));

		new TroopChatRequest("10002", "20001", "好的").sendWith(other);
		waitFor("the member's message", () -> listed(chat).size() == 2);
		// Strips everything up to and including the HH:MM time and its space, so "x 12:34 李四 好的"
		// becomes "李四 好的": the sender's name, then the text.
		assertEquals("李四 好的", last(onScreen(chat)).replaceAll("^.*\\d\\d:\\d\\d ", ""));
		assertTrue(stored(true, "20001").stream().anyMatch(m -> m.msg.equals("好的")));
		// The history page gives one sender name per row: the account's own message first, then
		// the member's.
		assertEquals(Arrays.asList("张三", "李四"), page(openHistory(chat), "record_name"));
	}

	@Test
	public void receivedMessagesAreStoredShownInOrderAndReadInTheirChatOnly() {
		TcpConnector other = otherClient("10002", new ArrayList<String>());
		// Twelve offline messages, "离线1" to "离线12".
		String[] offline = new String[12];
		for (int i = 0; i < offline.length; i++)
			offline[i] = "离线" + (i + 1);
		sentWhileOffline(other, offline);
		frame = logIn("13800000001");
		waitFor("the kept messages stored", () -> stored(false, "10002").size() == 12);
		// Stored as unread at login, before any chat is opened.
		assertFalse(stored(false, "10002").get(0).isRead);
		ChatWindowActivity chat = openFriendChat();
		// All twelve are listed in sending order, and the last one is on screen.
		assertEquals(Arrays.asList(offline), listed(chat));
		assertTrue(last(onScreen(chat)).endsWith("离线12"));

		new ChatRequest("10002", "10001", "在线").sendWith(other);
		TcpConnector third = otherClient("10003", new ArrayList<String>());
		new ChatRequest("10003", "10001", "你好").sendWith(third);
		// The message to the other chat is waited for first, then the open chat's new message.
		waitFor("the other chat's message", () -> stored(false, "10003").size() == 1);
		waitFor("the new message shown", () -> last(onScreen(chat)).endsWith("在线"));
		// Twelve offline messages plus the live one give 13.
		assertEquals(13, listed(chat).size());
		// The open chat marks its messages read, while the other conversation keeps its one
		// message unread and the session counts it.
		assertTrue(stored(false, "10002").stream().allMatch(m -> m.isRead));
		assertFalse(stored(false, "10003").get(0).isRead);
		assertEquals(1, IMClientApp.getInstance().getSession().countFor(false, "10003"));
	}

	@Test
	public void messagesAnHourApartEachShowTheirTime() {
		frame = logIn("13800000001");
		// Two rows are inserted straight into the table, bypassing the server, so their times can
		// be set exactly.
		ChatMessageDao dao = new ChatMessageDao(IMClientApp.getInstance().getContactDb(), ChatMessage.buildTableName(false, "10002"));
		// With hour = 3,600,000 ms the first row is at now minus 7,200,000 ms and the second at
		// now minus 3,600,000 ms, one hour apart.
		long hour = 3600000, first = System.currentTimeMillis() - 2 * hour;
		for (long time : new long[] { first, first + hour }) {
			ChatMessage m = new ChatMessage();
			m.selfId = "10001";
			m.friendId = m.senderId = "10002";
			m.msg = "早";
			m.time = time;
			dao.insertMessage(m);
		}
		ListView list = (ListView) openFriendChat().findViewById(R.id.lvMsgList);
		for (int i = 0; i < 2; i++)
			assertEquals(View.VISIBLE, list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.tvTimeLeft).getVisibility());
	}

	@Test
	public void faceGridPutsFaceTextInBoxAndFacesShowAsImages() {
		frame = logIn("13800000001");
		ChatWindowActivity chat = openFriendChat();
		tapLater(chat, R.id.ivEmotion);
		// The popup is a private field of the activity, read by reflection.
		PopupWindow popup = ReflectionHelpers.getField(chat, "emotionPopup");
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView();
		// The grid view at position 3 must be built from face03.
		ImageView face = (ImageView) grid.getAdapter().getView(3, null, grid);
		assertEquals(R.drawable.face03, shadowOf(face.getDrawable()).getCreatedFromResId());
		// Clicking must close the popup and put "/f03" in the edit box.
		grid.performItemClick(face, 3, 3);
		assertFalse(popup.isShowing());
		assertEquals("/f03", text(chat, R.id.etMsgEdit));
		tapLater(chat, R.id.btnSend);
		ListView list = (ListView) chat.findViewById(R.id.lvMsgList);
		// Child 0 is the header row, so more than one child means the sent message is shown.
		waitFor("the message shown", () -> list.getChildCount() > 1);
		// The sent text in the right bubble is a Spanned in which the face text has become one
		// ImageSpan drawn from face03.
		Spanned shown = (Spanned) ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tvMsgRight)).getText();
		ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, images.length);
		assertEquals(R.drawable.face03, shadowOf(images[0].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void longPressCopiesMessageAsPlainText() {
		TcpConnector other = otherClient("10002", new ArrayList<String>());
		// The kept message carries the full-width '＃'; copying must give the ASCII '#' back.
		sentWhileOffline(other, "晚上＃8点见");
		frame = logIn("13800000001");
		ChatWindowActivity chat = openFriendChat();
		ListView list = (ListView) chat.findViewById(R.id.lvMsgList);
		// Child 1 is the first message, after the header at child 0; the friend's message uses the
		// left bubble.
		list.getChildAt(1).findViewById(R.id.tvMsgLeft).performLongClick();
		// Item 0 of the long-press menu copies.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("晚上#8点见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪切板", latestToast());
	}

	@Test
	public void titleButtonOpensFriendOrTroopInfo() {
		frame = logIn("13800000001");
		ChatWindowActivity chat = openFriendChat();
		click(chat, R.id.ivTitleBtnRight);
		InfoActivity friend = followTo(InfoActivity.class);
		// The name loads after the screen opens, so the test waits for it.
		waitFor("the friend's profile", () -> text(friend, R.id.infoName).equals("李四"));

		// Repeats the check with a troop chat from the troop panel, whose info screen uses other
		// view ids.
		click(frame, R.id.btnPanelTroop);
		tapRow(ChatGroup.getInstance().getLocalActivityManager().getActivity("TroopActivity")
				.findViewById(R.id.lvTroopList), "周末羽毛球");
		click(followTo(ChatWindowActivity.class), R.id.ivTitleBtnRight);
		InfoActivity troop = followTo(InfoActivity.class);
		waitFor("the troop's info", () -> text(troop, R.id.tvName).equals("周末羽毛球"));
	}

	/** The "查看历史消息" button heading the chat list (scrolled out of view by the messages). */
	private static View historyButton(ChatWindowActivity chat) {
		ListView messages = (ListView) chat.findViewById(R.id.lvMsgList);
		// Position 0 of the list's adapter is the header, so this returns the header's button even
		// when it is scrolled out of the list's children.
		return messages.getAdapter().getView(0, null, messages).findViewById(R.id.btnChatHistory);
	}

	private MsgRecordActivity openHistory(ChatWindowActivity chat) {
		tapLater(historyButton(chat));
		return followTo(MsgRecordActivity.class);
	}

	/** The messages (or their senders' names) of the history page shown. */
	private static List<String> page(MsgRecordActivity record, String key) {
		// Each adapter item is a map: record_msg holds the text and record_name the sender's name.
		ListView list = (ListView) record.findViewById(R.id.lvMsgRecord);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key).toString());
		return texts;
	}

	private static List<String> page(MsgRecordActivity record) {
		return page(record, "record_msg");
	}

	/**
	 * Inclusive at both ends: numbered(21, 23) gives "消息21", "消息22", "消息23".
	 */
	private static List<String> numbered(int from, int to) {
		List<String> texts = new ArrayList<String>();
		for (int i = from; i <= to; i++)
			texts.add("消息" + i);
		return texts;
	}

	@Test
	public void historyPagesExportsAndDeletes() throws Exception {
		TcpConnector other = otherClient("10002", new ArrayList<String>());
		sentWhileOffline(other, numbered(1, 23).toArray(new String[0]));
		frame = logIn("13800000001");
		ChatWindowActivity chat = openFriendChat();
		MsgRecordActivity record = openHistory(chat);
		// 23 messages at ten a page make three pages, and the record opens on the last one,
		// messages 21 to 23.
		assertEquals("3", text(record, R.id.tvTotalPage));
		assertEquals("3", text(record, R.id.etCurrentPage));
		assertEquals(numbered(21, 23), page(record));
		tapLater(record, R.id.ivPrevPage);
		assertEquals("2", text(record, R.id.etCurrentPage));
		assertEquals(numbered(11, 20), page(record));
		tapLater(record, R.id.ivNextPage);
		assertEquals(numbered(21, 23), page(record));
		// Typing a number in the page box jumps to that page.
		type(record, R.id.etCurrentPage, "1");
		assertEquals(numbered(1, 10), page(record));

		// Export writes to external storage, so it is marked mounted; the old file is deleted
		// first so the read below sees this export alone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File export = new File(FileUtils.msgRecordDir, "李四(10002).txt");
		export.delete();
		tapLater(record, R.id.btnExport);
		confirm();
		assertEquals("聊天记录导出成功", latestToast());
		String exported = new String(Files.readAllBytes(export.toPath()));
		int from = 0;
		for (String text : numbered(1, 23)) {
			// Each message must appear as a "   10002" line followed by its text; the search
			// starts from the previous match, so the 23 messages must also be in order.
			from = exported.indexOf("   10002\n" + text + "\n", from);
			assertTrue(text, from >= 0);
		}
		export.delete();

		tapLater(record, R.id.btnDelete);
		confirm();
		assertTrue(record.isFinishing());
		assertTrue(stored(false, "10002").isEmpty());
		// receiveResult hands the finished record screen's result code to the chat as if it had
		// returned; the asserts then require the chat to empty its list and hide the history
		// button.
		shadowOf(chat).receiveResult(record.getIntent(), shadowOf(record).getResultCode(), null);
		waitFor("the result", () -> true);
		assertEquals(0, listed(chat).size());
		assertEquals(View.INVISIBLE, historyButton(chat).getVisibility());
	}

	@Test
	public void historyPageNumberTooLongOpensTheLastPage() {
		TcpConnector other = otherClient("10002", new ArrayList<String>());
		sentWhileOffline(other, numbered(1, 13).toArray(new String[0]));
		frame = logIn("13800000001");
		MsgRecordActivity record = openHistory(openFriendChat());
		// Page 1 is opened first, so the later jump is plainly to the last page.
		type(record, R.id.etCurrentPage, "1");
		assertEquals(numbered(1, 10), page(record));
		// A number beyond the int range must open the last page, messages 11 to 13, rather than
		// fail.
		type(record, R.id.etCurrentPage, "99999999999");
		assertEquals(numbered(11, 13), page(record));
	}

	/** A finger held on a row of a list until it counts as a long press, then lifted. */
	private static void longPress(View list, View row) {
		// The row's centre, in the list's coordinates, because the events go to the list.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the main looper past the tap timeout plus the long-press timeout, with 100 ms
		// to spare, so the list's pending long-press check runs while the finger is down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The up event keeps the down event's time, so it ends the same gesture; the long press
		// must consume it, so no chat opens.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		// Clicks button2 of the latest dialog to confirm.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		waitFor("the confirmation", () -> true);
	}

	@Test
	public void recentChatsShowLastMessagesOpenAndDelete() {
		TcpConnector other = otherClient("10002", new ArrayList<String>());
		frame = logIn("13800000001");
		// The contacts and troops name the chats.
		click(frame, R.id.tab2);
		// row waits for the friend group, so names are loaded before the messages arrive and the
		// recent chats can show names rather than ids.
		row(ChatGroup.getInstance().getLocalActivityManager().getActivity("FriendsListActivity")
				.findViewById(R.id.friendsListView), "我的好友");
		click(frame, R.id.btnPanelTroop);
		row(ChatGroup.getInstance().getLocalActivityManager().getActivity("TroopActivity")
				.findViewById(R.id.lvTroopList), "周末羽毛球");
		click(frame, R.id.tab3);
		View list = RecentChatActivity.getInstance().findViewById(R.id.recentChatList);
		new ChatRequest("10002", "10001", "在吗").sendWith(other);
		new ChatRequest("10002", "10001", "晚上一起吃饭").sendWith(other);
		new TroopChatRequest("10002", "20001", "打球去").sendWith(other);
		waitFor("two chats", () -> rows(list).size() == 2);
		// Each row reads name, unread count, time and last message; the troop chat, with the
		// latest message, comes first.
		assertTrue(rows(list).get(0).matches("周末羽毛球 1 \\d\\d:\\d\\d 打球去"));
		assertTrue(rows(list).get(1).matches("李四 2 \\d\\d:\\d\\d 晚上一起吃饭"));

		tapRow(list, "李四");
		ChatWindowActivity chat = followTo(ChatWindowActivity.class);
		assertEquals("李四", text(chat, R.id.tvTitleName));
		assertEquals(Arrays.asList("在吗", "晚上一起吃饭"), listed(chat));

		longPress(list, row(list, "周末羽毛球"));
		// The long press must open no activity, only the delete confirmation.
		assertNull(shadowOf(app()).getNextStartedActivity());
		confirm();
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("李四"));
	}
}
