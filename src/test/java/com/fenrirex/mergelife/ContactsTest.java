/*
 * Drives the contacts tab of the frame: friend groups and friends, moving, deleting and remarking
 * a friend, searching and adding friends, answering friend requests, and the troop list with its
 * info and member screens. Screens hosted by ChatGroup are fetched by tag from its
 * LocalActivityManager. The server's im state is read directly to check what each action changed.
 * A local otherClient speaks the binary protocol on a raw socket: it logs another account in,
 * sends one request, reads frames until the reply and closes, so requests reach the logged-in
 * client from elsewhere.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrirex.mergelife.activity.ChatGroup;
import com.fenrirex.mergelife.activity.ChatWindowActivity;
import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.InfoActivity;
import com.fenrirex.mergelife.activity.RecentChatActivity;
import com.fenrirex.mergelife.activity.TroopMemberActivity;
import com.fenrirex.mergelife.protocol.RequestPacket;
import com.fenrirex.mergelife.request.AddFriendRequest;
import com.fenrirex.mergelife.request.LoginRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.Map;

/** The contacts tab of the frame: friends, groups, requests, search, add friend, troops and info screens. */
public class ContactsTest extends AppTestCase {

	private IMClientActivity frame;

	private void login(String account) {
		frame = logIn(account);
		// Every test starts on the contacts tab.
		click(frame, R.id.tab2);
	}

	/** The friends list, once it shows the groups. */
	private View friendsList() {
		View list = ChatGroup.getInstance().getLocalActivityManager().getActivity("FriendsListActivity")
				.findViewById(R.id.friendsListView);
		// The groups arrive from the server after the tab opens, so the list is returned once it
		// has at least one row.
		waitFor("the friend groups", () -> rows(list).size() > 0);
		return list;
	}

	/** Switches the contacts tab with a button of the frame's contact panel. */
	private Activity panel(int button, String tag) {
		click(frame, button);
		// Returns the activity that the button put in the contacts tab, found by its tag.
		return ChatGroup.getInstance().getLocalActivityManager().getActivity(tag);
	}

	/** Long-press on a row, then the item of its context menu. */
	private static void longPress(View list, String text, int item) {
		row(list, text).performLongClick();
		// The context menu is an AlertDialog list; these tests use item 0 for info, 1 for delete
		// and 2 for move.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		waitFor("the menu item", () -> true);
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clicks button2 of the latest dialog to confirm.
		dialog.findViewById(android.R.id.button2).performClick();
		waitFor("the confirmation", () -> true);
	}

	/**
	 * Another account's own client on its own socket: logs in, sends the request (the app's own
	 * request class), waits for its reply and leaves.
	 */
	private void otherClient(String id, RequestPacket request) throws IOException {
		// Connects to the server's port on the loopback address; the socket is closed when the
		// block ends, and the method then waits until the server reports status 0 for the account.
		try (Socket socket = new Socket("127.0.0.1", server.getPort())) {
			// The login and the request are written back to back without waiting for the login
			// reply, so the server must handle them in order.
			socket.getOutputStream().write(new LoginRequest(id, "123456").toBytes());
			socket.getOutputStream().write(request.toBytes());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int code;
			do {
				// Each incoming frame is an unsigned 16-bit code and a 32-bit length, then that
				// many bytes, which are skipped.
				code = in.readUnsignedShort();
				in.readFully(new byte[in.readInt()]);
			} while (code < request.getType() || code > request.getType() + 2);
		}
		waitFor(id + " gone", () -> server.im().status(id) == 0);
	}

	@Test
	public void friendsTabLoadsGroupsAndFriends() {
		login("13800000001");
		View list = friendsList();
		// Each group row shows online and total friends in brackets; expanding a group adds its
		// friends' rows, with remark and signature.
		assertEquals("[我的好友 [0/1], 同事 [0/0]]", rows(list).toString());
		tapRow(list, "我的好友");
		assertEquals("[我的好友 [0/1], 老李 忙碌中, 同事 [0/0]]", rows(list).toString());
	}

	@Test
	public void tapFriendOpensChatAndAvatarOpensInfo() {
		login("13800000001");
		View list = friendsList();
		tapRow(list, "我的好友");
		tapRow(list, "老李");
		ChatWindowActivity chat = followTo(ChatWindowActivity.class);
		assertEquals("李四", text(chat, R.id.tvTitleName));
		tapLater(row(list, "老李").findViewById(R.id.headImage));
		InfoActivity info = followTo(InfoActivity.class);
		waitFor("the profile", () -> text(info, R.id.infoName).equals("李四"));
	}

