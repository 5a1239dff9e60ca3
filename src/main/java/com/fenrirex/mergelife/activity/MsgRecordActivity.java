/*
 * Shows the stored chat history with one friend or group, ten messages per page, and lets the user
 * page through it, export it or delete it. onCreate reads the chat partner from the Intent extras,
 * opens a ChatMessageDao on that partner's table, works out the last page index from the row count
 * and loads either the saved page or the last one. loadPage turns each ChatMessage into a map row
 * keyed for the list adapter. It reuses one list object, so the adapter only needs to be notified.
 * The static helpers open their own DAO on the same table, so listeners can call them with just
 * the activity.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.database.ChatMessageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息记录
 * 
 */
public class MsgRecordActivity extends BaseActivity {

	private static final String TAG = "MsgRecordActivity"; // log tag

	// 分页配置
	private static final int PAGE_SIZE = 10;

	// GUI部件
	// 标题
	ImageView backButton; // 返回按钮
	TextView titleText; // 标题文本
	// 分页条
	ImageView prevPageButton; // 上一页button
	ImageView nextPageButton; // 下一页button
	EditText pageInput; // 页号input
	TextView totalPageText; // 总页数widget

	// 主界面
	Button exportButton; // 导出聊天记录button
	Button deleteButton; // 删除聊天记录button
	ListView recordList; // 显示聊天记录

	// 数据、配置
	ChatMessageDao recordStore; // 存储操作

	/**
	 * Raw list of Map rows filled by loadPage; the adapter is built on this very object, so it is
	 * cleared and refilled, never replaced.
	 */
	List records = new ArrayList(); // 聊天消息记录

	MsgRecordAdapter recordAdapter; // 适配消息记录

	/**
	 * Total rows in the partner's table, read once in onCreate.
	 */
	int recordCount; // 消息记录个数
	/**
	 * Zero-based; with 0 records it is still 0, so the page count shows 1.
	 */
	int lastPageIndex; // 最后一页的下标
	/**
	 * Zero-based index of the page shown; the page input displays it plus one, and it is the only
	 * value kept across recreation.
	 */
	int currentPage; // 当前页的下标

	String friendId; // 聊天对象ID
	String friendName; // 聊天对象名称
	boolean isTroop; // 是否群，个人则false

	/**
	 * 生成全部聊天记录的导出文本
	 */
	static String buildExportText(MsgRecordActivity activity) {
		ChatMessageDao store = new ChatMessageDao(((IMClientApp) activity.getApplication()).getContactDb(),
				ChatMessage.buildTableName(activity.isTroop, activity.friendId));
		// Passing the row count as the limit fetches every message of the table in one list.
		List list = store.queryLatest(store.count(), false);
		StringBuilder builder = new StringBuilder();
		for (ChatMessage chatMessage : (List<ChatMessage>) list) {
			// Each message becomes three lines: the formatted time and sender ID separated by
			// three spaces, the message text, then a blank line.
			builder.append(DateUtils.formatDateTime(chatMessage.time));
			builder.append("   " + chatMessage.senderId + "\n");
			builder.append(String.valueOf(chatMessage.msg) + "\n\n");
		}
		return builder.toString();
	}

	/**
	 * 删除与当前聊天对象的全部聊天记录
	 */
	static void deleteAllRecords(MsgRecordActivity activity) {
		// Works on the table only; the page currently shown is not reloaded by this method.
		new ChatMessageDao(((IMClientApp) activity.getApplication()).getContactDb(),
				ChatMessage.buildTableName(activity.isTroop, activity.friendId)).clearTable();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Keeps the keyboard hidden on entry even though the page input is an EditText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.msg_record);

		// 处理Intent
		Intent intent = getIntent();

		// The partner ID and the group flag together pick the message table, so both must match
		// how the messages were stored.
		friendId = intent.getStringExtra("friend_id");
		friendName = intent.getStringExtra("friend_name");
		isTroop = intent.getBooleanExtra("isTroop", false);

		// 初始化GUI部件
		prevPageButton = (ImageView) findViewById(R.id.ivPrevPage);
		nextPageButton = (ImageView) findViewById(R.id.ivNextPage);
		pageInput = (EditText) findViewById(R.id.etCurrentPage);
		totalPageText = (TextView) findViewById(R.id.tvTotalPage);
		exportButton = (Button) findViewById(R.id.btnExport);
		deleteButton = (Button) findViewById(R.id.btnDelete);
		recordList = (ListView) findViewById(R.id.lvMsgRecord);
		backButton = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		titleText = (TextView) findViewById(R.id.tvTitleName);

