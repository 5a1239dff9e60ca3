/*
 * Supplies the options menu for activities extending it. Logout is posted as message 1001 to a
 * MenuHandler. Exit asks for confirmation on the app's dialog context. The other items open the
 * alarm log, the settings or the about dialog, and onCreateDialog builds the logout progress
 * dialog for id 10.
 */
package com.fenrirex.mergelife.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.dialog.AboutDialog;
import com.fenrirex.mergelife.widget.MenuWidget;

public class MenuActivity extends ObserverActivity{


	private MenuWidget menuWidget = null;
	protected int timeoutMillis =1000;
	/** The last menu action taken: 1001 logout, 1002 exit. */
	int menuAction;
	
	Handler messageHandler = new MenuHandler(this);
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_logout:
			// Let the handler perform the logout
			Message message=new Message();
			message.what=1001;
			messageHandler.sendMessage(message);
			break;

		case R.id.menu_alarmLog:{
			Intent intent=new Intent(this, AlarmLogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			this.startActivity(intent);
			break;
		}

		case R.id.menu_exit:{

			// Built on IMClientApp's dialog context rather than this activity; cancel goes to
			// MenuCancelListener and confirm to MenuLogoutListener.
			new AlertDialog.Builder(IMClientApp.getInstance().getDialogContext())
			.setIcon(R.drawable.dialog_icon_warning)
			.setTitle("退出程序确认")
			.setMessage("确定要退出程序吗？")
			.setNegativeButton("取消", new MenuCancelListener(this))
			.setPositiveButton("确定",new MenuLogoutListener(this))
			.show();

			break;
		}

		case R.id.menu_about:{
			AboutDialog aboutDialog;
			// When this activity runs inside a parent activity, the about dialog uses the parent
			// as its context.
			if(this.getParent()!=null)
				aboutDialog=new AboutDialog(this.getParent());
			else
				aboutDialog=new AboutDialog(this);
			aboutDialog.show();
			break;
		}

		case R.id.menu_setting:{
			Intent intent=new Intent(this, SettingActivity.class);
			// Settings opens with a config extra and no result request, unlike the login screen's
			// request code 0.
			intent.putExtra("config", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			this.startActivity(intent);
			break;
		}

		default:
			break;
		}


		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		Dialog dialog =null;

		switch (id) {

		case 10:{
			ProgressDialog mLogoutDialog=new ProgressDialog(this);
			mLogoutDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mLogoutDialog.setMessage("正在注销中...");
			mLogoutDialog.setIndeterminate(false);
			mLogoutDialog.setCancelable(true);
			mLogoutDialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog =mLogoutDialog;
			break;
		}


		}

		return dialog;
	}


	/**
	 * Always shows the menu, with no check of any running state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}


}