	@Test
	public void moveThenDeleteFriend() {
		login("13800000001");
		View list = friendsList();
		tapRow(list, "我的好友");
		longPress(list, "老李", 2);
		// The group chooser is a dialog with a list of groups.
		View groups = ShadowDialog.getLatestDialog().findViewById(R.id.commonListView);
		tapRow(groups, "同事");
		confirm();
		waitFor("the friend in 同事", () -> rows(list).contains("同事 [0/1]"));
		// The server's friend map for 10001 now gives "2" for 10002.
		assertEquals("2", server.im().friends("10001").get("10002"));

		tapRow(list, "同事");
		longPress(list, "老李", 1);
		confirm();
		waitFor("the friend gone", () -> rows(list).contains("同事 [0/0]"));
		assertEquals("删除好友成功", latestToast());
		assertFalse(rows(list).toString().contains("老李"));
		assertFalse(server.im().friends("10001").containsKey("10002"));
		// The search of the local friends no longer finds the deleted friend.
		Activity search = panel(R.id.btnPanelSearch, "SearchActivity");
		type(search, R.id.searchText, "10002");
		waitFor("the search", () -> true);
		// An empty result list has no child views.
		assertEquals(0, ((ViewGroup) search.findViewById(R.id.searchList)).getChildCount());
	}

	@Test
	public void friendInfoShowsProfileAndSavesRemark() {
		login("13800000001");
		View list = friendsList();
		tapRow(list, "我的好友");
		longPress(list, "老李", 0);
		InfoActivity info = followTo(InfoActivity.class);
		waitFor("the profile", () -> text(info, R.id.infoName).equals("李四"));
		assertEquals("10002", text(info, R.id.infoId));
		assertEquals("lisi@example.com", text(info, R.id.infoEmail));
		assertEquals("忙碌中", text(info, R.id.infoSignature));
		assertEquals("老李", text(info, R.id.infoRemark));
		click(info, R.id.infoRemarkModify);
		type(info, R.id.infoRemark, "小李");
		// The same button first switches the remark to editing, then saves it.
		click(info, R.id.infoRemarkModify);
		waitFor("the new remark in the list", () -> rows(list).toString().contains("小李"));
		// The server must hold the new remark too, not just the list.
		assertEquals("小李", server.im().remark("10001", "10002"));
	}

	@Test
	public void searchAccountThenSendFriendRequest() {
		login("13800000003");
		Activity add = panel(R.id.btnPanelAddFriend, "AddFriendActivity");
		// Searching by phone number finds the account shown as 张三.
		type(add, R.id.searchText, "13800000001");
		click(add, R.id.btnSearch);
		View results = add.findViewById(R.id.searchList);
		tapRow(results, "张三");
		InfoActivity info = followTo(InfoActivity.class);
		waitFor("the profile", () -> text(info, R.id.infoName).equals("张三"));
		tapLater(row(results, "张三").findViewById(R.id.addFriend));
		waitFor("the request sent", () -> "发送添加好友请求成功".equals(latestToast()));
		// The request is kept pending for 10001, starting with the requester's id.
		assertTrue(server.im().pending("10001").toString().contains("[10003#"));
	}

	@Test
	public void friendRequestRefusedForSelfAndFriend() {
		login("13800000001");
		friendsList();
		Activity add = panel(R.id.btnPanelAddFriend, "AddFriendActivity");
		View results = add.findViewById(R.id.searchList);
		type(add, R.id.searchText, "10001");
		click(add, R.id.btnSearch);
		tapLater(row(results, "张三").findViewById(R.id.addFriend));
		assertEquals("不能添加自己为好友", latestToast());
		type(add, R.id.searchText, "10002");
		click(add, R.id.btnSearch);
		tapLater(row(results, "李四").findViewById(R.id.addFriend));
		assertEquals("10002已经是你的好友，不能重复添加", latestToast());
		// Neither refused request reaches 10002.
		assertTrue(server.im().pending("10002").isEmpty());
	}