		prevPageButton.setOnClickListener(new PrevRecordClickListener(this));
		nextPageButton.setOnClickListener( new NextRecordClickListener( this )
		);
		backButton.setOnClickListener(new FinishClickListener(this));
		pageInput.addTextChangedListener(new PageInputWatcher(this));

		// 聊天记录标题
		titleText.setText("与" + friendName + "的聊天记录");
		
		exportButton
				.setOnClickListener(new ExportChatClickListener(MsgRecordActivity.this));

		// 删除
		deleteButton.setOnClickListener(new DeleteRecordClickListener(
				MsgRecordActivity.this));

		// 初始化存储操作，计算页数和当前页
		IMClientApp app = (IMClientApp) getApplication();
		recordStore = new ChatMessageDao(app.getContactDb(),
				ChatMessage.buildTableName(isTroop, friendId));
		recordCount = recordStore.count();

		// 最后一页 = 总记录数/页面大小；若记录数非零，余数为零时，最后一页为下标为「前一页」
		lastPageIndex = recordCount / PAGE_SIZE;
		int rest = recordCount % PAGE_SIZE;
		if (recordCount != 0 && rest == 0) {
			lastPageIndex -= 1;
		}

		// 从bundle还原当前页
		if (savedInstanceState != null) {
			// Reads back the page written by onSaveInstanceState under the same key.
			currentPage = savedInstanceState.getInt("current_page");
		} else { // 默认最后一页
			currentPage = lastPageIndex;
		}

		// Both widgets show one-based numbers, so index 2 of three pages displays as 3 of 3.
		totalPageText.setText("" + (lastPageIndex + 1));
		pageInput.setText("" + (currentPage + 1));

		loadPage(currentPage);
		
	}

	/**
	 * 加载消息历史记录中的分页
	 * 
	 * @param pageIndex 页的下标
	 */
	final void loadPage(int pageIndex) {
		// The offset is pageIndex*PAGE_SIZE, e.g. page 2 reads rows 20 to 29; the last page may
		// hold fewer than ten.
		List pageRecords = recordStore.queryPage(pageIndex * PAGE_SIZE,
				PAGE_SIZE);
		Log.d(TAG, "RecordList:" + pageRecords.size());

		records.clear();
		Iterator it = pageRecords.iterator();
		while (it.hasNext()) {
			String recordName = null;
			Map record = new HashMap();

			ChatMessage chatMessage = (ChatMessage) it.next();
			// 消息发送者为本机
			if (chatMessage.senderId.equals(getClientSession().getAccount().getId())) {
				recordName = getClientSession().getAccount().getName();
			}
			// 消息发送者为其他人
			else {
				// 按聊天对象ID和发送者ID查找名称
				if (isTroop) {
					// In a group the sender's name is looked up within the group given by the
					// message's friendId.
					recordName = getClientSession().findTroopMemberName(
							chatMessage.friendId, chatMessage.senderId);
				}
				// 来自聊天对象
				else {
					recordName = getClientSession().getFriendName(
							chatMessage.friendId);
				}
				// Falls back to the raw sender ID when no name was found.
				recordName = (recordName != null) ? recordName
						: chatMessage.senderId;
			}
			record.put("record_name", recordName);
			// kk is the 1 to 24 hour field, so midnight prints as 24.
			record.put("record_time", DateUtils.formatMillis(
					chatMessage.time, "MM-dd kk:mm:ss"));
			record.put("record_msg", chatMessage.msg);

			records.add(record);
		}

		/**
		 * records:内容数据源, {"record_name", "record_time", "record_msg"}:record中的key,
		 * {R.id.tvItemName, R.id.tvItemTime, R.id.tvItemMsg}:列表布局中用来显示对应内容的View id
		 */
		if (recordAdapter == null) {
			recordAdapter = new MsgRecordAdapter(
					MsgRecordActivity.this,
					MsgRecordActivity.this,
					records,
					new String[] { "record_name", "record_time", "record_msg" },
					new int[] { R.id.tvItemName, R.id.tvItemTime,
							R.id.tvItemMsg });

			recordList.setAdapter(recordAdapter);
		} else
			recordAdapter.notifyDataSetChanged();
	}

	/**
	 * 保存状态（当前页）
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the page index is saved; onCreate recomputes the counts from the database.
		outState.putInt("current_page", currentPage);
	}

}
