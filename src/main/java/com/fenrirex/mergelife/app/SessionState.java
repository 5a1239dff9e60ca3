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
import com.fenrirex.mergelife.request.ItemRequest;
import com.fenrirex.mergelife.request.ListRequest;
import com.fenrirex.mergelife.request.ScopedRequest;
import com.fenrirex.mergelife.response.ResponseRegistry;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.model.Group;
import com.fenrirex.mergelife.model.SimpleAccount;
import com.fenrirex.mergelife.model.Troop;
import com.fenrirex.mergelife.model.TroopMember;
import com.fenrirex.mergelife.packet.FriendListPacket;
import com.fenrirex.mergelife.packet.GroupListPacket;
import com.fenrirex.mergelife.packet.GroupNotificationsPacket;
import com.fenrirex.mergelife.packet.HandshakePacket;
import com.fenrirex.mergelife.packet.MemberListPacket;
import com.fenrirex.mergelife.packet.ProfileIdPacket;
import com.fenrirex.mergelife.packet.SessionIdPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one account's friend, group and troop lists, the two message caches, and the main and home
 * connectors. Clearing and re-owning the caches follows the account id.
 */
public final class SessionState {
	/**
	 * UI处理handler,用来在请求数据返回后更新UI显示
	 */
	public static Handler uiHandler = null;
	
	String sessionId;
	int listMode = 1;
	boolean notifyEnabled = true;
	BaseConnector mainConnector = null;
	BaseConnector homeConnector = null;
	
	/**
	 * true:家居通信也使用主连接
	 */
	boolean sharedServer = true;
	
	/**
	 * true:主连接使用 UdpConnector
	 */
	boolean useLocalServer = false;
	ChatSession friendCache = new ChatSession();
	ChatSession groupCache = new ChatSession();
	Account account = new Account();
	List pendingGroups;
	List groups;
	List friendLists;
	List troops;
	Map keyedLists;

	public SessionState() {
		pendingGroups = new ArrayList();
		groups = new ArrayList();
		friendLists = new ArrayList();
		troops = new ArrayList();
		keyedLists = new HashMap();
		ResponseRegistry.init();
	}

	private void requestLists(BaseConnector connector) {
		ListRequest request = new ListRequest(account.getId());
		request.finish();
		request.sendWith(connector);
	}

	private List friendListAt(int pos) {
		return pos >= 0 && friendLists.size() > pos ? (List) friendLists.get(pos)
				: null;
	}

	private void clearAll() {
		keyedLists.clear();
		troops.clear();
		friendLists.clear();
		groups.clear();
		pendingGroups.clear();
		friendCache.clear();
		groupCache.clear();
	}

	/**
	 * Lazily built. The transport is fixed by useLocalServer at creation, so setUseLocalServer
	 * drops the instance to force a rebuild.
	 */
	public final BaseConnector getMainConnector() {
		if (mainConnector == null) {
			if (useLocalServer) {
				mainConnector = new UdpConnector(this);
			} else {
				mainConnector = new TcpConnector(this);
			}
			mainConnector.setListener(new MainConnectorListener(this));
		}
		return mainConnector;
	}

	public final Group findGroup(String id) {
		Group result = null;
		Iterator itr = groups.iterator();
		while (itr.hasNext()) {
			Group grp = (Group) itr.next();
			// Integer.parseInt throws NumberFormatException for a non-numeric id. No match returns
			// null.
			if (grp.getId() == Integer.parseInt(id)) {
				result = grp;
				break;
			}
		}
		return result;
	}

	public final SimpleAccount getFriendAt(int groupPos, int childPos) {
		// Unlike friendListAt, there is no bounds check, so bad positions throw
		// IndexOutOfBoundsException.
		return (SimpleAccount) ((List) friendLists.get(groupPos)).get(childPos);
	}

