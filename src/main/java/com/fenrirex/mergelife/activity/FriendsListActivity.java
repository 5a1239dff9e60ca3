/*
 * Shows the signed-in account's friends in a pinned-header expandable list and keeps the session
 * and local database in step with the server. Other screens reach it through the static instance,
 * which is set in onCreate and cleared in onDestroy, for example to call requestFriendList. Server
 * responses arrive in filterPacket and timeouts in its BaseEvent overload; both hide
 * refreshTipLayout when a refresh ends. The context menu opens a friend's info, deletes a friend
 * after a confirmation, or offers a group to move a friend to.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.database.FriendDao;
import com.fenrirex.mergelife.database.FriendInfo;
import com.fenrirex.mergelife.database.FriendInfoDao;
import com.fenrirex.mergelife.database.FriendRecord;
import com.fenrirex.mergelife.database.GroupDao;
import com.fenrirex.mergelife.database.GroupRecord;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.model.Group;
import com.fenrirex.mergelife.model.SimpleAccount;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.GetFriendGroupsRequest;
import com.fenrirex.mergelife.request.GetFriendListRequest;
import com.fenrirex.mergelife.packet.DeleteFriendPacket;
import com.fenrirex.mergelife.packet.MessagesPacket;
import com.fenrirex.mergelife.packet.GetFriendListPacket;
import com.fenrirex.mergelife.packet.GetFriendGroupsPacket;
import com.fenrirex.mergelife.widget.TopListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class FriendsListActivity extends MenuActivity {

	private static FriendsListActivity instance;

	/**
	 * Built from the type 150 response and handed to the session by the type 140 response.
	 */
	private List groupList;

	String myAccountId;

	TopListView friendsListView = null;

	FriendsListAdapter friendsAdapter;

	int currentGroupIndex;

	int selectedGroupIndex;

	FriendDao friendStore;

	GroupDao groupStore;

	Timer refreshTimer;

	LinearLayout refreshTipLayout;
	
	public static FriendsListActivity getInstance() {
		return instance;
	}

	/**
	 * A null list is ignored, and with no session groups it returns before anything is cleared.
	 * Otherwise both the session friend lists and every stored friend are dropped and rebuilt from
	 * newList. The local groupList shadows the field of the same name.
	 */
	private void saveFriendList(List newList) {
		if (newList != null) {
			SessionState session = ((IMClientApp) getApplication()).getSession();
			List groupList = session.getGroups();
			if (groupList.size() <= 0) {
				return;
			}
			session.clearFriendLists();
			// One FriendRecord is overwritten and saved for each row, and every row gets the same
			// currentTime as its datetime.
			FriendRecord friend = new FriendRecord();
			long currentTime = System.currentTimeMillis();
			friend.setDatetime(currentTime);
			friendStore.deleteAll();
			String group;
			List values;
			for (Iterator iterator = newList.iterator(); iterator.hasNext();) {
				values = (List) iterator.next();
				// Row layout: 0 uid, 1 status parsed as an int, 2 the key given to
				// session.findGroup, 3 name, 4 signature, 5 remark. Rows shorter than 6 are
				// skipped.
				if (values.size() >= 6) {
					group = (String) values.get(2);
					Group friendGroup = session.findGroup(group);
					// A friend whose group is not in the session is dropped from both session and
					// storage, with only a log line.
					if (friendGroup == null) {
						Log.d("FriendsListActivity", "group get null.");
					} else {
						SimpleAccount sf = new SimpleAccount();
						friend.setUid((String) values.get(0));
						sf.setId(friend.getUid());
						friend.setName((String) values.get(3));
						sf.setName(friend.getName());
						friend.setStatus(Integer.parseInt((String) values.get(1)));
						sf.setState(friend.getStatus());
						FriendInfoDao friendInfoDao = new FriendInfoDao(IMClientApp.getInstance().getContactDb());
						FriendInfo friendInfo = friendInfoDao.findByUid(friend.getUid());
						// The signature is only updated for friends that already have a stored
						// FriendInfo; none is created here.
						if (friendInfo != null) {
							friendInfo.setSignature((String) values.get(4));
							friendInfoDao.saveFriendInfo(friendInfo);
						}
						sf.setSign((String) values.get(4));
						friend.setRemark((String) values.get(5));
						sf.setRemark(friend.getRemark());
						sf.setGroup(friendGroup.getId());
						session.addFriendToGroup(friendGroup.getId(), sf);
						friend.resetFaceId();
						// 自己的好友组信息
						friend.setGroupId(friendGroup.getId());
						friendStore.saveFriend(friend);
					}
				}
			}
			int groupId;
			int total;
			int online;
			String name;
			GroupRecord groups;
			// Each session group is saved with the same timestamp as the friends; the group table
			// is not cleared first here.
			for (Iterator iterator = groupList.iterator(); iterator.hasNext();) {
				Group g = (Group) iterator.next();
				groupId = g.getId();
				name = g.getName();
				total = g.getTotalMember();
				online = g.getOnlineMember();
				groups = new GroupRecord(groupId, name, total, online, currentTime);
				groupStore.saveGroup(groups);
			}

		}
	}

	private void refreshFriendsList() {
		// The adapter is built once over the session's group and friend lists; later calls only
		// ask it to refresh its groups.
		if (friendsAdapter == null) {
			friendsAdapter = new FriendsListAdapter(FriendsListActivity.this, this, friendsListView,
					((IMClientApp) getApplication()).getSession().getGroups(), ((IMClientApp) getApplication()).getSession().getFriendLists());
			friendsListView.setAdapter(friendsAdapter);
		} else {
			friendsAdapter.refreshGroups();
		}
	}

	/**
	 * Produces one map per session group in session order, with the id as a string, so a list
	 * position in the move dialog equals a group index.
	 */
	private List buildGroupMaps() {
		List list = new ArrayList();
		Iterator iterator = ((IMClientApp) getApplication()).getSession().getGroups().iterator();
		while (iterator.hasNext()) {
			Group g = (Group) iterator.next();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("group_name", g.getName());
			map.put("group_id", g.getId() + "");
			list.add(map);
		}
		return list;
	}

	public final void openInfo(String account) {
		Intent intent = new Intent(this, InfoActivity.class);
		intent.putExtra("account", account);
		Log.d("FriendsListActivity", "startActivityForResult");
		// Request code 10; onActivityResult only logs the outcome.
		startActivityForResult(intent, 10);
	}

	public final void updateRemark(String account, String remark) {
		SimpleAccount f = getClientSession().findFriend(account);
		// Nothing changes when the account is not in the session. Otherwise memory, storage and
		// the list are updated together.
		if (f != null) {
			f.setRemark(remark);
			friendStore.updateRemark(account, remark);
			friendsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final boolean filterPacket(Response response) {
		// Command 150 builds groupList and then sends GetFriendListRequest. Command 140 installs that
		// groupList, so it relies on an earlier 150.
		switch (response.getType()) {
			case 123: {
				MessagesPacket req = (MessagesPacket) response;
				// Received messages are handed to the app and the response is consumed.
				IMClientApp thisApp = (IMClientApp) getApplication();
				thisApp.onMessagesReceived(req.getMessages());
				return true;
			}
			case 140:
				// 好友分组列表的响应
				if (response.isSuccess()) {
					Log.d("FriendsListActivity", "CMD_GET_FRIENDS_LIST_S,group size:" + groupList.size());
					getClientSession().setGroups(groupList);
					// Friends are saved and shown only after groupList became the session's
					// groups, because saveFriendList resolves every row's group through the
					// session.
					GetFriendListPacket packet = (GetFriendListPacket) response;
					saveFriendList(packet.getFriendList());
					refreshFriendsList();
					refreshTipLayout.setVisibility(View.GONE);
				} else {
					if (refreshTipLayout.getVisibility() == View.VISIBLE) {
						refreshTipLayout.setVisibility(View.GONE);
						Toast.makeText(this, "获取列表失败！", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			case 150:
				// 好友组列表的响应
				if (response.isSuccess()) {
					Log.d("FriendsListActivity", "CMD_GET_FRIEND_GROUP_S");
					GetFriendGroupsPacket groupPacket = (GetFriendGroupsPacket) response;
					List group = groupPacket.getItems();
					// With no items the previous groupList is kept, yet the friend list request is
					// still sent.
					if (group != null) {
						groupList = new ArrayList();
						for (Iterator iterator = group.iterator(); iterator.hasNext();) {
							List items = (List) iterator.next();
							Group g = new Group();
							// Item index 0 must parse as an int id; index 1 is the name.
							g.setId(Integer.parseInt((String) items.get(0)));
							g.setName((String) items.get(1));
							groupList.add(g);
						}
					}
					GetFriendListRequest request = new GetFriendListRequest(getClientSession().getAccount().getId());
					dispatch(getClientSession().getMainConnector(), request);
				} else {
					if (refreshTipLayout.getVisibility() == View.VISIBLE) {
						refreshTipLayout.setVisibility(View.GONE);
						Toast.makeText(this, "获取列表失败！", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			case 159:
				// 删除好友的响应
				DeleteFriendPacket checkPacket = (DeleteFriendPacket) response;
				if (checkPacket.isSuccess()) {
					Toast.makeText(this, "删除好友成功", Toast.LENGTH_SHORT).show();
					friendStore.delete(checkPacket.getAccount());
					// The list is refreshed only when the session reports the friend was removed,
					// but storage is deleted either way. This case ends with break, so the parent
					// class decides the return value.
					if (getClientSession().removeFriend(checkPacket.getAccount())) {
						refreshFriendsList();
					}
				} else {
					Toast.makeText(this, "删除好友失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
		return super.filterPacket(response);
	}

	@Override
	public final boolean filterPacket(BaseEvent event) {
		switch (event.getType()) {
			// Timeouts of type 123 are consumed silently. Those of 140 and 150 toast only while
			// the refresh tip is shown, and unknown types go to the parent class.
			case 123:
				break;
			case 140:
			case 150:
				if (refreshTipLayout.getVisibility() == View.VISIBLE) {
					Toast.makeText(this, "刷新好友列表超时，请重新再试", Toast.LENGTH_SHORT).show();
					refreshTipLayout.setVisibility(View.GONE);
				}
				break;
			case 159:
				Toast.makeText(this, "删除好友请求超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				return super.filterPacket(event);
		}
		return true;
	}

	public final void requestFriendList() {
		// Only starts the two-step refresh; the friend list request itself is sent when the type
		// 150 response succeeds.
		GetFriendGroupsRequest request = new GetFriendGroupsRequest(getClientSession().getAccount().getId());
		dispatch(getClientSession().getMainConnector(), request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				Log.d("FriendsListActivity", "not modify remark.");
			} else {
				Log.d("FriendsListActivity", "modify remark.");
			}
		} else {
			Log.d("FriendsListActivity", "invalid resultcode");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String account;
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		// The menu's packed position gives the group and child index that the session uses to find
		// the friend.
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int index = ExpandableListView.getPackedPositionChild(info.packedPosition);
		if (item.getItemId() == 0) {
			account = ((IMClientApp) getApplication()).getSession().getFriendAt(group, index).getId();
			openInfo(account);
		} else if (item.getItemId() == 1) {
			account = ((IMClientApp) getApplication()).getSession().getFriendAt(group, index).getId();
			// The dialog uses getParent(), the activity that embeds this one, as its context.
			CustomDialog cd = new CustomDialog(getParent());
			cd.setTitleText("删除好友");
			cd.setMessage("您确定要删除此好友?");
			cd.setPositiveButton(R.string.ok, new FriendDeleteClickListener(this, account));
			cd.setNegativeButton(R.string.cancel, null);
			cd.show();
		} else if (item.getItemId() == 2) {
			// Both indexes start at the friend's current group before the dialog's list listener
			// can change the selection.
			selectedGroupIndex = group;
			currentGroupIndex = group;
			account = ((IMClientApp) getApplication()).getSession().getFriendAt(group, index).getId();
			CustomDialog cd = new CustomDialog(getParent());
			cd.setTitleText("移至分组");

			View view = this.getLayoutInflater().inflate(R.layout.common_list_layout, null);
			cd.setInfoView(view);
			ListView listView = (ListView) view.findViewById(R.id.commonListView);
			listView.setVerticalScrollBarEnabled(false);
			listView.setVerticalFadingEdgeEnabled(false);
			GroupSelectAdapter adapter = new GroupSelectAdapter(this, this, buildGroupMaps(), new String[] { "group_name" }, new int[] { R.id.tvGroupName });
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new GroupSelectItemListener(this, adapter));

			cd.setPositiveButton(R.string.ok, new GroupMoveClickListener(this, account));
			cd.setNegativeButton(R.string.cancel, null);
			cd.show();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_friend_list);

		// Set first so that other screens, such as the chat window, can reach requestFriendList
		// while this screen exists.
		instance = this;
		myAccountId = getClientSession().getAccount().getId();
		friendStore = new FriendDao(getClientApp().getContactDb());
		groupStore = new GroupDao(getClientApp().getContactDb());

		refreshTipLayout = (LinearLayout) findViewById(R.id.refreshTipLayout);
		friendsListView = (TopListView) findViewById(R.id.friendsListView);

		friendsListView.setOnChildClickListener(new FriendsChildClickListener(this));
		registerForContextMenu(friendsListView);
		friendsListView.setOnCreateContextMenuListener(new FriendsListContextMenuListener(this));
		friendsListView.setOnTouchListener(new FriendsListTouchListener(this));

		friendsListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.home_main_list_group, friendsListView, false));

		// Cached session lists are shown at once, and then the server refresh is started.
		refreshFriendsList();
		requestFriendList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		// Cleared so that callers of getInstance see null once the screen is gone.
		instance = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is reported as not handled, so this activity skips the default finish on back
			// and the key is left to whatever receives it next.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
