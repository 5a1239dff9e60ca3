/*
 * Select-only variant of the account list adapter. Rows use the same login popup layout with the
 * delete button hidden, and tapping the text posts what = 1001 with the row position to the
 * handler. The accounts list is the caller's own, and this adapter never changes it.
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

public final class SimpleAccountListAdapter extends BaseAdapter {
    Handler handler;
    List accounts;
    Context context;
    LayoutInflater inflater;

    public SimpleAccountListAdapter(List accounts, Context context, Handler handler) {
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
        SimpleAccountViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.login_popup_item, null);
            holder = new SimpleAccountViewHolder(this);
            holder.accountText = (TextView)convertView.findViewById(R.id.tvAccount);
            holder.deleteButton = (ImageButton)convertView.findViewById(R.id.btnAccountDelete);
            // Hidden once at inflation. Recycled rows keep it hidden because nothing here shows it
            // again.
            holder.deleteButton.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (SimpleAccountViewHolder)convertView.getTag();
        }
        
        if (holder != null) {
            // Ids are reset to the current position on every bind, since the row may be recycled.
            convertView.setId(position);
            holder.accountText.setId(position);
            // Each list element must be a String, or the cast throws.
            holder.accountText.setText((String)accounts.get(position));
            // A fresh listener per bind makes a recycled row post its current position.
            holder.accountText.setOnClickListener(
                    new SimpleAccountClickListener(this, position));
        }

        return convertView;
    }
}
