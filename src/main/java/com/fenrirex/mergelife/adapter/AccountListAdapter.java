/*
 * Backs the login popup's account list, whose rows show String entries from accounts with a delete
 * button. Taps do not act here: each row's listeners post Messages to the shared handler, with
 * what 1 and the position for a selection, and what 0 and the account for a deletion. The list is
 * the caller's own and is shrunk in place by AccountDeleteListener.
 */
package com.fenrirex.mergelife.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

import java.util.List;

/** 
 * <p>
 * Description: 显示账号列表的适配器
*/
public final class AccountListAdapter extends BaseAdapter {
    Handler handler;
    List accounts;
    Context context;
    LayoutInflater inflater;

    public AccountListAdapter(List accounts, Context context, Handler handler) {
        this.accounts = accounts;
        this.context = context;
        this.handler = handler;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        return accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position boxed as an Integer, not the account string.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        // A row is inflated and its holder built only once. Recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.login_popup_item, null);
            holder = new AccountViewHolder(this);
            holder.accountText = (TextView)convertView.findViewById(R.id.tvAccount);
            holder.deleteButton = (ImageButton)convertView.findViewById(R.id.btnAccountDelete);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder)convertView.getTag();
        }
        
        if (holder != null) {
            // The row and both views take the position as their id.
            convertView.setId(position);
            holder.accountText.setId(position);
            holder.deleteButton.setId(position);
            // Each list element must be a String, or the cast throws.
            holder.accountText.setText((String)accounts.get(position));
            // New listeners are bound on every call, so a recycled row reports its current
            // position rather than the one it was first built for.
            holder.accountText.setOnClickListener(
                    new AccountClickListener(this, position));
            holder.deleteButton.setOnClickListener(
                    new AccountDeleteListener(this, position));
        }

        return convertView;
    }
}
