/*
 * Shows the current account's alarm log as a list backed by a database cursor. onCreate finds the
 * list and the clear button and opens an AlarmDao on the app's home database. Each onStart
 * rebuilds the cursor and adapter through refreshLog, then marks all entries read. onDestroy
 * closes the last cursor.
 */
package com.fenrirex.mergelife.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.database.AlarmDao;

import java.util.HashMap;
import java.util.Map;

public class AlarmLogActivity extends TitleBarActivity {
	/** Our handle to the AlarmDao.
	 */
	AlarmDao alarmLogDao;

	//-------------界面-----------------//
	SimpleCursorAdapter logAdapter;
	ListView logList;
	Map homeNames = new HashMap();
	Button clearButton;
	Cursor cursor;
	//----------------------------------//

	public void refreshLog() {
		SessionState session = ((IMClientApp)getApplication()).getSession();
		String user = session.getAccount().getId();
		// Only the current user's logs are queried, and the cursor is rebuilt each time the page
		// starts. The one it replaces is closed; the last one is closed in onDestroy.
		if (cursor != null)
			cursor.close();
		cursor = alarmLogDao.queryByUser(user);

		// Column names map by index onto views: boxId to log_location, devName to log_device and
		// timestamp to log_time.
		String[] keys = new String[] { "boxId", "devName", "timestamp" };
		int[] viewIds = new int[] { R.id.log_location, R.id.log_device, R.id.log_time };

		AlarmLogViewBinder logViewBinder = new AlarmLogViewBinder(this);
		logAdapter = new SimpleCursorAdapter(this, R.layout.alarm_log_item,
				cursor, keys, viewIds);
		// The binder from AlarmLogViewBinder decides how each column's value is shown in its view.
		logAdapter.setViewBinder(logViewBinder);
		logList.setAdapter(logAdapter);

		// With no rows there is nothing to clear, so the button is hidden. It reappears once the
		// query returns at least one row.
		if (logAdapter.getCount() <= 0) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_log);

		setTitle(R.string.alarm_log_title_text);

		logList = (ListView) findViewById(R.id.alarmLogList);
		clearButton = (Button)findViewById(R.id.clearLog);

		// The DAO works on the application's shared home database.
		alarmLogDao = new AlarmDao(((IMClientApp)getApplication()).getHomeDb());
		clearButton.setOnClickListener(new AlarmLogClearListener(this));
	}

	protected void onStart() {
		refreshLog();
		// Called after refreshLog has built the list from its query.
		alarmLogDao.markAllRead();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed after super.onDestroy, once the adapter no longer needs it.
		if (cursor != null)
			cursor.close();
	}
}
