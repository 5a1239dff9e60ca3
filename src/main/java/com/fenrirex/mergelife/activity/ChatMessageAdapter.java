/*
 * Feeds a ChatSession's messages to the chat list, one row per message. Messages from the owner
 * use the right-hand layout and all others use the left, with views cached in a
 * ChatMessageViewHolder stored as the row's tag. Each bind sets the friend-request click handler,
 * the time header, the formatted content and, in troop chats, the sender name.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.chat.ChatSession;
import com.fenrirex.mergelife.chat.ChatTextUtil;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.UiUtils;

final class ChatMessageAdapter extends BaseAdapter {
	public ChatMessageAdapter(ChatWindowActivity activity, Context context,
			ChatSession messages) {
		super();
		this.activity = activity;
		this.context = context;
		this.messages = messages;
		this.pendingText = "";
	}

	@Override
	public final int getCount() {
		return this.messages.getCount();
	}

	@Override
	public final Object getItem(int position) {
		return messages.getMessage(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// Returns 1 when the sender is the session owner and 0 otherwise; getView picks the layout
		// from these two values, and getViewTypeCount must stay 2 to match.
		return messages.getSenderId(position).equals(
				messages.getOwnerId()) ? 1 : 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View viewForText;
		ChatMessageViewHolder holder;
		// ListView only recycles a convertView of the same view type as this position, so a reused
		// holder always fits the layout that type needs.
		if (convertView == null) {
			holder = new ChatMessageViewHolder(this.activity);
			LayoutInflater layoutInflater = LayoutInflater.from(this.context);
			if (getItemViewType(position) == 0) {
				viewForText = layoutInflater
						.inflate(R.layout.chat_item_left, null);
				holder.timeView = (TextView) viewForText
						.findViewById(R.id.tvTimeLeft);
				holder.headView = (ImageView) viewForText
						.findViewById(R.id.ivHeaderLeft);
				holder.contentView = (TextView) viewForText
						.findViewById(R.id.tvMsgLeft);
				holder.nameView = (TextView) viewForText
						.findViewById(R.id.tvMsgName);
			} else {
				// The right layout has no name view, so holder.nameView stays null for the owner's
				// own messages.
				viewForText = layoutInflater.inflate(R.layout.chat_item_right,
						null);
				holder.timeView = (TextView) viewForText
						.findViewById(R.id.tvTimeRight);
				holder.headView = (ImageView) viewForText
						.findViewById(R.id.ivHeaderRight);
				holder.contentView = (TextView) viewForText
						.findViewById(R.id.tvMsgRight);
			}

			// Registered only when a row is inflated; recycled rows keep the registration they
			// already have.
			this.activity.registerForContextMenu(holder.contentView);
			viewForText.setTag(holder);
		} else {
			viewForText = convertView;
			holder = (ChatMessageViewHolder) convertView.getTag();
		}

		// Rows of type 0 from the special code account open a friend-request dialog when
		// clicked. Bound on every call, so a recycled row keeps no other row's request.
		if (UiUtils.isSpecialCode(this.messages.getFriendId())
				&& this.messages.getMsgType(position) == 0x0) {
			holder.contentView.setOnClickListener(new FriendRequestClickListener(
					this, this.messages.getSenderId(position)));
		} else {
			holder.contentView.setOnClickListener(null);
		}

		long time = Long.parseLong(this.messages.getTime(position));
		// The time header is hidden when this message falls in the same minute as the one above
		// it; the first row always shows it.
		if ((position > 0)
				&& (DateUtils.isSameMinute(time, Long
						.parseLong(this.messages.getTime(position - 1))))) {
			if (holder.timeView.getVisibility() != View.GONE) {
				holder.timeView.setVisibility(View.GONE);
			}
		} else {
			if (holder.timeView.getVisibility() == View.GONE) {
				holder.timeView.setVisibility(View.VISIBLE);
			}
			String timeString;
			// Today's messages show the day period plus a 12-hour hh:mm time, and older ones show
			// a MM-dd kk:mm stamp.
			if (DateUtils.isToday(time)) {
				String dayPeriod = DateUtils.getDayPeriod(time);
				timeString = new StringBuilder(String.valueOf(dayPeriod))
						.append(" ")
						.append(DateUtils.formatMillis(time, "hh:mm"))
						.toString();
			} else {
				timeString = DateUtils.formatMillis(time, "MM-dd kk:mm");
			}

			holder.timeView.setText(timeString);
		}

		CharSequence msg = ChatTextUtil.formatContent(this.context, this.messages
				.getContent(position));
		holder.contentView.setText(msg);

		if (this.activity.isTroop) {
			// Only left rows have a name view; when the troop has no name for the sender, the
			// account id is shown instead.
			if (holder.nameView != null) {
				holder.nameView.setVisibility(View.VISIBLE);
				String account = this.messages.getSenderId(position);
				String name = this.activity.getClientSession().findTroopMemberName(this.messages
						.getFriendId(), account);
				if (name == null) {
					name = account;
				}

				holder.nameView.setText(name);
			}

		}

		return viewForText;
	}

	ChatSession messages;
	Context context;
	String pendingText;
	final ChatWindowActivity activity;

}
