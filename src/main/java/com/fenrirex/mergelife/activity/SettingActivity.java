/*
 * Builds a preferences screen from an XML resource and trims it according to the launching Intent.
 * The "network" extra keeps the server category and wires the shared-server toggle; without it,
 * that category is removed. The "config" extra loads the current account's UserConfig through
 * SettingsManager and binds the alarm checkboxes and the ring-path entry to it; without it, the
 * alarm category is removed. Listener classes receive this activity, and onActivityResult writes a
 * chosen ring file back into config and saves it under userName.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Window;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.ActivityStack;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.path.UserConfig;

public class SettingActivity extends PreferenceActivity {
	
	String userName;
	/**
	 * config, userName and the alarm preference fields are assigned only in the "config" branch of
	 * onCreate; otherwise they stay null, which is why onResume checks config and
	 * alarmRingPathPref before using them.
	 */
	UserConfig config;
	CheckBoxPreference alarmSoundPref;
	CheckBoxPreference alarmVibratePref;
	private CheckBoxPreference alarmNotifyPref;
	private CheckBoxPreference alarmRingSetPref;
	PreferenceScreen alarmRingPathPref;
    
    // Server address fields are disabled while the shared server is used
    final void useSharedServer(boolean shared)
    {
    	// Both keys must exist in the loaded XML: findPreference returns null for a missing key,
    	// and the setEnabled calls would then throw.
    	EditTextPreference ipAddrPref = (EditTextPreference)findPreference("HomeServerIP");
    	EditTextPreference portPref = (EditTextPreference)findPreference("HomeServerPort");
    	
    	if(shared){
    		ipAddrPref.setEnabled(false);
	    	portPref.setEnabled(false);
    	}else{
    		ipAddrPref.setEnabled(true);
	    	portPref.setEnabled(true);
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with RESULT_OK is handled, so a cancelled pick leaves the title and
		// config unchanged. This relies on config and userName having been set by the config
		// branch of onCreate.
		if(requestCode == 10&&resultCode == Activity.RESULT_OK){
			 String rpath = data.getStringExtra("ChoosedFilePath");
			 alarmRingPathPref.setTitle(FileUtils.getFileName(rpath));
			 // Clearing the summary drops any earlier "file no longer exists" notice, because a
			 // file was just picked.
			 alarmRingPathPref.setSummary("");
			 // The path is written to config and saved under userName at once, so the choice
			 // persists without a separate save step.
			 config.setAlarmRingPath(rpath);
			 SettingsManager.getInstance().saveUserConfig(config, userName);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

				
		// Window features have to be requested before any content is added, so this runs before
		// addPreferencesFromResource sets up the list.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.setting);
		
		// Pushed onto the app-wide ActivityStack here and removed in onDestroy, so the stack holds
		// this activity only while it lives.
		ActivityStack.getInstance().push(this);
		final PreferenceScreen mainPrefScreen = (PreferenceScreen)findPreference(this.getString(R.string.setting_key_screen));
		
		Intent intent = getIntent();
		
		// useSharedServer is called only in this branch, where the server fields are still
		// present; in the else branch their category is removed.
		if(intent.getBooleanExtra("network", false)){
			final CheckBoxPreference shareServerPref = (CheckBoxPreference)findPreference(this.getString(R.string.setting_key_sharedserver));
	    	shareServerPref.setOnPreferenceClickListener(new ToggleSettingListener(this));
	    	// Applies the saved checkbox state once at start, so the IP and port fields open
	    	// already enabled or disabled to match it.
	    	useSharedServer(shareServerPref.isChecked());
		}else{
			mainPrefScreen.removePreference((PreferenceCategory)findPreference(this.getString(R.string.setting_key_network)));
		}
	
    	if(intent.getBooleanExtra("config", false)){
    		// The session account's id is the key under which this user's config is loaded here
    		// and saved in onActivityResult.
    		userName = IMClientApp.getInstance().getSession().getAccount().getId();
     		config = SettingsManager.getInstance().switchUser(userName);
     		
     		alarmSoundPref = (CheckBoxPreference)findPreference(getString(R.string.setting_key_alarmsound));
     		alarmVibratePref = (CheckBoxPreference)findPreference(getString(R.string.setting_key_alarmvibrate));
     		alarmNotifyPref = (CheckBoxPreference)findPreference(getString(R.string.setting_key_alarmnotify));
     		alarmRingSetPref = (CheckBoxPreference)findPreference(getString(R.string.setting_key_alarmring_set));
     		alarmRingPathPref = (PreferenceScreen)findPreference(getString(R.string.setting_key_alarmring_path));
     		
     		alarmSoundPref.setChecked(config.isAlarmMsgSound());
     		alarmVibratePref.setChecked(config.isAlarmMsgVibrate());
     		alarmNotifyPref.setChecked(config.isAlarmNotify());
     		alarmRingSetPref.setChecked(config.isAlarmRingSet());
     		String rpath = config.getAlarmRingPath();
     		// The literal "default" marks the built-in tone. Any other value is treated as a file
     		// path: its file name becomes the title, and a missing file gets a warning summary.
     		if(rpath.equals("default")){
     			alarmRingPathPref.setTitle("使用默认提示音");
     		}else{
     			alarmRingPathPref.setTitle(FileUtils.getFileName(rpath));
     			if(!FileUtils.exists(rpath)){
     				alarmRingPathPref.setSummary("该文件已不存在，将使用默认提示音");
     			}
     		}
     		
     		// When notification is off, sound and vibrate are both unchecked and disabled, so they
     		// never show as on under a disabled notification.
     		if(!alarmNotifyPref.isChecked()){
     			alarmSoundPref.setEnabled(false);
     			alarmSoundPref.setChecked(false);
     			alarmVibratePref.setEnabled(false);
     			alarmVibratePref.setChecked(false);
     		}
     		
     		// The ring-path entry is usable only while the custom-ring box is checked.
     		if(!alarmRingSetPref.isChecked()){
     			alarmRingPathPref.setEnabled(false);
     		}
     		
     		alarmSoundPref.setOnPreferenceClickListener(new AlarmSoundPrefListener(this));
     		alarmVibratePref.setOnPreferenceClickListener(new AlarmVibratePrefListener(this));
     		alarmNotifyPref.setOnPreferenceClickListener(new AlarmNotifyPrefListener(this));
     		alarmRingSetPref.setOnPreferenceClickListener(new CustomRingPrefListener(this));
     		alarmRingPathPref.setOnPreferenceClickListener(new FileSelectPrefListener(this));
    	}else{
    		findPreference(getString(R.string.setting_key_msgnoti));
    		// Without the "config" extra the alarm category is removed, leaving config and the
    		// alarm fields null.
    		mainPrefScreen.removePreference((PreferenceCategory)findPreference(getString(R.string.setting_key_alarmnoti)));
    	}
		
		PreferenceScreen showInfoPref = (PreferenceScreen)findPreference(getString(R.string.setting_key_about));
		// The about entry is wired in every case, so its key must exist in the XML whatever extras
		// were passed.
		showInfoPref.setOnPreferenceClickListener(new ShowInfoPrefListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
	}
	
	@Override
	protected void onResume() {
		IMClientApp.getInstance().setCurActivity(this);  
		
		// Re-checks the ring file on every resume, because the file may have been deleted while
		// the screen was away. The null checks skip this when the config branch did not run.
		if(config!=null&&alarmRingPathPref!=null){
			if(!config.getAlarmRingPath().equals("default")&&!FileUtils.exists(config.getAlarmRingPath())){
				alarmRingPathPref.setSummary("该文件已不存在，将使用默认提示音");
			}
		}
		
		super.onResume();
		 
	}
	@Override
	protected void onStart() {
		// Works as a pair with onUserLeaveHint: the app's foreground flag is set to false while
		// this screen is started and to true when the user navigates away from it.
		IMClientApp.getInstance().setForeground(false);
		super.onStart();
	}
	@Override
	protected void onUserLeaveHint() {
		Log.d("SettingActivity","onUserLeaveHint");
		IMClientApp.getInstance().setForeground(true);
		super.onUserLeaveHint();
	}
}
