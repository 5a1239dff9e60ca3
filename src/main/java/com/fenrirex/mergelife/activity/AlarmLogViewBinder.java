/*
 * Turns alarm-log cursor columns into display text. The location column shows a home name from the
 * activity's cache or the home database, and the time column shows a formatted date. Returning
 * false hands a view back to SimpleCursorAdapter's default binding.
 */
package com.fenrirex.mergelife.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.database.HomeTargetDao;

final class AlarmLogViewBinder implements SimpleCursorAdapter.ViewBinder
{
    final AlarmLogActivity activity;
    
    AlarmLogViewBinder(AlarmLogActivity activity)
    {
        this.activity = activity;
    }
    
    /*
    * Bind each column to view
    */
    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        switch(view.getId())
        {
            case R.id.log_location:
            {
                // The raw location value is both the cache key and the lookup key for the homeName
                // query.
                String location = cursor.getString(columnIndex);
                // activity.homeNames caches location to name, so the database is queried only on a
                // miss.
                String locationName = (String)activity.homeNames.get(location);
                if(locationName == null)
                {
                	// 缓存一份查询结果
                	locationName = new HomeTargetDao(activity.getClientApp().getHomeDb()).queryField("homeName", location);
                    activity.homeNames.put(location, locationName);
                }
                
                // A null or empty name falls through to return false, so the adapter shows the raw
                // location value instead.
                if((locationName != null) && !locationName.isEmpty())
                {
                    ((TextView)view).setText(locationName);
                    return true;
                }
                break;
            }
            
            case R.id.log_time:
            {
                // The column holds a long timestamp that DateUtils turns into readable text.
                long time = cursor.getLong(columnIndex);
                ((TextView)view).setText(DateUtils.formatDateTime(time));
                return true;
            }
        }
        
        // False is returned for any other view, and for a location with no usable name, so the
        // adapter binds those itself.
        return false;
    }
}
