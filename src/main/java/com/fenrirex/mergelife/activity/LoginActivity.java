/*
 * Runs the login screen: it builds the form with account-history and server-area lists, restores a
 * user's saved options and stored password, connects, and reacts to the server's answer. onCreate
 * loads the server config and the last user. It then waits for the login button, or connects at
 * once when started with AUTO_LOGIN and no update is queued. While connecting, showLoggingView
 * swaps in a progress layout and sets loggingIn, which BACK, the options menu and configuration
 * changes all check. Answers arrive through the two filterPacket methods: a LoginPacket is kept in
 * loginResult, and handleLoginResult either saves the account and opens IMClientActivity or
 * returns to the form.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.Base64Util;
import com.fenrirex.mergelife.dialog.AboutDialog;
import com.fenrirex.mergelife.listener.PacketFilter;
import com.fenrirex.mergelife.jni.JLKaes;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.protocol.BaseEvent;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements PacketFilter so the session can hand this screen both responses and events; the same
 * handler is given to both list adapters and to the connector.
 */
public class LoginActivity extends Activity implements PacketFilter {
    TextView registerText;
    View loginView;
    EditText accountEdit;
    EditText passwordEdit;
    CheckBox savePwdCheck;
    CheckBox autoLoginCheck;
    Button loginButton;
    ImageButton accountHistoryButton;
    ImageButton serverSwitchButton;
    com.fenrirex.mergelife.adapter.AccountListAdapter accountHistoryAdapter;
    com.fenrirex.mergelife.adapter.SimpleAccountListAdapter serverAdapter;
    TextView serverText;
    /**
     * Backing list of accountHistoryAdapter; filterAccounts clears and refills this same instance
     * in place, so the adapter sees the change after notifyDataSetChanged.
     */
    ArrayList accountHistory;
    ArrayList serverNames;
    PopupWindow serverPopup;
    PopupWindow accountPopup;
    ListView accountList;
    ListView serverList;
    String currentUser;
    com.fenrirex.mergelife.common.ViewState viewState;
    CheckBox acceptTroopMsgCheck;
    CheckBox bootStartCheck;
    CheckBox hiddenLoginCheck;
    CheckBox silentLoginCheck;
    Button cancelLoginButton;
    TextView forgetPwdText;
    Handler handler;
    String serverIp;
    int serverPort;
    public static ProgressDialog progressDialog;
    ImageView loginDotsView;
    /**
     * Latest LoginPacket from the server; handleLoginResult consumes it and sets it back to null,
     * so a second call without a new packet does nothing.
     */
    com.fenrirex.mergelife.packet.LoginPacket loginResult;
    boolean popupShowing;
    /**
     * Set by showLoggingView and cleared on failure, on cancel by BACK and when a LoginRequest
     * event returns; onConfigurationChanged and onPrepareOptionsMenu read it.
     */
    boolean loggingIn;
    boolean autoLoginPending;
    /**
     * Static so the value can be set before this screen is created; onCreate shows the optional
     * dialog for 0 and the forced one for 1, and any value of 0 or more also blocks auto login.
     */
    public static int pendingUpdateType = -1;
    public static String pendingUpdateUrl = "";

    /**
     * The handler is made at construction so it already exists when initViews passes it to the
     * adapters.
     */
    public LoginActivity() {
        popupShowing = false;
        loggingIn = false;
        autoLoginPending = false;
        handler = new LoginHandler(this);
    }

