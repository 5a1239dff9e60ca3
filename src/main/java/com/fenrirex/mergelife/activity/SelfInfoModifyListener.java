/*
 * Opens ModifyInfoActivity from the self-info screen. The activity's account is passed as a
 * parcelable, GetInfo is set to false, and request code 10 is used.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SelfInfoModifyListener implements View.OnClickListener
{
    final SelfInfoActivity activity;
    
    SelfInfoModifyListener(SelfInfoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(this.activity, ModifyInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Account", activity.account);
        intent.putExtras(bundle);
        intent.putExtra("GetInfo", false);
        // Request code 10 is the code the self-info activity's result handling sees when the edit
        // screen returns.
        activity.startActivityForResult(intent, 10);
    }
}
