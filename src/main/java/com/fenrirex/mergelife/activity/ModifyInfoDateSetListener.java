/*
 * Receives the date picked for the birthday and rejects any date later than now with a toast.
 * Otherwise it stores the date twice on ModifyInfoActivity: as display text in birthText and as
 * the yyyy-MM-dd string birthDate that the save step parses.
 */
package com.fenrirex.mergelife.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.fenrirex.mergelife.common.DateUtils;

final class ModifyInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
    ModifyInfoDateSetListener(ModifyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // the picker reports months starting at 0
        if(DateUtils.toMillis(year, month + 1, dayOfMonth) > System.currentTimeMillis())
        {
            // A rejected date leaves birthText and birthDate unchanged, so any date chosen earlier
            // survives.
            Toast.makeText(activity, "\u60A8\u9009\u62E9\u7684\u65E5\u671F\u8D85\u8FC7\u4ECA\u5929\uFF0C\u8BF7\u91CD\u65B0\u9009\u62E9", Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            activity.birthText.setText(DateUtils.formatChineseDate(year, month + 1, dayOfMonth));
            // Builds birthDate as yyyy-MM-dd with zero padding. For example, 2001, month 2 (March,
            // the picker counts from 0), day 5 gives "2001-03-05", the format the save step parses.
            StringBuilder date = (new StringBuilder(String.valueOf(year))).append("-");
            // monthText is an Object so it can hold either the padded String or the plain Integer.
            // Both append the same way; for example, month 11 yields 12 with no padding.
            Object monthText;
            if(month + 1 < 10)
                monthText = (new StringBuilder("0")).append(month + 1).toString();
            else
                monthText = Integer.valueOf(month + 1);
            date.append(monthText).append("-");
            // The day gets the same treatment, but the picker's day already starts at 1, so no
            // offset is added.
            Object dayText;
            if(dayOfMonth < 10)
                dayText = (new StringBuilder("0")).append(dayOfMonth).toString();
            else
                dayText = Integer.valueOf(dayOfMonth);
            activity.birthDate = date.append(dayText).toString();
            return;
        }
    }

    final ModifyInfoActivity activity;
}
