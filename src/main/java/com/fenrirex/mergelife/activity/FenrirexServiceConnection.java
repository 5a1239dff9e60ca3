/*
 * Publishes the bound FenrirexService on the application object when the bind succeeds and sets it
 * to null when the connection is lost, so other code reads the service from the app rather than
 * the binder.
 */
package com.fenrirex.mergelife.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.fenrirex.mergelife.service.FenrirexBinder;
import com.fenrirex.mergelife.service.FenrirexService;

final class FenrirexServiceConnection implements ServiceConnection {
    final IMClientActivity activity;

    FenrirexServiceConnection(IMClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("IMClientActivity", "onServiceConnected");
        // The binder is cast to FenrirexBinder, so a binder of any other type throws here.
        activity.app.setService(((FenrirexBinder) service).getService());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Android calls this when the hosting process goes away unexpectedly, not on a normal
        // unbind, so users of the app's service must handle null.
        activity.app.setService((FenrirexService) null);
    }
}
