/*
 * Shows the homes of the logged-in user and keeps them in sync with a server connection and a
 * local database. On create it either uses the shared server and requests the list at once, or
 * points the connector at the configured home server and connects. A successful LoginPacket then
 * triggers requestHomeList, and a failed login retries after 3 s. filterPacket(Response) turns a
 * HomeListPacket into homeItems with online entries first, rebuilds the adapter and mirrors the
 * raw list into HomeTargetDao; auth and remark replies update the database and the UI, while
 * filterPacket(BaseEvent) handles timeouts.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.database.HomeAuthority;
import com.fenrirex.mergelife.database.HomeAuthorityDao;
import com.fenrirex.mergelife.database.HomeTarget;
import com.fenrirex.mergelife.database.HomeTargetDao;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.jni.JLKaes;
import com.fenrirex.mergelife.packet.HomeRemarkPacket;
import com.fenrirex.mergelife.packet.HomeListPacket;
import com.fenrirex.mergelife.packet.LoginPacket;
import com.fenrirex.mergelife.packet.HomeAuthPacket;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.HomeRemarkRequest;
import com.fenrirex.mergelife.request.HomeListRequest;
import com.fenrirex.mergelife.request.HomeAuthRequest;
import com.fenrirex.mergelife.request.LoginRequest;
import com.fenrirex.mergelife.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SmartHomeActivity extends MenuActivity
{
	String userName;
	/**
	 * remarkHomeId and newRemark hold the pending remark edit; they are read when a successful
	 * HomeRemarkPacket arrives.
	 */
	String remarkHomeId;
	String newRemark;
	Intent msgSendIntent ;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no live
	 * SmartHomeActivity exists.
	 */
	public static SmartHomeActivity instance = null;
	Timer refreshTimer;
	Timer loginTimer;
	PullToRefreshListView homeListView;
	DrawableCenterTextView emptyView;
	HomeListAdapter homeAdapter;
	/**
	 * Holds one Map per home, keyed by itemKeys, with online entries kept in a block at the front;
	 * updateHomeState depends on that ordering.
	 */
	ArrayList homeItems = new ArrayList();
	
	static public SmartHomeActivity getInstance()
	{
		return instance;
	}
	
	private void updateHomeRemark(String id,String remark)
	{
		// Every item whose id matches gets the new remark under the third key, and the adapter is
		// notified after each match.
		Iterator its = homeItems.iterator();
		while(its.hasNext())
		{
			Map data = (Map)its.next();
			if(((String)data.get(itemKeys[0])).equals(id))
			{
				data.put(itemKeys[2], remark);
				homeAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void saveHomeList(ArrayList homeList)
	{
		// Replaces the whole stored table: all rows are deleted first, then each home entry (id,
		// state string, name) is saved. The same HomeTarget instance is refilled and passed for
		// every row.
		HomeTargetDao td = new HomeTargetDao(((IMClientApp)getApplication()).getHomeDb());
		HomeTarget tar = new HomeTarget();
		td.deleteAll();
		Iterator its = homeList.iterator();
		while(its.hasNext())
		{
			ArrayList home = (ArrayList)its.next();
			tar.setHomeId((String)home.get(0));
			// A state that is not a numeric string throws NumberFormatException here, after
			// deleteAll has already run.
			tar.setHomeState(Integer.parseInt((String)home.get(1)));
			tar.setHomeName((String)home.get(2));
			td.saveHomeTarget(tar);
		}
	}
	
	public final void updateHomeState(String home,int state){
		// If the state is unchanged it returns at once. Otherwise it moves the item so the online
		// block stays at the front and refreshes the adapter. If no displayed item matches, only
		// the database row is updated.
		String keyHomeId = itemKeys[0];
		String keyState = itemKeys[1];
		Iterator its = homeItems.iterator();
		
		while(its.hasNext())
		{

			Map data =(Map) its.next();
			if(((String)data.get(keyHomeId)).equals(home))
			{
				int oldState = Integer.parseInt((String)data.get(keyState));
				if(oldState!=state)
				{
					// Counts the leading run of online items. The loop stops at the first offline
					// one, so with the front-block ordering this is both the number of online
					// items and the index where the block ends.
					int onlineNum = 0;
					Iterator onlines = homeItems.iterator();
					while(onlines.hasNext())
					{
						Map map = (Map) onlines.next();
						if(StatusUtil.isOnlineStatus(Integer.parseInt((String)map.get(keyState))))
						{
							onlineNum++;
						}else
						{
							break;
						}
					}
					
					//pos为待更新图标所在位置
					int pos = homeItems.indexOf(data);
					// Stored as a string, matching how the list packet fills each map, because
					// other code parses it back with Integer.parseInt.
					data.put(keyState, ""+state);
					// onlineNum was counted with the item's old state, so it excludes this item
					// when it comes online and includes it when it goes offline. If pos equals
					// onlineNum, the item is already just after the block and no move is needed.
					if(StatusUtil.isOnlineStatus(state))
					{
						//新状态为在线,轮转至第onlineNum+1个位置
						if(onlineNum<pos)
						{
							// Example: with [A on, B on, C off, D off], onlineNum is 2. If D comes
							// online, pos is 3, and rotating sublist 2..3 by 1 gives [A, B, D, C].
							Collections.rotate(homeItems.subList(onlineNum, pos+1),1);
						}
					}else
					{
						// A home going offline moves to the last slot of the online block (index
						// onlineNum-1); if it already sits there (pos+1 == onlineNum), nothing
						// moves.
						if(pos+1 <onlineNum)
						{
							// Example: with [A on, B on, C on, D off], onlineNum is 3. If A goes
							// offline, pos is 0, and rotating sublist 0..2 by -1 gives [B, C, A,
							// D].
							Collections.rotate(homeItems.subList(pos, onlineNum),-1);
						}
					}
					homeAdapter.notifyDataSetChanged();
					return;
				}
				else
					return;
			}
		
		}
		
	    //没有找到场景目标，更新表中的状态
		IMClientApp application = (IMClientApp)getApplication();
		HomeTargetDao td = new HomeTargetDao(application.getHomeDb());
		// Keeps the stored row's state current for a home that is not in the displayed list.
		td.updateField(home, "homeState", state+"");
	}
	
	/**
	 * Index j of each server entry is stored under itemKeys[j]: 0 is the home id, 1 the state
	 * string and 2 the remark or name, the same positions saveHomeList uses. itemViewIds maps
	 * these keys to views in the same order.
	 */
	final String itemKeys[] = {
			"user_name",
			"user_state",
			"remark"
			};
	final int itemViewIds[] = {
    		R.id.userName, 
    		R.id.userState,
    		R.id.signature};
	
	@Override
	public final boolean filterPacket(Response r)
	{
		// Handled packet types return true without calling super; any other response goes to
		// MenuActivity.filterPacket.
		Log.d("SmartHomeActivity","Get home packet");
		if (r instanceof LoginPacket)
		{
			LoginPacket lp = (LoginPacket)r;
			
		
			//登录成功
			if(lp.isSuccess())
			{
				requestHomeList();
			}
			else
			{
				//登录失败，重连
				Log.d("SmartHomeActivity","login failure:reconnect home.");
				// A failed login retries in 3 s, as a failed connect does, with no limit on
				// attempts.
				if(loginTimer == null)
					loginTimer = new Timer(getClass().getSimpleName() + "ReconnectTimer");
				// The task runs on the Timer's background thread, not the UI thread. The single
				// loginTimer is reused, and each failure schedules one more attempt.
				loginTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						loginHomeServer();
					}
				}, 3000);
			}
			
		    return true; 
		}
		else if (r instanceof HomeListPacket)
		{
			// A failed list reply is consumed without touching homeItems or the view.
			if(r.isSuccess())
			{
				Log.d("SmartHomeActivity","Get home packet succussed");
				HomeListPacket glp = (HomeListPacket) r;
				ArrayList datas = glp.getGroups();
				
				ArrayList newList = new ArrayList();
				int onlineNum = 0;
				
				int size = datas.size();
				Log.d("SmartHomeActivity","data size:"+datas.size());
				
				// Online entries are inserted at index onlineNum, so they keep server order among
				// themselves at the front, and the others are appended. For statuses [0,1,2,3] the
				// list grows [0] → [1,0] → [1,0,2] → [1,3,0,2].
				for (int i = 0; i < size; i++) 
				{
					HashMap map = new HashMap();
					ArrayList data = (ArrayList)datas.get(i);
					for(int j = 0;j < data.size();j++)
					{
						// An entry with more than three fields would index past itemKeys and
						// throw.
						map.put(itemKeys[j], (String)data.get(j));
					}
					
					//状态为1、3、4的排在最前面
					int status = Integer.parseInt((String)data.get(1));
					if(status == 1 || status == 3 || status == 4){
						newList.add(onlineNum,map);
						onlineNum++;
					}else{
						newList.add(map);
					}
				}
				
				// A new list replaces homeItems and a new adapter is built over it, rather than
				// changing the old list. The raw server entries, not the sorted maps, are then
				// saved to the database.
				homeItems = newList;
				
				homeAdapter = new HomeListAdapter(
						this, this,
						homeItems,
						itemKeys,
						itemViewIds
				);

				homeListView.a(homeAdapter);
				homeListView.p();
				//存入数据库
				saveHomeList(datas);
			}
		    return true; 
		}
		else if (r instanceof HomeAuthPacket)
		{
			// The waiting dialog is closed first. On success the password is stored, if
			// saveAuthPwd is set, as its bytes passed twice through JLKaes.doc and keyed by
			// receiver and the server's area id; then HomeManageActivity is pushed as a tab. On
			// failure the stored authority for that receiver and area is deleted.
			WaitingDialog.dismissCurrent();
			HomeAuthorityDao hd = new HomeAuthorityDao(((IMClientApp)getApplication()).getHomeDb());
			int serverId = SettingsManager.getInstance().getServerConfig().getArea();
			if(r.isSuccess()){
				//授权成功
				if(saveAuthPwd){
					byte[] tmp = authPwd.getBytes();
					tmp = JLKaes.doc(tmp);
					tmp = JLKaes.doc(tmp);
					hd.saveAuthority(new HomeAuthority(receiver,serverId,tmp));
				}
				Intent sender = new Intent(SmartHomeActivity.this, HomeManageActivity.class);
				sender.putExtra("USERNAME", userName);
				sender.putExtra("RECEIVER", receiver);
				sender.putExtra("AUTHPWD", authPwd);
				sender.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				HomeGroup.getInstance().pushTab("HomeManageActivity", sender);
			}else{
				Toast.makeText(this, "授权码验证错误，请重新输入！", Toast.LENGTH_SHORT).show();
				//删除授权码
				hd.deleteAuthority(receiver, serverId);
			}
			// Reset after either outcome, so the next auth attempt starts with no pending
			// password.
			authPwd = null;
			saveAuthPwd = false;
			return true;
		}
		else if (r instanceof HomeRemarkPacket && r.isSuccess())
		{
			Toast.makeText(this, "修改备注成功", Toast.LENGTH_SHORT).show();
			// Besides the in-memory list, the database row's homeName is set to the remark,
			// matching saveHomeList's use of the third field as the name.
			if(remarkHomeId != null && newRemark != null)
			{
				updateHomeRemark(remarkHomeId,newRemark);
			    IMClientApp application = (IMClientApp)getApplication();
			    HomeTargetDao td = new HomeTargetDao(application.getHomeDb());
			    td.updateField(remarkHomeId, "homeName", newRemark);
			}
			return true;
		}
		return super.filterPacket(r);
	}
	
	@Override
	public final boolean filterPacket(BaseEvent e)
	{
		// Each event here is a request that timed out. A list timeout shows a toast. An auth
		// timeout resets the pending password only while the waiting dialog still shows, so a
		// timeout that arrives after the reply was handled does nothing. A login timeout re-sends
		// the login at once, unlike the 3 s delay after a failed reply.
		if(e instanceof HomeListRequest)
		{
			Toast.makeText(this, "刷新列表超时", Toast.LENGTH_SHORT).show();
			homeListView.p();
			return true;
		}else if(e instanceof HomeAuthRequest){
			if(WaitingDialog.isWaitingShowing()){
				WaitingDialog.dismissCurrent();
				Toast.makeText(this, "登录超时", Toast.LENGTH_SHORT).show();
				authPwd = null;
				saveAuthPwd = false;
			}
		}else
		{
			if(e instanceof LoginRequest)
			{
				//登录超时，再次登录
				Log.d("SmartHomeActivity","timeout:reconnect home.");
				loginHomeServer();
			}
			if(e instanceof HomeRemarkRequest){
				Toast.makeText(this, "修改"+((HomeRemarkRequest)e).getHomeId()+"备注失败", Toast.LENGTH_SHORT).show();
			}
			// Login, remark and any other timeouts also reach super; list and auth timeouts return
			// true without it.
			return super.filterPacket(e);
		}
		return true;
	}
	
	boolean saveAuthPwd;
	String authPwd;
	String receiver;
	
	final void requestHomeList(){
		// userName comes from the Intent or from the saved state, as set in onCreate.
		HomeListRequest scr = new HomeListRequest(userName);
		dispatch(getClientSession().getConnector(), scr);
	}
	Handler connectHandler = new SmartHomeHandler(this);

	public final void loginHomeServer()
	{
		// The credentials are the session account's id and password, not userName.
		String session = getClientSession().getAccount().getId();
		LoginRequest hmr = new LoginRequest(session,getClientSession().getPassword());
		dispatch(getClientSession().getConnector(), hmr);
		
		Log.d("SmartHomeActivity","loginHomeServer");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_main);
		
		instance = this;
		
		// The bundle is non-null only when the activity is recreated; onSaveInstanceState stores
		// userName under "account" for that case.
		if(savedInstanceState == null){
			//正常启动
			userName = getIntent().getStringExtra("USERNAME");
		}else{
			Log.d("SmartHomeActivity","savedInstanceState call");
			//系统回收再恢复
			userName = savedInstanceState.getString("account");
		}
		
		msgSendIntent = new Intent("com.fenrirex.MSG_SEND");
		
		emptyView = (DrawableCenterTextView)findViewById(android.R.id.empty);
		

		homeListView = (PullToRefreshListView)findViewById(R.id.homeListView);
		homeListView.h().a("正在加载授权用户列表...");
		homeListView.a(emptyView);
		
		homeListView.a(new PullRefreshListener(this));
		
		homeListView.a(new HomeItemClickListener(this));
		homeListView.a(new RevokeLongClickListener(this));

		
		// The shared-server flag is copied into the session. On the shared server, the home is
		// marked online in IMClientActivity and the list is requested at once, with no connect or
		// login step here.
		boolean isSharedServer = SettingsManager.getInstance().getServerConfig().isSharedServer();
		Log.d("SmartHomeActivity","isSharedServer:"+isSharedServer);
		getClientSession().setSharedServer(isSharedServer);
		
		if(isSharedServer){
			IMClientActivity.getInstance().setHomeOnline(true);
			requestHomeList();
		}else{
			
			String address = SettingsManager.getInstance().getServerConfig().getCurrentArea().getHomeServerIp();
			// An empty configured IP or a port of 0 falls back to fixed defaults before
			// connecting.
			if(address.equals("")) address = "203.0.113.10";
			
		    int port = SettingsManager.getInstance().getServerConfig().getHomeServerPort();
		    if(port == 0) port = 7000;
			
			this.getClientSession().getConnector().setServer(address, port);
			this.getClientSession().getConnector().connect(connectHandler);
		}
		Log.d("SmartHomeActivity","onCreate");
	}
	
	@Override
	protected void onDestroy() {
		Log.d("SmartHomeActivity","onDestroy");
		super.onDestroy();
		
		// Both timers are cancelled, so no scheduled retry runs after destroy.
		if(refreshTimer!=null)
			refreshTimer.cancel();
		
		if(loginTimer!=null){
			loginTimer.cancel();
			loginTimer = null;
		}
		instance = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false without calling super leaves the Back key unhandled by this activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		  return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		
		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		  
		  Log.d("SmartHomeActivity","onResume(),user:"+userName);
		  Log.d("SmartHomeActivity","onResume(),appuser:"+this.getClientSession().getAccount().getId());

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("account", userName);
	  }
	@Override
	protected void onStop()
	{		
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

}
