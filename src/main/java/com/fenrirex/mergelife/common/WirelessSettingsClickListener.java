/*
 * Starts the system wireless settings activity from the context given at construction each time
 * the view is clicked; UiUtils attaches it to the network-error dialog's confirm button.
 */
package com.fenrirex.mergelife.common;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class WirelessSettingsClickListener implements View.OnClickListener {

    private final Context context;

    WirelessSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        this.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
