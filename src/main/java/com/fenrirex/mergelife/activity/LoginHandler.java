/*
 * Bound to the looper of the thread that builds it, this handler turns numbered messages into
 * login-screen actions: update download progress, the outcome of connecting to the server, update
 * prompts, removing a saved account, picking an account from history and choosing a server area.
 * It reads and writes LoginActivity's fields directly, and shares the static progressDialog with
 * UpdateDownloadClickListener and pendingUpdateUrl with the senders of messages 2000 and 2001.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.request.LoginRequest;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;

import java.io.File;

final class LoginHandler
    extends Handler {

  LoginHandler(LoginActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 2:
        int progress = msg.arg1;
        // Progress in arg1 is dropped while the dialog is not showing, for example after it has
        // been dismissed.
        if (LoginActivity.progressDialog.isShowing()) {
          LoginActivity.progressDialog.setProgress(progress);
        }
        break;

      case 500:
        int connectResult = msg.arg1;
        Log.d("LoginActivity", (new StringBuilder("connect result:")).append(connectResult).toString());
        // arg1 is 0 on success, -2 on timeout and any other value on other failures; both failure
        // branches restore the login layout and clear loggingIn so a new attempt can start.
        if (connectResult == 0) {
          final String inputAccount = activity.accountEdit.getText().toString();
          String inputPwd = activity.passwordEdit.getText().toString();
          final LoginRequest pkt = new LoginRequest(inputAccount, inputPwd);
          // Account and password are stored in the session before the request is sent; replies go
          // to the activity as filter.
          IMClientApp.getInstance().getSession().logout(inputAccount);
          IMClientApp.getInstance().getSession().setPassword(inputPwd);
          pkt.setFilter(activity);
          pkt.setRetryCount(1);
          pkt.sendWith(IMClientApp.getInstance().getSession().getMainConnector());
        } else if (connectResult == -2) {
          Toast.makeText(activity, "\u8FDE\u63A5\u670D\u52A1\u5668\u8D85\u65F6", Toast.LENGTH_SHORT).show();
          activity.setContentView(activity.loginView);
          activity.loggingIn = false;
        } else {
          Toast.makeText(activity, "\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25", Toast.LENGTH_SHORT).show();
          activity.setContentView(activity.loginView);
          activity.loggingIn = false;
        }
        break;

      case 2000:
        activity.showForcedUpdateDialog(LoginActivity.pendingUpdateUrl);
        break;

      case 2001:
        activity.showUpdateDialog(LoginActivity.pendingUpdateUrl);
        break;

      case 0:
        // Removes the account's key from the "accounts" prefs; commit()
        // writes synchronously, before clearing the account field below reads the history again.
        SharedPreferences accounts = activity.getSharedPreferences("accounts", Context.MODE_PRIVATE);
        SharedPreferences.Editor accountsEditor = accounts.edit();
        // msg.obj is the account name, used both as the key removed here and as the name of that
        // account's own preferences file below.
        accountsEditor.remove((String) msg.obj);
        accountsEditor.commit();
        activity.accountHistoryAdapter.notifyDataSetChanged();
        // When no accounts remain, the popup closes and the remembered last user is cleared;
        // otherwise LastUser becomes the first remaining entry, so a history of [b, c] makes it
        // "b".
        if (activity.accountHistory.isEmpty()) {
          activity.dismissAccountPopup();
          activity.accountEdit.setText("");
          activity.accountEdit.requestFocus();
          SettingsManager.putDefaultPreference(activity, "LastUser", "");
        } else {
          activity.accountPopup.update();
          SettingsManager.putDefaultPreference(activity, "LastUser", (String) activity.accountHistory.get(0));
        }
        Context context = activity.getApplicationContext();
        String sharedPreferenceName = (String) msg.obj;
        // The account's own preferences are emptied before their XML file, whose path is built
        // from the package name, is deleted from shared_prefs.
        if (sharedPreferenceName != null && context != null) {
          SharedPreferences userPrefs = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
          SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
          userPrefsEditor.clear();
          userPrefsEditor.commit();
        }
        String packName = context.getPackageName();
        String prefsFile = (new StringBuilder("/data/data/")).append(packName).append("/shared_prefs/").append(sharedPreferenceName).append(".xml").toString();
        File file = new File(prefsFile);
        if (file.exists()) {
          file.delete();
        }
        break;

      case 1:
        // arg1 is the index of the picked row in accountHistory; focus moves to the password field
        // so it can be typed next.
        activity.accountEdit.setText((CharSequence) activity.accountHistory.get(msg.arg1));
        activity.passwordEdit.requestFocus();
        activity.dismissAccountPopup();
        break;

      case 1001:
        int areaId = msg.arg1;
        final AreaInfo areaInfo;
        // The custom entry opens a dialog, and LoginCustomAreaCallback applies the change later;
        // any other id indexes the built-in areas.
        if (areaId == ServerConfig.customAreaId) {
          UiUtils.showCustomServerDialog(activity, new LoginCustomAreaCallback(this));
        } else {
          areaInfo = ServerConfig.getAreaAt(areaId);
          ServerConfig newConfig = SettingsManager.getInstance().getServerConfig();
          newConfig.setArea(areaInfo.getId());
          AreaInfo currentArea = newConfig.getCurrentArea();
          activity.serverText.setText(currentArea.getOperatorName());
          SettingsManager.getInstance().setServerConfig(newConfig);
          activity.serverIp = currentArea.getHomeServerIp();
          activity.serverPort = currentArea.getHomeServerPort();
        }
        // The server popup closes in both branches, before a custom dialog has been submitted.
        activity.serverPopup.dismiss();
        break;
    }
  }

  final LoginActivity activity;
}
