/*
 * Forwards each edit of the account field to LoginActivity.filterAccounts, passing the whole
 * current text rather than the changed range; the before and after callbacks do nothing.
 */
package com.fenrirex.mergelife.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountTextWatcher implements TextWatcher {
    final LoginActivity activity;

    AccountTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, so typing "ab" filters twice: first with "a", then with "ab".
        this.activity.filterAccounts(s.toString());
    }
}
