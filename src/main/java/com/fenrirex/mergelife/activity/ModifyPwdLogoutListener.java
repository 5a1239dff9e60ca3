package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

import com.fenrirex.mergelife.app.ActivityStack;
import com.fenrirex.mergelife.path.SettingsManager;

final class ModifyPwdLogoutListener implements View.OnClickListener {
    ModifyPwdLogoutListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Blanks the stored password of the account the login screen saved it under (its last
        // user), and closes the old login, before returning to login.
        SettingsManager.getInstance().switchUser(SettingsManager.getInstance().getServerConfig().getLastUser()).saveEncryptedPassword("");
        activity.getClientSession().shutdownConnectors();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivity(intent);
        // Login is started first, and only then is every tracked activity finished.
        ActivityStack.getInstance().finishAll();
        activity.finish();
    }

    final ModifyPwdActivity activity;
}
