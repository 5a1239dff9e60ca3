/*
 * Lowers the air-conditioner temperature shown in one row by a degree per click. It stores the new
 * value in the adapter's tempValues map under the row's display name, where getView and the set
 * button read it back.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class AcTempDownClickListener extends ThrottledClickListener {
    final DeviceListAdapter adapter;
    private final AircondViewHolder holder;

    AcTempDownClickListener(DeviceListAdapter deviceListAdapter, AircondViewHolder viewHolder) {
        this.adapter = deviceListAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        if (!ClickThrottle.checkRapidAction()) {
            int temp = Integer.parseInt(this.holder.tempText.getText().toString());
            // The floor is 18, so a shown 19 becomes 18 and a shown 18 stays. The text must parse
            // as an int.
            if (temp > 18) {
                temp--;
                this.holder.tempText.setText(String.valueOf(temp));
                this.adapter.tempValues.put(this.holder.nameView.getText().toString(), temp);
            }
        }
    }
}