	@Test
	public void friendRequestsAcceptedAndRefused() throws IOException {
		login("13800000003");
		View list = friendsList();
		click(frame, R.id.tab3);
		View sessions = RecentChatActivity.getInstance().findViewById(R.id.recentChatList);
		// Two requests from other accounts, each on its own short connection.
		otherClient("10001", new AddFriendRequest("10001", "10003"));
		otherClient("10002", new AddFriendRequest("10002", "10003"));
		// The requests appear under a "系统消息" session in the recent chats.
		tapRow(sessions, "系统消息");
		View notices = followTo(ChatWindowActivity.class).findViewById(R.id.lvMsgList);
		tapLater(row(notices, "10001").findViewById(R.id.tvMsgLeft));
		// Item 0 accepts the request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(frame, R.id.tab2);
		waitFor("the new friend's group", () -> rows(list).contains("我的好友 [0/1]"));
		tapRow(list, "我的好友");
		row(list, "张三");
		assertTrue(server.im().friends("10001").containsKey("10003"));

		tapLater(row(notices, "10002").findViewById(R.id.tvMsgLeft));
		// Item 1 refuses; the answer is kept pending for the requester and contains "#2#".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor("the requester told", () -> server.im().pending("10002").toString().contains("[10003#"));
		assertTrue(server.im().pending("10002").toString().contains("#2#"));
		assertFalse(server.im().friends("10003").containsKey("10002"));
	}

	@Test
	public void searchTabFiltersFriendsByUid() {
		login("13800000001");
		friendsList();
		Activity search = panel(R.id.btnPanelSearch, "SearchActivity");
		// The partial uid "1000" matches 10002 among the local friends.
		type(search, R.id.searchText, "1000");
		View results = search.findViewById(R.id.searchList);
		tapRow(results, "10002");
		// Exactly one friend matches.
		assertEquals("[李四 10002]", rows(results).toString());
		assertEquals("李四", text(followTo(ChatWindowActivity.class), R.id.tvTitleName));
	}

	@Test
	public void troopsTabOpensChatInfoAndMembers() {
		login("13800000001");
		View list = panel(R.id.btnPanelTroop, "TroopActivity").findViewById(R.id.lvTroopList);
		tapRow(list, "周末羽毛球");
		assertEquals("周末羽毛球", text(followTo(ChatWindowActivity.class), R.id.tvTitleName));
		tapLater(row(list, "周末羽毛球").findViewById(R.id.headImage));
		InfoActivity info = followTo(InfoActivity.class);
		waitFor("the troop info", () -> text(info, R.id.tvName).equals("周末羽毛球"));
		assertEquals("20001", text(info, R.id.tvId));
		assertEquals("每周六下午一起打球", text(info, R.id.tvTroopIntro));
		assertEquals("普通群 - 朋友", text(info, R.id.tvTroopType));
		click(info, R.id.llTroopMemberEnter);
		View members = followTo(TroopMemberActivity.class).findViewById(R.id.lvTroopMemberList);
		tapLater(row(members, "李四"));
		InfoActivity member = followTo(InfoActivity.class);
		waitFor("the member's profile", () -> text(member, R.id.infoName).equals("李四"));
	}

	@Test
	public void troopHeadOfAScrolledRowOpensThatTroop() throws Exception {
		// The server holds twenty more troops of 张三, so the list scrolls and reuses its rows.
		Map<String, Object> troops = ReflectionHelpers.getField(server.im(), "troops");
		for (int i = 10; i < 30; i++) {
			// Builds troops 20010 to 20029 in the server's state by reflection on its nested Troop
			// class, each with 10001 as owner and only member.
			Object troop = ReflectionHelpers.callConstructor(Class.forName("stub.ImState$Troop"));
			ReflectionHelpers.setField(troop, "id", "200" + i);
			ReflectionHelpers.setField(troop, "name", "群" + i);
			ReflectionHelpers.setField(troop, "level", "1");
			ReflectionHelpers.setField(troop, "type", "2");
			ReflectionHelpers.setField(troop, "owner", "10001");
			ReflectionHelpers.<List<String>>getField(troop, "members").add("10001");
			troops.put("200" + i, troop);
		}
		login("13800000001");
		ListView list = (ListView) panel(R.id.btnPanelTroop, "TroopActivity").findViewById(R.id.lvTroopList);
		row(list, "周末羽毛球");
		// Ten half-height scrolls bring the last troop into view, so its row reuses a view that
		// held another troop.
		for (int i = 0; i < 10; i++)
			list.scrollListBy(list.getHeight() / 2);
		// The head image must open the troop of the row now shown, 20029, not the one the reused
		// view held first.
		tapLater(row(list, "群29").findViewById(R.id.headImage));
		assertEquals("20029", text(followTo(InfoActivity.class), R.id.tvId));
	}
}
