/*
 * Base class for the app's activities. onCreate locks portrait, removes the title bar, pushes the
 * activity onto ActivityStack and routes volume keys to the music stream, and onDestroy removes it
 * from the stack again. onResume records the activity as current and sets the app's foreground
 * flag to false, while onUserLeaveHint sets it to true. Both start methods add
 * FLAG_ACTIVITY_NO_USER_ACTION to intents aimed at this app's own package, so navigating inside
 * the app does not fire onUserLeaveHint on the outgoing activity.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.fenrirex.mergelife.app.ActivityStack;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.app.SessionState;

/** 活动基类
 */
public class BaseActivity extends Activity {
    /** 用于实现线程间通信的消息句柄 */
    public Handler mainHandler = new BaseActivityHandler(this, Looper.getMainLooper());

    /** 是否外界发起的Intent */
    private static boolean isForeignIntent(Context parent, Intent intent) {
        // Defaults to foreign. An implicit intent with no component stays foreign, while an
        // explicit intent such as new Intent(this, X.class) carries this package and yields false.
        boolean result = true;
        if (intent.getComponent() == null) {
            Log.d("BaseActivity", "intent.getComponent is null");
        } else if (parent.getPackageName().equals(intent.getComponent().getPackageName())) {
            result = false;
        }
        return result;
    }

    /** 获取应用对象 */
    public final IMClientApp getClientApp() {
        return (IMClientApp) getApplication();
    }

    /** 获取客户端当前会话 */
    public final SessionState getClientSession() {
        return ((IMClientApp) getApplication()).getSession();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses calling super.onCreate first get the title feature requested before their own
        // setContentView, as Android requires.
        super.onCreate(savedInstanceState);
        //禁止横屏，强迫竖屏
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //清除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //保留当前对象栈
        ActivityStack.getInstance().push(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //去掉当前对象栈
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onResume() {
        // The current activity is recorded through the static app instance, and the foreground
        // flag through getApplication.
        IMClientApp.getInstance().setCurActivity(this);
        ((IMClientApp) getApplication()).setForeground(false);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** Home键判定 */
    @Override
    protected void onUserLeaveHint() {
        // Android calls this only when the user leaves on their own, such as by pressing Home, and
        // not when the switch carries FLAG_ACTIVITY_NO_USER_ACTION.
        Log.d("BaseActivity", "onUserLeaveHint");
        ((IMClientApp)getApplication()).setForeground(true);
        super.onUserLeaveHint();
    }

    @Override
    public void startActivity(Intent intent) {
        // Only in-app intents get the flag. Intents opening other apps still let onUserLeaveHint
        // fire.
        if (!isForeignIntent(this, intent)) {
            intent.addFlags(intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same rule as startActivity, so launches that expect a result are also kept from counting
        // as leaving the app.
        if (!isForeignIntent(this, intent)) {
            intent.addFlags(intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
