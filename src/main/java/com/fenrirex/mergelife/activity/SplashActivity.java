/*
 * Shows a splash layout, then after 2 s posts startupRunnable on versionHandler; both are separate
 * classes that are given this activity. As a PacketFilter it receives the login reply. Success
 * fills the session account, stores the password, opens the user databases and starts
 * IMClientActivity, while a failed login or a timeout leads to LoginActivity. checkVersionUpdate
 * queries a version endpoint with the installed versionCode, stores the update type and address in
 * LoginActivity's static fields, and sends message 2001 to the handler when no JSON came back.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.common.HttpUtils;
import com.fenrirex.mergelife.common.NetworkUtils;
import com.fenrirex.mergelife.listener.PacketFilter;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.packet.LoginPacket;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.LoginRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements PacketFilter{
  String userName;
  /**
   * On a successful login the password is copied into the session; userName is passed on to
   * whichever screen opens next.
   */
  String password;

  public final boolean isNetworkAvailable(){
	  return NetworkUtils.getActiveNetworkInfo(this) != null;
  }
  
  /**
   * info is toasted only when it is non-null. finish removes the splash, so Back does not return
   * to it.
   */
  public final void gotoLoginActivity(String info){
	  
	  Log.d("SplashActivity","failedToStartLoginActivity reason:"+info);
        
	  Intent intent = new Intent();
	  intent.setClass(this, LoginActivity.class);
	  intent.putExtra("USERNAME", userName);
	  startActivity(intent);
      if(info!=null)
    	  Toast.makeText(SplashActivity.this, info,
    		    Toast.LENGTH_SHORT).show();

      finish();
  }
  
  /**
   * Carries both the delayed startup post and message 2001; onDestroy removes the pending startup
   * runnable.
   */
  Handler versionHandler = new SplashHandler(this);
  
	Runnable startupRunnable = new SplashStartRunnable(this);
	
	@Override
	public final boolean filterPacket(Response r)
	{
		if(r instanceof LoginPacket)
		{
			LoginPacket lp = (LoginPacket)r;
			
		
			//登录成功
			if(lp.isSuccess())
			{
			  // The account fields are overwritten from the reply and the account object is set
			  // back on the session.
			  SessionState session = ((IMClientApp)getApplication()).getSession();
			  Account acc = session.getAccount();
			  acc.setId(lp.getUid());
			  acc.setName(lp.getName());
			  acc.setSign(lp.getSign());
			  session.setAccount(acc);
			  // The password is set to the saved password the login was sent with, not to a value from the login reply.
			  session.setPassword(password);
			  // Opened only after the session holds the account from the reply.
			  IMClientApp.getInstance().initUserDatabases();
			  Intent intent = new Intent();
		      intent.setClass(SplashActivity.this, IMClientActivity.class);
		      intent.putExtra("USERNAME", userName);


		      startActivity(intent);

		      finish();

		      // Applies to the activity start and finish just requested.
		      overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			else
			{
				// Code 22 gets its own message and any other failure code a generic one; both then
				// open the login screen with no second toast.
				if(lp.getCode()==22){
					//用户不存在验证信息不匹配
					Toast.makeText(SplashActivity.this, "用户不存在或密码错误",
				    		    Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SplashActivity.this, "登录失败，请重新登录",
				    		    Toast.LENGTH_SHORT).show();
				}
				
				//登录失败，不能进入主界面
			    gotoLoginActivity(null);

			}
			
		    return true; 
		}
		
		
		// Packets other than LoginPacket return false, as not handled here.
		return false;
	}
	
	@Override
	public final boolean filterPacket(BaseEvent e)
	{
		if(e instanceof LoginRequest)
		{
			// The connectors shut down and the login screen opens with the message.
			IMClientApp.getInstance().getSession().shutdownConnectors();
			
			gotoLoginActivity("登录失败：服务器没有响应");
		    return true;
		}

		return false;
	}
	
	/* 检测版本更新
	 */
	public final int checkVersionUpdate() {
		// Stays -1 on a failed request, a null "version" or a JSON error. If "addr" is missing,
		// pendingUpdateType has already been set.
		int versionC = -1;
		
		int v = 0;
		try {
			// If the package lookup fails, versionCode stays 0 in the request.
			v = getPackageManager().getPackageInfo(IMClientApp.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String requestUrl="https://version.example/android/version/get?v="+v;
		JSONObject jsonResult=null;
		try {
			// Any exception from the request or from parsing is swallowed, leaving jsonResult
			// null.
			jsonResult=HttpUtils.parseJson(HttpUtils.doGet(requestUrl));
		} catch (Exception e) {
		}
		
		if(jsonResult==null)
				{
					versionHandler.sendEmptyMessage(2001);
				}
					
			else
			{
				Log.i("SplashActivity", "检测版本更新返回内容："+jsonResult.toString());
	    		try {
					// A JSON null "version" equals null and takes the else branch; a missing
					// "version" key makes get throw JSONException. "type" is read and stored
					// before "addr".
					if(!jsonResult.get("version").equals(null)){
						versionC = jsonResult.getInt("type");
						//保存要更新的内容
						LoginActivity.pendingUpdateType =  versionC;
						LoginActivity.pendingUpdateUrl = jsonResult.getString("addr");
					}else{
						versionC = -1;
					}
	    		}catch (JSONException e) {
					e.printStackTrace();
				}	
		}
		
		return versionC;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
	    // Startup waits 2 s. onDestroy removes the pending runnable so it cannot run after the
	    // activity is gone.
	    versionHandler.postDelayed(startupRunnable, 2000);
	}
	
	@Override
	protected void onDestroy() {
		versionHandler.removeCallbacks(startupRunnable);
		super.onDestroy();
	}
	
	@Override
    protected void onResume() {
		// The screen is locked to portrait again on every resume.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
     }

}
