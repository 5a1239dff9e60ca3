/*
 * Shows one chat, with a friend or a troop chosen by the intent extras, and sends typed text over
 * the main connector. onCreate must run first. It wires the views and registers the activity with
 * IMClientApp as a message listener, which onDestroy undoes. It also opens msgRecord on this
 * chat's own table and refills the cached ChatSession that backs the list adapter with the latest
 * stored messages. New messages then reach accept, and server responses reach filterPacket. The
 * emoji popup is sized from the screen in adjustEmotionSize, again on every configuration change.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.adapter.FaceGridAdapter;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.listener.ChatMessageListener;
import com.fenrirex.mergelife.chat.ChatSession;
import com.fenrirex.mergelife.chat.ChatTextUtil;
import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.database.ChatMessageDao;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.TroopChatRequest;
import com.fenrirex.mergelife.request.ChatRequest;
import com.fenrirex.mergelife.request.FriendRejectRequest;
import com.fenrirex.mergelife.request.FriendAcceptRequest;
import com.fenrirex.mergelife.packet.FriendAcceptPacket;
import com.fenrirex.mergelife.packet.FriendRejectPacket;
import com.fenrirex.mergelife.common.DisplayUtil;
import com.fenrirex.mergelife.common.UiUtils;

import java.util.HashMap;
import java.util.List;

public class ChatWindowActivity extends ObserverActivity implements ChatMessageListener {

	/**
	 * Set from the "friend_id" extra and used as both the title fallback and the key for this
	 * chat's table and message filtering.
	 */
	String friendId;

	String friendName;

	/**
	 * True for a troop chat; together with friendId it decides which stored table and which
	 * incoming messages belong to this window.
	 */
	boolean isTroop;

	/**
	 * Obtained from the client session's cache in onCreate and emptied and refilled there, so it
	 * holds only this chat's messages once the window is open.
	 */
	ChatSession chatSession;

	ChatMessageAdapter msgAdapter;

	ChatMessageDao msgRecord;

	ChatMessage msgStore;

	TextView titleNameView;
	
	ImageView titleLeftButton;
	ImageView titleRightButton;

	Button sendButton;

	EditText msgEdit;

	Button historyButton;

	MessageListView msgList;

	ImageView emotionButton;

	PopupWindow emotionPopup;
	
	GridView emotionGrid;

	FaceGridAdapter emotionAdapter;

	/**
	 * Captured when the context menu is built and set back to null after one copy, so a copy
	 * always uses the text of the view the menu was opened on.
	 */
	String copiedText = null;

	/**
	 * Column count is (screen width - dip2px(10)) / dip2px(48), integer division. For example, if
	 * dip2px(10) is 30 and dip2px(48) is 144 on a 1080 wide screen, (1080 - 30) / 144 gives 7
	 * columns.
	 */
	private void adjustEmotionSize() {
		// emotionPopup is null until onCreate creates it, so a call before that does nothing.
		if (emotionPopup != null) {
			int width = DisplayUtil.getScreenWidth(this);
			int height = DisplayUtil.getScreenHeight(this);
			int widthNumber = (width - DisplayUtil.dip2px(this, 10)) / DisplayUtil.dip2px(this, 48);
			emotionGrid.setNumColumns(widthNumber);
			emotionAdapter.setColumns(widthNumber);
			// The cap of 12 is applied after the grid and adapter got their column count, so it
			// limits only the popup width, not the grid's columns.
			if (widthNumber > 12) {
				widthNumber = 12;
			}
			emotionPopup.setWidth(DisplayUtil.dip2px(this, widthNumber * 49));
			// Rows are (screen height - dip2px(100)) / dip2px(48), capped at 6. A height giving 12
			// rows therefore still yields a popup height of dip2px(294).
			int heightNumber = (height - DisplayUtil.dip2px(this, 100)) / DisplayUtil.dip2px(this, 48);
			if (heightNumber > 6) {
				heightNumber = 6;
			}
			emotionPopup.setHeight(DisplayUtil.dip2px(this, heightNumber * 49));
		}
	}

	/**
	 * Static entry point for the listener classes. The request is resent once after a timeout and
	 * goes over the main connector. The return value is whatever dispatch reports.
	 */
	static boolean sendAcceptRequest(ChatWindowActivity activity, String senderId, String targetId, String content) {
		FriendAcceptRequest request = new FriendAcceptRequest(senderId, targetId, "1", content);
		request.setRetryCount(1);
		return activity.dispatch(activity.getClientSession().getMainConnector(), request);
	}

	/**
	 * Builds the reject request from the two ids alone, with a retry count of 1, and returns what
	 * dispatch reports for the main connector.
	 */
	static boolean sendRefuseRequest(ChatWindowActivity activity, String senderId, String targetId, String content) {
		FriendRejectRequest request = new FriendRejectRequest(senderId, targetId);
		request.setRetryCount(1);
		return activity.dispatch(activity.getClientSession().getMainConnector(), request);
	}

	/**
	 * A one-to-one message goes out as "[own id#friend id][text]".
	 */
	final void sendSingleChat(String selfId, String friendId, String text) {
		dispatch(getClientSession().getMainConnector(), new ChatRequest(selfId, friendId, text));
	}

	/**
	 * A troop message goes out as "[own id#troop id#0][text]".
	 */
	final void sendGroupChat(String selfId, String troopId, String text) {
		dispatch(getClientSession().getMainConnector(), new TroopChatRequest(selfId, troopId, text));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_window);
		titleNameView = (TextView) findViewById(R.id.tvTitleName);
		titleLeftButton = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		sendButton = (Button) findViewById(R.id.btnSend);
		msgEdit = (EditText) findViewById(R.id.etMsgEdit);
		msgList = (MessageListView) findViewById(R.id.lvMsgList);
		emotionButton = (ImageView) findViewById(R.id.ivEmotion);
		titleRightButton = (ImageView) findViewById(R.id.ivTitleBtnRight);

		Intent intent = getIntent();
		friendId = intent.getStringExtra("friend_id");
		friendName = intent.getStringExtra("friend_name");
		// With no "friend_name" extra the title shows the id instead.
		if (friendName == null) {
			titleNameView.setText(friendId);
		} else {
			titleNameView.setText(friendName);
		}
		isTroop = intent.getBooleanExtra("isTroop", false);

		RelativeLayout bottom = (RelativeLayout) findViewById(R.id.rlChatBottom);
		// The right title button area is shown for troops and for ids UiUtils.isSpecialCode
		// rejects. For a one-to-one chat with a special code the bottom area rlChatBottom is
		// hidden instead.
		if (isTroop || !UiUtils.isSpecialCode(friendId)) {
			LinearLayout rightLayout = (LinearLayout) findViewById(R.id.llTitleBtnRightLayout);
			rightLayout.setVisibility(View.VISIBLE);
		} else {
			bottom.setVisibility(View.GONE);
		}

		titleLeftButton.setOnClickListener(new ChatWindowBackListener(this));
		titleRightButton.setOnClickListener(new ChatWindowInfoListener(this));
		sendButton.setOnClickListener(new ChatSendListener(this));
		emotionButton.setOnClickListener(new ChatEmojiToggleListener(this));
		// The emoji grid is built in code with fixed 48dp columns and no stretching, so the column
		// count set by adjustEmotionSize decides its width.
		emotionGrid = new GridView(this);
		emotionGrid.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		emotionGrid.setStretchMode(GridView.NO_STRETCH);
		emotionGrid.setColumnWidth(DisplayUtil.dip2px(this, 48));
		emotionAdapter = new FaceGridAdapter(this);
		emotionGrid.setAdapter(emotionAdapter);
		emotionGrid.setVerticalSpacing(1);
		emotionGrid.setHorizontalSpacing(1);
		emotionGrid.setOnItemClickListener(new EmojiItemClickListener(this));

		emotionPopup = new PopupWindow(emotionGrid);
		emotionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.emotion_bg));
		emotionPopup.setFocusable(true);
		// Must follow the popup's creation, because adjustEmotionSize returns at once while
		// emotionPopup is null.
		adjustEmotionSize();

		// 在第一个项添加一个头部，显示“查看历史消息”
		View head = LayoutInflater.from(this).inflate(R.layout.chat_list_header, null);
		// The header is added before setAdapter at the end of onCreate; older ListView versions
		// reject addHeaderView once an adapter is set. It also becomes position 0 of the list.
		msgList.addHeaderView(head);
		historyButton = (Button) head.findViewById(R.id.btnChatHistory);
		historyButton.setOnClickListener(new MsgRecordClickListener(this));

		IMClientApp thisApp = (IMClientApp) getApplication();
		thisApp.addListener(this);
		// The cached session is reused across windows, so owner and friend are set for this chat
		// before the adapter reads it.
		chatSession = getClientSession().getCache(isTroop);
		chatSession.setOwner(getClientSession().getAccount().getId());
		chatSession.setFriendId(friendId);
		Log.d("ChatWindowActivity", "MsgList size:" + chatSession.size());
		msgAdapter = new ChatMessageAdapter(this, this, chatSession);
		msgList.setAdapter(msgAdapter);
		
		// 读取消息记录
		msgRecord = new ChatMessageDao(thisApp.getContactDb(), ChatMessage.buildTableName(isTroop, friendId));
		msgStore = new ChatMessage();
		// Stored and cached unread markers are cleared before loading, so the records shown
		// afterwards are already read.
		msgRecord.markAllRead();
		chatSession.clearUnread();
		List<HashMap<String, String>> records = msgRecord.queryLatest(30, true);
		Log.d("ChatWindowActivity", "msg record:" + records.size());
		// Clearing first drops any messages another chat left in the shared cache before the up to
		// 30 latest records of this chat are added.
		chatSession.clear();
		chatSession.addAll(records);

		// 没有数据
		if (records.size() == 0) {
			// With no stored messages there is no history to open; accept shows the button again
			// once a message of this chat arrives.
			historyButton.setVisibility(View.INVISIBLE);
		}
		
		// 转到最后一条记录的位置
		msgList.setSelection(msgList.getAdapter().getCount() - 1);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is only filled while empty, so repeated calls add no duplicate item and
		// copiedText is only captured on the first fill. v must be a TextView, since its text is
		// read by cast.
		menu.setHeaderTitle("操作选项");
		if (!menu.hasVisibleItems()) {
			menu.add(0, 0, 0, "复制");
			copiedText = ((TextView) v).getText().toString();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				// copiedText is consumed by one copy. Choosing the item again without reopening
				// the menu does nothing. The text passes through ChatTextUtil.toPlainText before
				// it reaches the clipboard.
				if (copiedText != null) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(ChatTextUtil.toPlainText(copiedText));
					copiedText = null;
					Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
				}
				break;
		}
		// Every item is reported as handled, including ids other than 0.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("ChatWindowActivity", "ChatWindowActivity onDestroy");
		IMClientApp thisApp = (IMClientApp) getApplication();
		// Undoes the addListener from onCreate and closes msgRecord.
		thisApp.removeListener(this);
		msgRecord.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only for configuration changes the activity handles itself. The popup is resized,
		// and if it is open it is dismissed and shown again centered so the new size takes effect.
		adjustEmotionSize();
		if (emotionPopup.isShowing()) {
			emotionPopup.dismiss();
			emotionPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public final boolean filterPacket(Response response) {
		// Accept and reject responses are consumed only when their friend uid is the own account
		// id; all other responses, and those for other uids, go on to the parent class.
		if (response instanceof FriendAcceptPacket) {
			FriendAcceptPacket packet = (FriendAcceptPacket) response;
			if (packet.getFriendUid().equals(getClientSession().getAccount().getId())) {
				// Without a friends screen the list is fetched when that screen opens.
				if (packet.isSuccess() && FriendsListActivity.getInstance() != null) {
					Log.d("ChatWindowActivity", "accept request");
					FriendsListActivity.getInstance().requestFriendList();
				}
				return true;
			}
		} else if (response instanceof FriendRejectPacket) {
			FriendRejectPacket packet = (FriendRejectPacket) response;
			if (packet.getFriendUid().equals(
					getClientSession().getAccount().getId())) {
				if (packet.isSuccess()) {
					Log.d("ChatWindowActivity", "refuse request");
				}
				return true;
			}
		}
		return super.filterPacket(response);
	}

	@Override
	public final boolean filterPacket(BaseEvent event) {
		// Any event reaching this method shows the send timeout toast, and the parent class still
		// decides the return value.
		Toast.makeText(this, "发送消息超时", Toast.LENGTH_SHORT).show();
		return super.filterPacket(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair requestCode 20 and resultCode 40 empties the in-memory session, refreshes
		// the list and hides the history button; the stored table is not touched here.
		if (requestCode == 20 && resultCode == 40) {
			chatSession.clear();
			msgAdapter.notifyDataSetChanged();
			historyButton.setVisibility(View.INVISIBLE);
			// The recent chats screen exists only once its tab was opened.
			if (RecentChatActivity.getInstance() != null) {
				RecentChatActivity.getInstance().refreshChat(isTroop, friendId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void accept(Object obj) {
		// Called when a new message arrives, for any chat. The list is refreshed and scrolled to
		// the end; a message of this chat is marked read, and the history button is revealed
		// because at least one message now exists.
		msgAdapter.notifyDataSetChanged();
		msgList.setSelection(msgList.getAdapter().getCount() - 1);
		// obj is cast unchecked to a HashMap of strings, so callers must pass that type.
		HashMap<String, String> values = (HashMap<String, String>) obj;
		// Both the id and the troop flag must match, with "1" in msg_istroop meaning troop, so a
		// friend and a troop that share an id stay apart.
		if (!friendId.equals(values.get("msg_friend")) || isTroop != "1".equals(values.get("msg_istroop"))) {
			return;
		}
		// The read flag is set on the received map itself, while stored rows are marked read
		// through markAllRead.
		values.put("msg_isread", "1");
		chatSession.updateUnread();
		msgRecord.markAllRead();
		if (historyButton.getVisibility() != View.VISIBLE) {
			historyButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The message list of chat_window.xml, which names it by its binary name.
	 */
	public static class MessageListView extends ListView {

		public MessageListView(Context context) {
			super(context);
		}

		public MessageListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		// Hides the soft keyboard when a touch on the list ends.
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hiding is only attempted while an input method is active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// The touch is still passed to ListView, so scrolling and item clicks keep working.
			return super.onTouchEvent(event);
		}
	}
}
