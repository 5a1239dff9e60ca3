/*
 * Holds one signed-in user's client session: the account, password and status, the friend groups
 * with their index-matched friend lists, troops and their member lists, two ChatSession message
 * caches, and the connectors. The main connector is built lazily as UDP or TCP. When sharedServer
 * is false, getConnector builds a separate TCP home connector. Each connector's listener feeds
 * packets back into onResponse or handleEvent. These update static activity fields, post to
 * uiHandler, pass messages and alarms to IMClientApp, acknowledge alarms, and shut connectors down
 * on a forced logout. setAccount and logout empty the cached lists and rebind both caches to the
 * current account id.
 */
package com.fenrirex.mergelife.app;

import android.os.Handler;
import android.util.Log;

import com.fenrirex.mergelife.activity.HomeManageActivity;
import com.fenrirex.mergelife.activity.SmartHomeActivity;
import com.fenrirex.mergelife.chat.ChatSession;
import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.connection.TcpConnector;
import com.fenrirex.mergelife.connection.UdpConnector;
import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.request.MessagesRequest;
import com.fenrirex.mergelife.request.LogoutRequest;
import com.fenrirex.mergelife.request.AlarmAckRequest;
import com.fenrirex.mergelife.response.ResponseRegistry;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.model.Group;
import com.fenrirex.mergelife.model.SimpleAccount;
import com.fenrirex.mergelife.model.Troop;
import com.fenrirex.mergelife.model.TroopMember;
import com.fenrirex.mergelife.packet.MessagesPacket;
import com.fenrirex.mergelife.packet.ModeListPushPacket;
import com.fenrirex.mergelife.packet.TroopMessagesPacket;
import com.fenrirex.mergelife.packet.AlarmPacket;
import com.fenrirex.mergelife.packet.DeviceListPushPacket;
import com.fenrirex.mergelife.packet.HomeOfflinePacket;
import com.fenrirex.mergelife.packet.HomeOnlinePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SessionState {
	/**
	 * UI处理handler,用来在请求数据返回后更新UI显示
	 */
	public static Handler uiHandler = null;
	
	String password;
	/**
	 * Only stored by setStatus and returned by getStatus; nothing in this class reads its meaning.
	 */
	int status = 1;
	boolean networkAvailable = true;
	/**
	 * Built on demand by getMainConnector and reset to null by setUseUdp when the transport
	 * changes.
	 */
	BaseConnector mainConnector = null;
	/**
	 * Built only by getConnector while sharedServer is false, and always as TCP whatever useUdp
	 * holds.
	 */
	BaseConnector homeConnector = null;
	
	/**
	 * true:家居通信也使用主连接
	 */
	boolean sharedServer = true;
	
	/**
	 * true:主连接使用 UdpConnector
	 */
	boolean useUdp = false;
	ChatSession friendCache = new ChatSession();
	ChatSession groupCache = new ChatSession();
	Account account = new Account();
	List pendingGroups;
	List groups;
	/**
	 * One list of SimpleAccount per group, paired by index: friendLists.get(i) holds the members
	 * of groups.get(i). Within a list, online friends come first, and the group's online count
	 * marks where they end.
	 */
	List friendLists;
	List troops;
	/**
	 * Maps a troop id to its List of TroopMember; getTroopMembers fills in missing entries.
	 */
	Map troopMembers;

	public SessionState() {
		pendingGroups = new ArrayList();
		groups = new ArrayList();
		friendLists = new ArrayList();
		troops = new ArrayList();
		troopMembers = new HashMap();
		// The response registry is initialised with each new session, before any connector exists
		// to deliver packets.
		ResponseRegistry.init();
	}

	private void sendLogout(BaseConnector connector) {
		LogoutRequest request = new LogoutRequest(account.getId());
		request.finish();
		request.sendWith(connector);
	}

	/**
	 * Returns null instead of throwing for an index outside friendLists; addFriendToGroup relies
	 * on this to detect a group that has no list yet.
	 */
	private List friendListAt(int pos) {
		return pos >= 0 && friendLists.size() > pos ? (List) friendLists.get(pos)
				: null;
	}

	/**
	 * Collections are emptied in place, so lists handed in through setGroups or setTroops are
	 * emptied too, and callers holding getGroups or getFriendLists see them empty.
	 */
	private void clearAll() {
		troopMembers.clear();
		troops.clear();
		friendLists.clear();
		groups.clear();
		pendingGroups.clear();
		friendCache.clear();
		groupCache.clear();
	}

	/**
	 * Lazily built. The transport is fixed by useUdp at creation, so setUseUdp
	 * drops the instance to force a rebuild.
	 */
	public final BaseConnector getMainConnector() {
		if (mainConnector == null) {
			if (useUdp) {
				mainConnector = new UdpConnector(this);
			} else {
				mainConnector = new TcpConnector(this);
			}
			mainConnector.setListener(new MainConnectorListener(this));
		}
		return mainConnector;
	}

	/**
	 * id is parsed on every comparison, so a non-numeric id throws NumberFormatException, but only
	 * when groups is non-empty; with no match the result is null.
	 */
	public final Group findGroup(String id) {
		Group result = null;
		Iterator itr = groups.iterator();
		while (itr.hasNext()) {
			Group grp = (Group) itr.next();
			if (grp.getId() == Integer.parseInt(id)) {
				result = grp;
				break;
			}
		}
		return result;
	}

	public final SimpleAccount getFriendAt(int groupPos, int childPos) {
		// There is no bounds check, so an index outside either list throws
		// IndexOutOfBoundsException.
		return (SimpleAccount) ((List) friendLists.get(groupPos)).get(childPos);
	}

	public final String findTroopMemberName(String troopId, String memberId) {
		// getTroopMembers stores an empty list for an unknown troop, so a lookup also creates that
		// entry. A missing member yields null.
		List list = getTroopMembers(troopId);
		TroopMember foundEntry = null;
		if (list != null) {
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
				TroopMember entry = (TroopMember) itr.next();
				if (entry.getId().equals(memberId)) {
					foundEntry = entry;
					break;
				}
			}
		}
		if (foundEntry != null) {
			return foundEntry.getName();
		} else {
			return null;
		}
	}

	/**
	 * A troop id is looked up in troops. Otherwise a special code per UiUtils.isSpecialCode gets
	 * the fixed system-message label before any friend lookup. The result is null when nothing
	 * matches.
	 */
	public final String getDisplayName(boolean isTroop, String id) {
		if (isTroop) {
			Troop troop = findTroop(id);
			if (troop != null) {
				return troop.getName();
			}
		} else if (UiUtils.isSpecialCode(id)) {
			return "系统消息";
		} else {
			SimpleAccount sa = findFriend(id);
			if (sa != null) {
				return sa.getName();
			}
		}

		return null;
	}

	public final HashMap addToCache(ChatMessage message) {
		// A message with isTroop set is added to groupCache, and any other to friendCache.
		return message.isTroop ? groupCache.addMessage(message) : friendCache
				.addMessage(message);
	}

	/**
	 * 设置自己的在线状态
	 * @param status 在线状态
	 */
	public final void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The request goes through whichever connector is passed in, not necessarily the main one.
	 */
	public final void requestMessages(BaseConnector connector) {
		new MessagesRequest(account.getId()).sendWith(connector);
	}

	/**
	 * 消息处理
	 */
	public final void onResponse(Response event) {
		// Dispatches on the numeric packet type. Each case casts the event to its packet class,
		// and unlisted types fall to default and are ignored.
		switch (event.getType()) {
		case 24: {
			Log.d("MergeClient", "该帐号已在异处登录");
			// The LogoutRequest is handed over before shutdown so it is sent or cached while the
			// connection still exists.
			mainConnector.sendOrCache(new LogoutRequest(account.getId()));
			mainConnector.shutdown();
			
			// The home connector is closed only when it is distinct from the main one. With
			// sharedServer true, getConnector hands out the main connector, which is already shut
			// down above.
			if (!sharedServer) {
				if (homeConnector != null) {
					homeConnector.sendOrCache(new LogoutRequest(account.getId()));
					homeConnector.shutdown();
				}
			}
			// The app is told to log out only after the connectors have been handed their logout
			// requests and shut down.
			IMClientApp.getInstance().forceLogout();
		}
			break;
		case 123: {
			MessagesPacket evt = (MessagesPacket) event;
			// Messages and alarms arrive in one packet and go to separate IMClientApp callbacks;
			// an empty part is not passed on.
			if (evt.getMessages().size() > 0) {
				IMClientApp.getInstance().onMessagesReceived(
						evt.getMessages());
			}
			if (evt.getAlarms().size() > 0) {
				IMClientApp.getInstance().onAlarmsReceived(evt.getAlarms());
			}

		}
		break;
		case 125: {
			TroopMessagesPacket evt = (TroopMessagesPacket) event;
			// Troop messages are passed on even when the list is empty, unlike case 123.
			IMClientApp.getInstance().onMessagesReceived(evt.getMessages());
		}
		break;
		case 1034: {
			ModeListPushPacket evt = (ModeListPushPacket) event;
			// The mode list is stored only when a UI handler is registered, otherwise the push is
			// dropped. Message code 100 tells the handler to refresh it.
			if (uiHandler != null) {
				HomeManageActivity.modeList = evt.getEntries();
				uiHandler
						.obtainMessage(100)
						.sendToTarget();
			}

		}
		break;
		case 1033: {
			DeviceListPushPacket evt = (DeviceListPushPacket) event;
			// The device list is stored whether or not a handler exists; only the refresh message
			// 101 depends on uiHandler.
			HomeManageActivity.deviceList = evt.getEntries();
			if (uiHandler != null)
				uiHandler.obtainMessage(101)
						.sendToTarget();
		}
		break;
		case 503 : 
		{
			HomeOfflinePacket evt = (HomeOfflinePacket) event;
			// The second argument is 0 for a home gone offline and 1 for one come online.
			SmartHomeActivity.getInstance().updateHomeState(evt.getHomeId(),0);
		}
		break;
		case 504 : 
		{
			HomeOnlinePacket evt = (HomeOnlinePacket) event;
			SmartHomeActivity.getInstance().updateHomeState(evt.getHomeId(),1);
		}
		break;

		case 911: {
			// The app is notified first. The alarm is then acknowledged over the main connector,
			// which getMainConnector builds if needed, using the user, box and device ids from the
			// packet.
			AlarmPacket evt = (AlarmPacket) event;
			IMClientApp.getInstance().onAlarmReceived(evt);
				AlarmAckRequest request = new AlarmAckRequest(evt.getUser(),
						evt.getBoxId(), evt.getDevId());
				request.finish();
				request.sendWith(getMainConnector());
			
			
		}
		break;
		default: {
			break;
		}

		}
	}

	public final void setAccount(Account account) {
		// Cached lists survive only when the new account has the same id; a different id clears
		// everything first. The caches' owner is set to the new id either way.
		if (!this.account.getId().equals(account.getId())) {
			clearAll();
		}

		this.account = account;
		friendCache.setOwner(this.account.getId());
		groupCache.setOwner(this.account.getId());
	}

	/**
	 * Replaces any list already stored for the troop.
	 */
	public final void putTroopMembers(String troopId, List members) {
		troopMembers.put(troopId, members);
	}

	/**
	 * Only the reference is replaced; friendLists is not touched, so keeping both lists paired by
	 * index is up to the caller.
	 */
	public final void setGroups(List groups) {
		this.groups = groups;
	}

	/**
	 * 设置SessionState里的sharedServer标记
	 * 
	 * @param is:true 表示家居通信也使用主连接
	 */
	public final void setSharedServer(boolean is) {
		sharedServer = is;
	}

	/**
	 * 将好友加入到对应的分组中
	 * 
	 * @param groupId 分组id
	 * @param friend 好友
	 * @return 是否加入成功
	 */
	public final boolean addFriendToGroup(int groupId, SimpleAccount friend) {
		// Starts at -1 and is incremented before each comparison, so on a match it equals the
		// group's index. For example, with group ids [7, 9] and groupId 9, groupPos ends at 1.
		int groupPos = -1;
		boolean found = false;
		List groups = getGroups();
		Iterator itr = getGroups().iterator();
		while (itr.hasNext()) {
			groupPos++;
			Group entry = (Group) itr.next();
			if (entry.getId() == groupId) {
				found = true;
				break;
			}
		}

		// Returns false when no group has groupId.
		if (!found || groups.size() <= groupPos) {
			return false;
		}

		Group group = (Group) groups.get(groupPos);
		if (group == null) {
			return false;
		}
		List friendList = friendListAt(groupPos);
		// When the group has no list yet, friendLists is padded with empty lists up to the group
		// count, so every group index gets one. For example, 3 groups and 1 list adds 2 lists. The
		// online count is then reset to 0 to match the new empty list.
		if (friendList == null) {
			for (int i = 0, len = getGroups().size()
					- getFriendLists().size(); i < len; i++) {
				friendList = new ArrayList();
				getFriendLists().add(friendList);
			}

			friendList = this.friendListAt(groupPos);
			group.setOnlineMember(0);
		}

		if (StatusUtil.isOnlineStatus(friend.getState())) {
			// 在线好友排在离线好友之前
			if (group.getOnlineMember() < friendList.size())
				friendList.add(group.getOnlineMember(), friend);
			else {
				Log.d("MergeClient", "OverSize----friendList size:"
						+ friendList.size() + " added at "
						+ group.getOnlineMember());
				friendList.add(friend);
			}
			// The online count grows in both branches, keeping the boundary for the next insert.
			group.addOnlineMember();
		} else {
			friendList.add(friend);
		}
		// The total member count grows for every friend added, online or not.
		group.addMember();
		return true;
	}

	/**
	 * 获取好友列表中显示的消息条数
	 * 
	 * @param isGroup:是否为群体
	 * @param id:好友id
	 */
	public final int countFor(boolean isGroup, String id) {
		// Unread counts come from the cache matching isGroup.
		return isGroup ? groupCache.getUnreadCount(id) : friendCache.getUnreadCount(id);
	}

	/**
	 * Returns the connector for home traffic: the main connector when sharedServer is true,
	 * otherwise a TCP home connector built once with its own listener. setSharedServer does not
	 * shut down a home connector that already exists.
	 */
	public final BaseConnector getConnector() {
		BaseConnector connector = null;
		if (sharedServer) {
			connector = getMainConnector();
		} else {
			if (homeConnector == null) {
				homeConnector = new TcpConnector(this);
				homeConnector.setListener(new HomeConnectorListener(this));
				Log.d("MergeClient", "HomeConnector create");
			}
			connector = homeConnector;
		}
		return connector;
	}

	/**
	 * 通过position获取到对应的好友分组信息
	 * 
	 * @param position
	 *            分组信息在列表中的位置
	 * @return
	 */
	public final Group getGroupAt(int position) {
		// Returns null for an index outside groups.
		return position >= 0 && groups.size() > position ? (Group) groups
				.get(position) : null;
	}

	/**
	 * Lists are scanned in index order and the first match wins, so a friend present in two groups
	 * is found in the lower-index one.
	 */
	public final SimpleAccount findFriend(String id) {
		SimpleAccount sa = null;
		int size = friendLists.size();
		for (int i = 0; i < size; i++) {
			List list = (List) friendLists.get(i);
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
				SimpleAccount entry = (SimpleAccount) itr.next();
				if (entry.getId().equals(id)) {
					sa = entry;
					break;
				}
			}

			if (sa != null) {
				break;
			}
		}

		return sa;
	}

	public final void handleEvent(Response event) {
		// Handles packets from the home connector: the same forced logout (24) and alarm (911)
		// cases as onResponse, with extra logging. Any other type is ignored.
		switch (event.getType()) {
		case 24: {
			Log.d("MergeClient", "该帐号已在异处登录");
			mainConnector.sendOrCache(new LogoutRequest(account.getId()));
			mainConnector.shutdown();
			
			if (!sharedServer) {
				if (homeConnector != null) {
					homeConnector.sendOrCache(new LogoutRequest(account.getId()));
					homeConnector.shutdown();
					Log.d("MergeClient", "HomeConnector close.");
				}
			}
			Log.d("MergeClient", "FORCE_LOGOUT  isSharedServer:"+ sharedServer);
			IMClientApp.getInstance().forceLogout();
		}
		break;
	
		case 911: {
			AlarmPacket evt = (AlarmPacket) event;
			IMClientApp.getInstance().onAlarmReceived(evt);
			
				AlarmAckRequest request = new AlarmAckRequest(evt.getUser(),
						evt.getBoxId(), evt.getDevId());
				request.finish();
				// Alarms that arrive on the home connector are still acknowledged over the main
				// connector, built on demand.
				request.sendWith(getMainConnector());
			
		}
		break;
		default: {
			break;
		}
	
		}
	}

	public final void setTroops(List troops) {
		this.troops = troops;
	}

	/**
	 * 根据配置改变通信方式
	 * 
	 * @param is
	 */
	public final void setUseUdp(boolean is) {
		// Only an actual change shuts down and drops the main connector, so the next
		// getMainConnector builds the other transport. The home connector is TCP and unaffected.
		if (useUdp != is) {
			if (mainConnector != null) {
				mainConnector.shutdown();
				mainConnector = null;
			}
			useUdp = is;
		}
	}

	public final int getStatus() {
		return status;
	}

	/**
	 * 返回群组或好友的消息缓存
	 * 
	 * @param isTroop
	 * @return groupCache or friendCache
	 */
	public final ChatSession getCache(boolean isTroop) {
		return isTroop ? groupCache : friendCache;
	}

	public final Troop getTroopAt(int position) {
		Troop troop = null;
		// The bounds check comes first, so any position outside troops returns null without
		// iterating. Inside the range the iterator is walked, counting positions until i reaches
		// position.
		if (position >= 0 && position < troops.size()) {
			int i = 0;
			Iterator itr = troops.iterator();
			while (itr.hasNext()) {
				Troop entry = (Troop) itr.next();
				if (i == position) {
					troop = entry;
					break;
				}
				i++;
			}

		}
		return troop;
	}

	/**
	 * 删除该好友
	 * 
	 * @param destUserId
	 * @return
	 */
	public final boolean removeFriend(String destUserId) {
		// Only the first occurrence is removed, and the search stops after the first list that
		// holds it. success stays false when no list contains destUserId.
		boolean success = false;
		Iterator outerItr = getFriendLists().iterator();
		while (outerItr.hasNext()) {
			List list = (List) outerItr.next();
			Iterator itr = list.iterator();
			SimpleAccount existing = null;

			do {
				if (!itr.hasNext()) {
					break;
				}

				SimpleAccount sa = (SimpleAccount) itr.next();
				if (sa.getId().equals(destUserId)) {
					existing = sa;
					break;
				}
			} while (true);

			if (existing != null) {
				// The group is found by this list's index in friendLists, which relies on
				// friendLists lining up with groups. It is looked up while the list still holds
				// the friend: an emptied list would match the first empty one.
				Group group = getGroupAt(getFriendLists().indexOf(list));
				success = list.remove(existing);
				group.removeMember();
				// The online count drops only when the removed friend's state counts as online,
				// mirroring addFriendToGroup.
				if (StatusUtil.isOnlineStatus(existing.getState())) {
					group.removeOnlineMember();
				}

				break;
			}
		}

		return success;
	}

	public final String getFriendName(String id) {
		String name = null;
		// Uses the same lookup as the non-troop branch of getDisplayName.
		if (UiUtils.isSpecialCode(id)) {
			name = "系统消息";
		} else {
			SimpleAccount sa = findFriend(id);
			if (sa != null) {
				name = sa.getName();
			}
		}

		return name;
	}

	public final List getGroups() {
		return groups;
	}

	/***
	 * 设置网络是否可用
	 */
	public final void setNetworkAvailable(boolean flag) {
		networkAvailable = flag;
	}

	/**
	 * Returns the first troop with an equal id, or null.
	 */
	public final Troop findTroop(String troopId) {
		Troop target = null;
		Iterator itr = troops.iterator();
		while (itr.hasNext()) {
			Troop entry = (Troop) itr.next();
			if (entry.getId().equals(troopId)) {
				target = entry;
				break;
			}
		}
		return target;
	}

	public final List getFriendLists() {
		return friendLists;
	}

	/**
	 * A missing troop gets a new empty list that is stored before it is returned, so members added
	 * to the returned list persist in troopMembers.
	 */
	public final List getTroopMembers(String troopId) {
		List list = (List) troopMembers.get(troopId);
		if (list == null) {
			list = new ArrayList();
			troopMembers.put(troopId, list);
		}
		return list;
	}

	public final void clearFriendLists() {
		// Only the friend lists are emptied; group member and online counts are left as they are.
		getFriendLists().clear();
	}

	public final List getTroops() {
		return troops;
	}

	/**
	 * The same Account object is kept and only its id is reset, so references from getAccount see
	 * the new id.
	 */
	public final void logout(String currentId) {
		clearAll();

		account.setId(currentId);
		friendCache.setOwner(currentId);
		groupCache.setOwner(currentId);
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	
	/**
	 *  返回当前 friendCache 和 groupCache 中消息变动的状态
	 */
	public final boolean hasChanges() {
		return friendCache.hasChanges() || groupCache.hasChanges();
	}

	public final Account getAccount() {
		return account;
	}

	public final String getPassword() {
		return password;
	}

	public final void shutdownConnectors() {
		// A separate home connector exists only when the server is not shared, and neither exists
		// before the first connect.
		if (!sharedServer && homeConnector != null) {
			homeConnector.shutdown();
		}
		if (mainConnector != null)
			mainConnector.shutdown();
	}

	public final boolean isNetworkAvailable() {
		return networkAvailable;
	}

	/**
	 * 向各通道发送下线请求并等待发送完成
	 */
	public final void sendLogout() {

		// When sharedServer is false this is the home connector, created if absent. Otherwise it
		// is the main connector, which then receives both logout requests.
		BaseConnector connector = getConnector();
		
		sendLogout(connector);
		sendLogout(getMainConnector());
		
		try {
			Log.d("MergeClient", "waiting OutPacket send finish...");
			// Blocks the calling thread for a fixed 400 ms so queued logout packets can go out
			// before the caller proceeds. An interruption ends the wait early and is only printed.
			Thread.sleep(400, 0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
