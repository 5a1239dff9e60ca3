/*
 * Opens InfoActivity for a tapped search result, passing that result's first field as the
 * "account" extra.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class AddFriendItemClickListener implements AdapterView.OnItemClickListener {
    final AddFriendActivity activity;

    AddFriendItemClickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        // With an empty results list nothing opens. Otherwise each result must be a list whose
        // element 0 is a String, and position must index into results.
        if (this.activity.results.size() > 0) {
            Intent intent = new Intent(this.activity, InfoActivity.class);
            intent.putExtra("account", (String) ((ArrayList) this.activity.results.get(position)).get(0));
            this.activity.startActivity(intent);
        }
    }
}
