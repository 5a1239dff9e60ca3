/*
 * OK handler of the forget-password dialog: deletes the saved authorization entries for one home
 * id through a new HomeAuthorityDao over the app's home database. The visible list and the
 * activity fields are left unchanged.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.database.HomeAuthorityDao;

final class RevokeConfirmListener implements View.OnClickListener {
    final RevokeLongClickListener longClick;
    private final String homeId;

    RevokeConfirmListener(final RevokeLongClickListener revokeLongClickListener, final String homeId) {
        super();
        this.longClick = revokeLongClickListener;
        this.homeId = homeId;
    }

    @Override
    public final void onClick(final View view) {
        new HomeAuthorityDao(this.longClick.activity
                .getClientApp().getHomeDb()).deleteByTargets(this.homeId);
    }

}
