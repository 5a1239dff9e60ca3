/*
 * Starts a user search from the add-friend screen: it checks the typed account, clears the old
 * results, shows the list with its loading footer and sends one SearchUserRequest through the main
 * connector, then marks the activity as searching.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.request.SearchUserRequest;
import com.fenrirex.mergelife.common.UiUtils;

/**
 * 搜索用户监听器
 */
final class AddFriendSearchClickListener implements View.OnClickListener {
    
    final AddFriendActivity activity;
    
    AddFriendSearchClickListener(final AddFriendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        String account = this.activity.searchText.getText().toString();
        // Only an exactly empty string is rejected; spaces are not trimmed, so an account made
        // only of spaces is still sent.
        if (account.equals("")) {
            Toast.makeText(this.activity, "帐号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        
        UiUtils.hideKeyboard(this.activity);
        
        if (this.activity.searching) {
            return;
        }
        
        this.activity.results.clear();
        this.activity.resultAdapter.notifyDataSetChanged();

        this.activity.resultList.setVisibility(View.VISIBLE);
        this.activity.searchingFooter.setVisibility(View.VISIBLE);
        
        SearchUserRequest request = new SearchUserRequest(
                this.activity.getClientSession().getAccount().getId(), account, " ");
        
        this.activity.dispatch(this.activity.getClientSession().getMainConnector(), request);
        // Nothing in this listener resets the flag, so further clicks stop at the searching check
        // above until it is cleared elsewhere.
        this.activity.searching = true;
    }
}
