/*
 * Raises the air-conditioner temperature shown in one row by a degree per click. It stores the new
 * value in the adapter's tempValues map under the row's display name, where getView and the set
 * button read it back.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class AcTempUpClickListener extends ThrottledClickListener {
    final DeviceListAdapter adapter;
    private final AircondViewHolder holder;

    AcTempUpClickListener(DeviceListAdapter deviceListAdapter, AircondViewHolder viewHolder) {
        this.adapter = deviceListAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        if (!ClickThrottle.checkRapidAction()) {
            int temp = Integer.parseInt(this.holder.tempText.getText().toString());
            // The ceiling is 27, so a shown 26 becomes 27 and a shown 27 stays. The text must
            // parse as an int.
            if (temp < 27) {
                temp++;
                this.holder.tempText.setText(String.valueOf(temp));
                this.adapter.tempValues.put(this.holder.nameView.getText().toString(), temp);
            }
        }
    }
}
