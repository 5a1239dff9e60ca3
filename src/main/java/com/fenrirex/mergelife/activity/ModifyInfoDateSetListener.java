package com.fenrirex.mergelife.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.fenrirex.mergelife.common.DateUtils;

final class ModifyInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
    ModifyInfoDateSetListener(ModifyInfoActivity modifyinfoactivity) {
        activity = modifyinfoactivity;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // the picker reports months starting at 0
        if(DateUtils.toMillis(i, j + 1, k) > System.currentTimeMillis())
        {
            Toast.makeText(activity, "\u60A8\u9009\u62E9\u7684\u65E5\u671F\u8D85\u8FC7\u4ECA\u5929\uFF0C\u8BF7\u91CD\u65B0\u9009\u62E9", Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            activity.birthText.setText(DateUtils.formatChineseDate(i, j + 1, k));
            // Builds birthDate as yyyy-MM-dd with zero padding. For example, 2001, j=2, k=5 gives
            // "2001-03-05", the format the save step parses.
            StringBuilder stringbuilder = (new StringBuilder(String.valueOf(i))).append("-");
            Object month;
            if(j + 1 < 10)
                month = (new StringBuilder("0")).append(j + 1).toString();
            else
                month = Integer.valueOf(j + 1);
            StringBuilder stringbuilder1 = stringbuilder.append(month).append("-");
            Object day;
            if(k < 10)
                day = (new StringBuilder("0")).append(k).toString();
            else
                day = Integer.valueOf(k);
            activity.birthDate = stringbuilder1.append(day).toString();
            return;
        }
    }

    final ModifyInfoActivity activity;
}