    /**
     * Inflates activity_login once into loginView and keeps it, so later steps can switch back to
     * the form with setContentView. Server names come from ServerConfig areas in index order;
     * account names come from loadAccountNames. onConfigurationChanged calls this again, which
     * replaces every view, list and adapter, so anything held in the old views must be read before
     * the call.
     */
    private void initViews() {
        serverNames = new ArrayList();
        int count = com.fenrirex.mergelife.path.ServerConfig.getAreaCount();
        for (int index = 0; index < count; index++) {
            serverNames.add(com.fenrirex.mergelife.path.ServerConfig.getAreaAt(index).getOperatorName());
        }

        serverAdapter = new com.fenrirex.mergelife.adapter.SimpleAccountListAdapter(serverNames, this, handler);
        loginView = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        super.setContentView(loginView);
        accountEdit = (EditText) findViewById(R.id.accountEdit);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.btnLogin);
        accountHistoryButton = (ImageButton) findViewById(R.id.btnHistoryAccounts);
        serverSwitchButton = (ImageButton) findViewById(R.id.btn_login_server_switch);
        savePwdCheck = (CheckBox) findViewById(R.id.cbSavePwd);
        autoLoginCheck = (CheckBox) findViewById(R.id.cbAutoLogin);
        acceptTroopMsgCheck = (CheckBox) findViewById(R.id.cbAcceptTroopMsg);
        bootStartCheck = (CheckBox) findViewById(R.id.cbBootStart);
        hiddenLoginCheck = (CheckBox) findViewById(R.id.cbHiddenLogin);
        silentLoginCheck = (CheckBox) findViewById(R.id.cbSilentLogin);
        forgetPwdText = (TextView) findViewById(R.id.tv_login_forget_pwd);
        forgetPwdText.setOnClickListener(new RetrievePwdClickListener(this));
        registerText = (TextView) findViewById(R.id.tv_login_register);
        // Underlines the register link by wrapping the resource string in u tags and parsing it
        // with Html.fromHtml.
        registerText.setText(Html.fromHtml((new StringBuilder("<u>")).append(getResources().getString(R.string.register_new_account)).append("</u>").toString()));
        registerText.setOnClickListener(new RegisterClickListener(this));
        serverText = (TextView) findViewById(R.id.tv_login_server);
        com.fenrirex.mergelife.path.ServerConfig.isAreaMode();
        accountEdit.addTextChangedListener(new AccountTextWatcher(this));
        savePwdCheck.setOnCheckedChangeListener(new PasswordCheckChangeListener(this));
        autoLoginCheck.setOnCheckedChangeListener(new RememberCheckChangeListener(this));
        // The server and account lists are created here but not added to loginView.
        serverList = new ListView(this);
        serverList.setCacheColorHint(Color.TRANSPARENT);
        serverList.setDivider(getResources().getDrawable(R.drawable.list_divider));
        serverList.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_popup_item_selector));
        serverList.setAdapter(serverAdapter);
        accountList = new ListView(this);
        accountList.setCacheColorHint(Color.TRANSPARENT);
        accountList.setDivider(getResources().getDrawable(R.drawable.list_divider));
        accountList.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_popup_item_selector));
        accountHistory = loadAccountNames();
        accountHistoryAdapter = new com.fenrirex.mergelife.adapter.AccountListAdapter(accountHistory, this, handler);
        accountList.setAdapter(accountHistoryAdapter);
        accountHistoryButton.setOnClickListener(new AccountDropdownClickListener(this));
        serverSwitchButton.setOnClickListener(new LoginDropdownListener(this));
        loginButton.setOnClickListener(new LoginSubmitListener(this));
    }

    /**
     * Copies the last user and the current area's ip and port into fields, sets the transport,
     * then saves the config. It runs again after the settings screen returns,
     * so a server picked there takes effect.
     */
    private void loadServerConfig() {
        com.fenrirex.mergelife.path.ServerConfig serverConfig = com.fenrirex.mergelife.path.SettingsManager.getInstance().getServerConfig();
        currentUser = serverConfig.getLastUser();
        serverIp = serverConfig.getCurrentArea().getHomeServerIp();
        serverPort = serverConfig.getCurrentArea().getHomeServerPort();
        Log.d("LoginActivity", (new StringBuilder("ServerIP:")).append(serverIp).toString());
        com.fenrirex.mergelife.app.IMClientApp.getInstance().getSession().setUseUdp(serverConfig.isUdpConnect());
        com.fenrirex.mergelife.app.IMClientApp.getInstance().getSession().setUseUdp(false);
        com.fenrirex.mergelife.path.SettingsManager.getInstance().setServerConfig(serverConfig);
    }

    /**
     * Returns every key of the private accounts preferences, where handleLoginResult stores each
     * successful login name with its login time, in the order SettingsManager.sortedEntries gives;
     * an empty file gives an empty list.
     */
    private ArrayList loadAccountNames() {
        Map.Entry entries[] = com.fenrirex.mergelife.path.SettingsManager.sortedEntries(getSharedPreferences("accounts", MODE_PRIVATE).getAll());
        int entriesCount = entries.length;
        ArrayList accounts = new ArrayList();
        for (int i = 0; i < entriesCount; i++) {
            accounts.add((String) entries[i].getKey());
        }

        return accounts;
    }

    /**
     * Narrows the account history to the accounts that start with the typed text. A saved account
     * typed in full lists them all again and loads its saved options and password.
     */
    final void filterAccounts(String text) {
        ArrayList accounts = loadAccountNames();
        // Example: with saved names a1, a2 and b1, typing a lists a1 and a2; typing b1 matches a
        // saved name exactly, so all three are listed and b1's options are filled in.
        boolean saved = accounts.contains(text);
        accountHistory.clear();
        for (int i = 0; i < accounts.size(); i++) {
            if (saved || ((String) accounts.get(i)).startsWith(text))
                accountHistory.add(accounts.get(i));
        }
        accountHistoryAdapter.notifyDataSetChanged();
        if (saved)
            fillAccountFields(text);
    }

    /**
     * Replaces the content with the logining layout while loginView stays held for the return. A
     * posted runnable starts the dots animation 50 ms after setContentView.
     */
    final void showLoggingView() {
        View loggingView = getLayoutInflater().inflate(R.layout.logining, null);
        loginDotsView = (ImageView) loggingView.findViewById(R.id.ivDots);
        cancelLoginButton = (Button) loggingView.findViewById(R.id.btnLoginCancel);
        cancelLoginButton.setOnClickListener(new CloseConnectorClickListener(this));
        loggingIn = true;
        super.setContentView(loggingView);
        handler.postDelayed(new StartAnimationRunnable(this), 50L);
    }

    /** Drops what a previous attempt left: its pending result and an open account popup. */
    final void resetState() {
        loginResult = null;
        dismissAccountPopup();
    }

    /**
     * Hides the keyboard using the window token of the given activity's decor view.
     */
    final void hideSoftInput(Activity activity) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * switchUser loads the account's UserConfig, and each checkbox takes its saved flag. With
     * savePwd off, the password field is cleared. With it on, a stored plain password is turned
     * into the stored form (JLKaes.doc applied twice, then Base64) when none exists yet. Otherwise
     * an existing stored form is reversed (Base64 decode, JLKaes.undoc twice, trim). When both are
     * empty, the field is cleared.
     */
    final void fillAccountFields(String account) {
        com.fenrirex.mergelife.path.UserConfig userConfig = com.fenrirex.mergelife.path.SettingsManager.getInstance().switchUser(account);
        savePwdCheck.setChecked(userConfig.isSavePwd());
        autoLoginCheck.setChecked(userConfig.isAutoLogin());
        acceptTroopMsgCheck.setChecked(userConfig.isAcceptTroopMsg());
        bootStartCheck.setChecked(userConfig.isBootStart());
        hiddenLoginCheck.setChecked(userConfig.isHiddenLogin());
        silentLoginCheck.setChecked(userConfig.isSilentLogin());
        if (userConfig.isSavePwd()) {
            String password;
            if (!userConfig.getPassword().equals("")) {
                // Only the plain password is stored: encrypt it and keep the encrypted form
                if (userConfig.getEncryptedPassword().equals("")) {
                    password = Base64Util.encode(JLKaes.doc(JLKaes.doc(userConfig.getPassword().getBytes())));
                    userConfig.setEncryptedPassword(password);
                    userConfig.saveEncryptedPassword(password);
                    passwordEdit.setText(userConfig.getPassword());
                } else {
                    // The decoded bytes become a String in the platform charset and are trimmed
                    // before display.
                    passwordEdit.setText((new String(JLKaes.undoc(JLKaes.undoc(Base64Util.decode(userConfig.getEncryptedPassword()))))).trim());
                }
                // Runs after both inner branches, so the plain Password preference is blanked
                // whether or not a stored form already existed.
                userConfig.savePreference("Password", "");
            } else
            if (!userConfig.getEncryptedPassword().equals(""))
                passwordEdit.setText((new String(JLKaes.undoc(JLKaes.undoc(Base64Util.decode(userConfig.getEncryptedPassword()))))).trim());
            else
                passwordEdit.setText("");
        } else {
            passwordEdit.setText("");
        }
    }

    /**
     * Returns true only for a LoginPacket; a CodeTextPacket is acted on but still returns false.
     * On login success the session gets an Account built from the packet and the typed password,
     * and the user databases are set up before handleLoginResult opens the main screen. For a
     * successful CodeTextPacket with a real url, update type 1 shows the optional dialog and type
     * 2 the forced one; other types do nothing.
     */
    @Override
    public final boolean filterPacket(com.fenrirex.mergelife.protocol.Response packet) {
        boolean filterSucceed = false;
        if (packet instanceof com.fenrirex.mergelife.packet.LoginPacket) {
            loginResult = (com.fenrirex.mergelife.packet.LoginPacket) packet;
            if (loginResult.isSuccess()) {
                com.fenrirex.mergelife.app.SessionState im = ((IMClientApp) getApplication()).getSession();
                Account account = new Account();
                account.setId(loginResult.getUid());
                account.setName(loginResult.getName());
                account.setSign(loginResult.getSign());
                im.setAccount(account);
                im.setPassword(passwordEdit.getText().toString());
                IMClientApp.getInstance().initUserDatabases();
            }
            handleLoginResult();
            filterSucceed = true;
        } else
        if (packet instanceof com.fenrirex.mergelife.packet.CodeTextPacket) {
            com.fenrirex.mergelife.packet.CodeTextPacket codeTextPacket = (com.fenrirex.mergelife.packet.CodeTextPacket) packet;
            if (codeTextPacket.isSuccess() && !codeTextPacket.getUrl().equals("noAddress")) {
                String url = codeTextPacket.getUrl();
                if (codeTextPacket.getUpdateType() == 1)
                    showUpdateDialog(url);
                else
                if (codeTextPacket.getUpdateType() == 2)
                    showForcedUpdateDialog(url);
            } else {
                // A failed update query or the noAddress url falls back to handleLoginResult,
                // which acts only if a LoginPacket is still held.
                Toast.makeText(this, "\u83B7\u53D6\u66F4\u65B0\u5185\u5BB9\u5931\u8D25", Toast.LENGTH_SHORT).show();
                handleLoginResult();
            }
        }
        return filterSucceed;
    }

    /**
     * A LoginRequest event coming back here restores the form, marks viewState as LOGIN_VIEW,
     * closes the session's connectors and clears loggingIn; other events are left unclaimed.
     */
    @Override
    public final boolean filterPacket(BaseEvent event) {
        boolean filterSucceed = false;
        if (event instanceof com.fenrirex.mergelife.request.LoginRequest) {
            super.setContentView(loginView);
            viewState = com.fenrirex.mergelife.common.ViewState.LOGIN_VIEW;
            IMClientApp.getInstance().getSession().shutdownConnectors();
            Toast.makeText(this, "\u767B\u5F55\u5931\u8D25\uff1A\u670D\u52A1\u5668\u6CA1\u6709\u54CD\u5E94", Toast.LENGTH_SHORT).show();
            loggingIn = false;
            filterSucceed = true;
        }
        return filterSucceed;
    }

    /**
     * Does nothing when the popup was never created or is already hidden, so callers need no check
     * of their own.
     */
    final void dismissAccountPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
            popupShowing = false;
        }
    }

    /**
     * Not cancelable and offers only the positive button, so the only way out is
     * UpdateDownloadClickListener with this url.
     */
    public final void showForcedUpdateDialog(String url) {
        com.fenrirex.mergelife.dialog.CustomDialog customDialog = new com.fenrirex.mergelife.dialog.CustomDialog(this);
        customDialog.setTitleText("\u7248\u672C\u66F4\u65B0");
        customDialog.setMessage("\u68C0\u6D4B\u5230\u65B0\u7248\u672C\n\u8BF7\u66F4\u65B0\u540E\u91CD\u65B0\u767B\u5F55\u3002");
        customDialog.setCancelable(false);
        customDialog.setPositiveButton(R.string.ok, new UpdateDownloadClickListener(this, url));
        customDialog.show();
    }

    /**
     * Adds a negative button that the forced variant lacks.
     */
    public final void showUpdateDialog(String url) {
        com.fenrirex.mergelife.dialog.CustomDialog customDialog = new com.fenrirex.mergelife.dialog.CustomDialog(this);
        customDialog.setTitleText("\u7248\u672C\u66F4\u65B0");
        customDialog.setMessage("\u68C0\u6D4B\u5230\u65B0\u7248\u672C\uFF0C\u662F\u5426\u66F4\u65B0\uFF1F");
        customDialog.setPositiveButton(R.string.ok, new BackgroundUpdateClickListener(this, url));
        customDialog.setNegativeButton(R.string.cancel, new RetryLoginClickListener(this));
        customDialog.show();
    }

    /**
     * True whenever any active network info exists; the connection itself is not tested.
     */
    public final boolean isNetworkAvailable() {
        return com.fenrirex.mergelife.common.NetworkUtils.getActiveNetworkInfo(this) != null;
    }

    /**
     * No-op without a stored result. On success it records the typed account as LastUser and
     * stamps it in accounts with the current time, which feeds loadAccountNames. It copies all six
     * checkboxes into the UserConfig, stores the password form only when savePwdCheck is set,
     * saves, and opens IMClientActivity. On failure code 22 gets its own toast, other codes a
     * generic one; the form returns and the connectors close. Either way loginResult ends up null.
     */
    public final void handleLoginResult() {
        if (loginResult != null) {
            if (loginResult.isSuccess()) {
                Log.d("LoginActivity", "\u767B\u5F55\u6210\u529F");
                viewState = com.fenrirex.mergelife.common.ViewState.MAIN_VIEW;
                currentUser = accountEdit.getText().toString();
                com.fenrirex.mergelife.path.SettingsManager.putDefaultPreference(this, "LastUser", currentUser);
                String account = currentUser;
                long currentTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = getSharedPreferences("accounts", MODE_PRIVATE).edit();
                editor.putLong(account, currentTime);
                editor.commit();
                com.fenrirex.mergelife.path.SettingsManager settingsManager = com.fenrirex.mergelife.path.SettingsManager.getInstance();
                com.fenrirex.mergelife.path.UserConfig userConfig = settingsManager.switchUser(currentUser);
                userConfig.setSavePwd(savePwdCheck.isChecked());
                userConfig.setAutoLogin(autoLoginCheck.isChecked());
                userConfig.setAcceptTroopMsg(acceptTroopMsgCheck.isChecked());
                userConfig.setBootStart(bootStartCheck.isChecked());
                userConfig.setHiddenLogin(hiddenLoginCheck.isChecked());
                userConfig.setSilentLogin(silentLoginCheck.isChecked());
                if (savePwdCheck.isChecked()) {
                    // Same stored form that fillAccountFields builds and reverses, so the next
                    // visit can restore the password.
                    String password = Base64Util.encode(JLKaes.doc(JLKaes.doc(passwordEdit.getText().toString().getBytes())));
                    userConfig.setEncryptedPassword(password);
                } else {
                    userConfig.setEncryptedPassword("");
                }
                settingsManager.saveUserConfig(userConfig, currentUser);
                Intent intent = new Intent();
                intent.setClass(this, IMClientActivity.class);
                intent.putExtra("USERNAME", currentUser);
                startActivity(intent);
                // Finishing removes the login screen from the back stack once the main screen
                // starts.
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                Log.d("LoginActivity", (new StringBuilder("Login Failed  ID:")).append(loginResult.getUid()).toString());
                if (loginResult.getCode() == 22)
                    Toast.makeText(this, "\u7528\u6237\u4E0D\u5B58\u5728\u6216\u5BC6\u7801\u9519\u8BEF", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "\u767B\u5F55\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55", Toast.LENGTH_SHORT).show();
                super.setContentView(loginView);
                loggingIn = false;
                IMClientApp.getInstance().getSession().shutdownConnectors();
            }
            loginResult = null;
        }
    }

    /**
     * Request 0 is the settings screen opened from the options menu, and its return reloads the
     * server config. Request 1 with result 10 carries a newly registered id in reg_id: its options
     * load, the id is entered, and the server label and address follow the current area.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            Log.d("LoginActivity", "return LoginActivity");
            loadServerConfig();
        } else
        if (requestCode == 1 && resultCode == 10) {
            String newId = data.getStringExtra("reg_id");
            fillAccountFields(newId);
            accountEdit.setText(newId);
            // Cleared after fillAccountFields so that no password it restored stays in the field,
            // and focus moves there for typing.
            passwordEdit.setText("");
            passwordEdit.requestFocus();
            com.fenrirex.mergelife.path.AreaInfo area = com.fenrirex.mergelife.path.SettingsManager.getInstance().getServerConfig().getCurrentArea();
            serverText.setText(area.getOperatorName());
            serverIp = area.getHomeServerIp();
            serverPort = area.getHomeServerPort();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilding with initViews would lose what the user entered, so all fields, checkboxes and
     * focus are read first and written back after. The popup is closed before the views are
     * replaced. If a login was running, the logging view is shown again, which also restarts its
     * animation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("LoginActivity", "onConfigurationChanged");
        if (popupShowing)
            dismissAccountPopup();
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        boolean isSavePassword = savePwdCheck.isChecked();
        boolean isAutoLogin = autoLoginCheck.isChecked();
        boolean isAcceptTroopMsg = acceptTroopMsgCheck.isChecked();
        boolean isBootStart = bootStartCheck.isChecked();
        boolean isHiddenLogin = hiddenLoginCheck.isChecked();
        boolean isSilentLogin = silentLoginCheck.isChecked();
        boolean accountFocus = accountEdit.isFocused();
        boolean passwordFocus = passwordEdit.isFocused();
        initViews();
        accountEdit.setText(account);
        passwordEdit.setText(password);
        savePwdCheck.setChecked(isSavePassword);
        autoLoginCheck.setChecked(isAutoLogin);
        acceptTroopMsgCheck.setChecked(isAcceptTroopMsg);
        bootStartCheck.setChecked(isBootStart);
        hiddenLoginCheck.setChecked(isHiddenLogin);
        silentLoginCheck.setChecked(isSilentLogin);
        com.fenrirex.mergelife.path.ServerConfig serverConfig = com.fenrirex.mergelife.path.SettingsManager.getInstance().getServerConfig();
        serverText.setText(serverConfig.getCurrentArea().getOperatorName());
        if (accountFocus)
            accountEdit.requestFocus();
        if (passwordFocus)
            passwordEdit.requestFocus();
        if (loggingIn)
            showLoggingView();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here: the session exists before its UDP flag is set, the views exist before
     * fillAccountFields writes into them, and loadServerConfig fills currentUser, serverIp and
     * serverPort before they are used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be dropped before initViews sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        IMClientApp.getInstance().initSession();
        com.fenrirex.mergelife.path.ServerConfig serverConfig = com.fenrirex.mergelife.path.SettingsManager.getInstance().getServerConfig();
        com.fenrirex.mergelife.path.SettingsManager.getInstance().setServerConfig(serverConfig);
        IMClientApp.getInstance().getSession().setUseUdp(serverConfig.isUdpConnect());
        initViews();
        Log.d("LoginActivity", "read config...");
        loadServerConfig();
        fillAccountFields(currentUser);
        accountEdit.setText(currentUser);
        // Puts the cursor after the restored account name.
        accountEdit.setSelection(currentUser.length());
        serverText.setText(serverConfig.getCurrentArea().getOperatorName());
        boolean autoLogin = getIntent().getBooleanExtra("AUTO_LOGIN", false);
        // Without a network only the error dialog appears: no auto login runs, and the queued
        // update type is left as it is.
        if (!isNetworkAvailable()) {
            com.fenrirex.mergelife.common.UiUtils.showNetworkErrorDialog(this);
        } else {
            if (autoLogin && pendingUpdateType < 0) {
                Log.d("LoginActivity", "Auto login.");
                showLoggingView();
                // Points the session connector at the current area's home server and passes this
                // screen's handler to connect.
                BaseConnector connector = IMClientApp.getInstance().getSession().getConnector();
                connector.setServer(serverIp, serverPort);
                connector.connect(handler);
            }
            if (pendingUpdateType == 0)
                showUpdateDialog(pendingUpdateUrl);
            else
            if (pendingUpdateType == 1)
                showForcedUpdateDialog(pendingUpdateUrl);
            // Shown once: a later login screen asks again only after a new check.
            pendingUpdateType = -1;
        }
        ((IMClientApp) getApplication()).setCurActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.login_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a login BACK cancels the attempt, stops the dots animation, drops the connection
        // and consumes the key. Otherwise it closes an open account popup first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loggingIn) {
                ((AnimationDrawable) loginDotsView.getBackground()).stop();
                super.setContentView(loginView);
                loggingIn = false;
                IMClientApp.getInstance().getSession().shutdownConnectors();
                return true;
            }
            if (accountPopup != null && accountPopup.isShowing()) {
                dismissAccountPopup();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Settings opens with request code 0 and a network extra, so onActivityResult reloads the
     * server config on return. Every item, known or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        default:
            break;

        case R.id.menu_about:
            (new AboutDialog(this)).show();
            break;

        case R.id.menu_setting:
            Intent intent = new Intent(this, com.fenrirex.mergelife.activity.SettingActivity.class);
            intent.putExtra("network", true);
            startActivityForResult(intent, 0);
            break;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing while a login is running.
        if (loggingIn)
            return false;
        else
            return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch released on the background hides the keyboard and closes the account popup.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideSoftInput(this);
            dismissAccountPopup();
        }
        return super.onTouchEvent(event);
    }
}
