package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

import com.fenrirex.mergelife.app.ActivityStack;

final class LogoutListener implements View.OnClickListener {
    final SelfInfoSettingActivity activity;

    LogoutListener(SelfInfoSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The connection is closed before the stored login is cleared.
        this.activity.getClientSession().shutdownConnectors();
        this.activity.getClientSession().logout(this.activity.getClientSession().getAccount().getId());
        Intent intent = new Intent(this.activity, LoginActivity.class);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. After starting login, every tracked activity
        // is finished, then this one.
        intent.setFlags(67108864);
        intent.addFlags(262144);
        this.activity.startActivity(intent);
        ActivityStack.getInstance().finishAll();
        this.activity.finish();
    }
}