	public final String findEntryName(String listKey, String id) {
		// getOrCreateList stores an empty list for an unknown key, so a lookup also creates that
		// key. A missing id yields null.
		List list = getOrCreateList(listKey);
		TroopMember foundEntry = null;
		if (list != null) {
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
				TroopMember entry = (TroopMember) itr.next();
				if (entry.getId().equals(id)) {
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

	public final HashMap getCacheFor(ChatMessage message) {
		// A message with isRemoved set is looked up in groupCache, and any other in friendCache.
		return message.isRemoved ? groupCache.lookup(message) : friendCache
				.lookup(message);
	}

	/**
	 * 设置列表的显示方式
	 * @param listMode 显示方式
	 */
	public final void setListMode(int listMode) {
		this.listMode = listMode;
	}

	public final void connectWith(BaseConnector connector) {
		new ItemRequest(account.getId()).sendWith(connector);
	}

	/**
	 * 消息处理
	 */
	public final void onResponse(Response event) {
		switch (event.getType()) {
		case 24: {
			Log.d("MergeClient", "该帐号已在异处登录");
			// The ListRequest is handed over before shutdown so it is sent or cached while the
			// connection still exists.
			mainConnector.sendOrCache(new ListRequest(account.getId()));
			mainConnector.shutdown();
			
			// When sharedServer is true, the home traffic runs on mainConnector, which is already
			// closed above.
			if (!sharedServer) {
				if (homeConnector != null) {
					homeConnector.sendOrCache(new ListRequest(account.getId()));
					homeConnector.shutdown();
				}
			}
			IMClientApp.getInstance().forceLogout();
		}
			break;
		case 123: {
			FriendListPacket evt = (FriendListPacket) event;
			if (evt.getFriends().size() > 0) {
				IMClientApp.getInstance().onMessagesReceived(
						evt.getFriends());
			}
			if (evt.getRequests().size() > 0) {
				IMClientApp.getInstance().onAlarmsReceived(evt.getRequests());
			}

		}
		break;
		case 125: {
			GroupNotificationsPacket evt = (GroupNotificationsPacket) event;
			IMClientApp.getInstance().onMessagesReceived(evt.getMessages());
		}
		break;
		case 1034: {
			GroupListPacket evt = (GroupListPacket) event;
			if (uiHandler != null) {
				// modeList is only replaced when a handler exists to show it.
				HomeManageActivity.modeList = evt.getEntries();
				uiHandler
						.obtainMessage(100)
						.sendToTarget();
			}

		}
		break;
		case 1033: {
			MemberListPacket evt = (MemberListPacket) event;
			// The static field is filled before message 101 is posted, so the handler reads the
			// new list.
			HomeManageActivity.deviceList = evt.getEntries();
			if (uiHandler != null)
				uiHandler.obtainMessage(101)
						.sendToTarget();
		}
		break;
		case 503 : 
		{
			ProfileIdPacket evt = (ProfileIdPacket) event;
			// The second argument is 0 for a profile id and 1 for a session id.
			SmartHomeActivity.getInstance().updateHomeState(evt.getProfileId(),0);
		}
		break;
		case 504 : 
		{
			SessionIdPacket evt = (SessionIdPacket) event;
			SmartHomeActivity.getInstance().updateHomeState(evt.getSessionId(),1);
		}
		break;

		case 911: {
			HandshakePacket evt = (HandshakePacket) event;
			IMClientApp.getInstance().onAlarmReceived(evt);
				// The reply always goes out on the main connector, creating it if needed.
				ScopedRequest request = new ScopedRequest(evt.getSalt(),
						evt.getSessionKey(), evt.getIv());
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
		// Lists and caches are cleared only when the id changes. Re-login as the same account
		// keeps them.
		if (!this.account.getId().equals(account.getId())) {
			clearAll();
		}

		this.account = account;
		friendCache.setOwner(this.account.getId());
		groupCache.setOwner(this.account.getId());
	}

	public final void putKeyedList(String k, List v) {
		keyedLists.put(k, v);
	}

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
		// Starts at -1 so that after the increment it equals the matched group's index.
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

		// Returns false when groupId is not present in groups.
		if (!found || groups.size() <= groupPos) {
			return false;
		}

		Group group = (Group) groups.get(groupPos);
		if (group == null) {
			return false;
		}
		List friendList = friendListAt(groupPos);
		if (friendList == null) {
			// Pads friendLists with empty lists until it matches groups in size, so each group
			// index has a list. Example: 5 groups and 2 lists add 3.
			for (int i = 0, len = getGroups().size()
					- getFriendLists().size(); i < len; i++) {
				friendList = new ArrayList();
				getFriendLists().add(friendList);
			}

			friendList = this.friendListAt(groupPos);
			// A fresh list has no online friends, so the counter restarts at 0.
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
			group.addOnlineMember();
		} else {
			friendList.add(friend);
		}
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
		return isGroup ? groupCache.getCount(id) : friendCache.getCount(id);
	}

	/**
	 * With sharedServer this is the main connector. Otherwise it is a separate TCP connector
	 * created on first use, never UDP.
	 */
	public final BaseConnector getConnector() {
		BaseConnector connetor = null;
		if (sharedServer) {
			connetor = getMainConnector();
		} else {
			if (homeConnector == null) {
				homeConnector = new TcpConnector(this);
				homeConnector.setListener(new HomeConnectorListener(this));
				Log.d("MergeClient", "HomeConnector create");
			}
			connetor = homeConnector;
		}
		return connetor;
	}

	/**
	 * 通过position获取到对应的好友分组信息
	 * 
	 * @param position
	 *            分组信息在列表中的位置
	 * @return
	 */
	public final Group getGroupAt(int position) {
		return position >= 0 && groups.size() > position ? (Group) groups
				.get(position) : null;
	}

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

	/**
	 * Dispatch for home-connector packets. Only forced logout and handshake are handled.
	 */
	public final void handleEvent(Response event) {
		switch (event.getType()) {
		case 24: {
			Log.d("MergeClient", "该帐号已在异处登录");
			mainConnector.sendOrCache(new ListRequest(account.getId()));
			mainConnector.shutdown();
			
			if (!sharedServer) {
				if (homeConnector != null) {
					homeConnector.sendOrCache(new ListRequest(account.getId()));
					homeConnector.shutdown();
					Log.d("MergeClient", "HomeConnector close.");
				}
			}
			Log.d("MergeClient", "FORCE_LOGOUT  isSharedServer:"+ sharedServer);
			IMClientApp.getInstance().forceLogout();
		}
		break;
	
		case 911: {
			HandshakePacket evt = (HandshakePacket) event;
			IMClientApp.getInstance().onAlarmReceived(evt);
			
				ScopedRequest request = new ScopedRequest(evt.getSalt(),
						evt.getSessionKey(), evt.getIv());
				request.finish();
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
	public final void setUseLocalServer(boolean is) {
		// Acts only on a real change. The old connector is shut down and cleared so the next
		// getMainConnector uses the new transport.
		if (useLocalServer != is) {
			if (mainConnector != null) {
				mainConnector.shutdown();
				mainConnector = null;
			}
			useLocalServer = is;
		}
	}

	public final int getListMode() {
		return listMode;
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
		List troops = this.troops;
		// Positions outside 0..size-1 return null.
		if (position >= 0 && position < troops.size()) {
			List list = this.troops;
			int i = 0;
			Iterator itr = list.iterator();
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
				// The online counter drops only if the removed friend's state counts as online.
				if (StatusUtil.isOnlineStatus(existing.getState())) {
					group.removeOnlineMember();
				}

				// Only the first matching entry in the first list that has it is removed.
				break;
			}
		}

		return success;
	}

	public final String getFriendName(String id) {
		String name = null;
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
	 * 设置推送通知开关
	 */
	public final void setNotifyEnabled(boolean flag) {
		notifyEnabled = flag;
	}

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

	public final List getOrCreateList(String listKey) {
		List list = (List) keyedLists.get(listKey);
		if (list == null) {
			list = new ArrayList();
			keyedLists.put(listKey, list);
		}
		return list;
	}

	public final void clearFriendLists() {
		getFriendLists().clear();
	}

	public final List getTroops() {
		return troops;
	}

	/**
	 * Keeps the same Account object but changes its id, and re-owns both caches to that id.
	 */
	public final void logout(String currentId) {
		clearAll();

		account.setId(currentId);
		friendCache.setOwner(currentId);
		groupCache.setOwner(currentId);
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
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

	public final String getSessionId() {
		return sessionId;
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

	public final boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	/**
	 * 向各通道发送请求并等待发送完成
	 */
	public final void stopConnectors() {

		// When sharedServer is true, both calls use the main connector and send the request twice.
		BaseConnector connector = getConnector();
		
		requestLists(connector);
		requestLists(getMainConnector());
		
		try {
			Log.d("MergeClient", "waiting OutPacket send finish...");
			// Gives queued outgoing packets 400 ms to be written. Interruption only prints the
			// trace.
			Thread.sleep(400, 0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
