/*
 * Shows an about box whose title joins the app name, the installed version name and a build-date
 * string, above the inflated about layout, with one confirm button and visible separators.
 */
package com.fenrirex.mergelife.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.fenrirex.mergelife.R;

public final class AboutDialog extends CustomDialog {

    public AboutDialog(Context context) {
        super(context);
        View view = getLayoutInflater().inflate(R.layout.about, null);
        // A null listener means the button only closes the dialog, because autoDismiss starts
        // true.
        setPositiveButton("确定", null);
        // Stays empty if the package lookup fails, so the title still shows the name and build
        // date.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setTitleText(context.getText(R.string.app_name) + " " + versionName + " " + context.getText(R.string.app_build_date));
        setInfoView(view);
        showSeparators();
    }
}
