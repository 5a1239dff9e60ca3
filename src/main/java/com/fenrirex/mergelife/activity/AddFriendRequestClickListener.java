/*
 * Handles the add button on one row of the add-friend search results. It reads the row's user id,
 * refuses the current user's own id and ids already stored as friends, and otherwise sends an
 * AddFriendRequest through the session's main connector. Rapid repeat clicks are dropped through
 * ClickThrottle.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.database.FriendDao;
import com.fenrirex.mergelife.database.UserDataHelper;
import com.fenrirex.mergelife.request.AddFriendRequest;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

import java.util.ArrayList;

final class AddFriendRequestClickListener extends ThrottledClickListener {
    final AddFriendResultAdapter adapter;
    private final int position;

    AddFriendRequestClickListener(AddFriendResultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // A true result from checkRapidAction makes the whole click a no-op.
        if (!ClickThrottle.checkRapidAction()) {
            // Each row is a list whose first element is the user id; position is fixed when the
            // listener is built, so it must still index the same row when clicked.
            String uid = (String) ((ArrayList) this.adapter.items.get(this.position)).get(0);
            String selfId = this.adapter.owner.getClientSession().getAccount().getId();
            // Adding oneself is refused with a short toast before any database
            // lookup.
            if (uid.equals(selfId)) {
                Toast.makeText(this.adapter.context, "\u4e0d\u80fd\u6dfb\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb", Toast.LENGTH_SHORT).show();
                return;
            }
            AddFriendActivity addFriendActivity = this.adapter.owner;
            UserDataHelper userDataHelper = ((IMClientApp) addFriendActivity.getApplication()).getContactDb();
            FriendDao friendDao = new FriendDao(userDataHelper);
            // Only the local contact database is consulted, so a friend not yet stored there
            // passes this check.
            if (friendDao.findByUid(uid) != null) {
                Toast.makeText(this.adapter.context, uid + "\u5df2\u7ecf\u662f\u4f60\u7684\u597d\u53cb\uff0c\u4e0d\u80fd\u91cd\u590d\u6dfb\u52a0", Toast.LENGTH_SHORT).show();
                return;
            }
            // The request carries the sender first and the target second.
            AddFriendRequest req = new AddFriendRequest(selfId, uid);
            this.adapter.owner.dispatch(this.adapter.owner.getClientSession().getMainConnector(), req);
        }
    }
}
