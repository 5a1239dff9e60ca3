/*
 * Shows the profile of one account, named by the "account" intent extra, as a group screen, a
 * screen for the signed-in user or a screen for another user, each with its own layout. onCreate
 * picks the layout and wires its click listeners. It then either shows a cached profile or sends a
 * request on the main connector; replies come back through filterPacket(Response) and timeouts
 * through filterPacket(BaseEvent). toProfile turns a reply into a stored FriendInfo and
 * showProfile puts it on screen, so the two are always used together. The static toggle and dialog
 * methods take the activity as an argument and share isEditing, editedText and signaturePending
 * with the reply handlers.
 */
package com.fenrirex.mergelife.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.RegionData;
import com.fenrirex.mergelife.common.TroopInfoUtil;
import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.database.ContactInfo;
import com.fenrirex.mergelife.database.FriendDao;
import com.fenrirex.mergelife.database.FriendInfo;
import com.fenrirex.mergelife.database.FriendInfoDao;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.packet.GetAccountInfoPacket;
import com.fenrirex.mergelife.packet.GetAccountPacket;
import com.fenrirex.mergelife.packet.TroopInfoPacket;
import com.fenrirex.mergelife.packet.SetStatusPacket;
import com.fenrirex.mergelife.packet.ModifyRemarkPacket;
import com.fenrirex.mergelife.packet.ModifySignaturePacket;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.GetAccountRequest;
import com.fenrirex.mergelife.request.GetAccountInfoRequest;
import com.fenrirex.mergelife.request.ModifyRemarkRequest;
import com.fenrirex.mergelife.request.ModifySignatureRequest;
import com.fenrirex.mergelife.request.TroopInfoRequest;
import com.fenrirex.mergelife.widget.MaxBytesEditText;

/**
 * Overrides both filterPacket hooks of ObserverActivity and passes any reply or timeout it does
 * not recognise to the superclass.
 */
public class InfoActivity extends ObserverActivity {

	/**
	 * Set only in bindViews, so it stays null on the group screen.
	 */
	InputMethodManager inputMethodManager;

	/**
	 * Taken from the intent; isSelf compares it with the signed-in id, and the reply handlers
	 * compare it with the reply's account id so that replies for other accounts are ignored.
	 */
	String accountId;
	/**
	 * Filled by showProfile and replaced in onActivityResult; the signature reply changes its
	 * signature and saves it again through toProfile.
	 */
	Account account = new Account();
	/**
	 * Both stores are created only for the user screens, so they stay null when isTroop is true.
	 */
	FriendInfoDao accountStore;
	FriendDao remarkStore;
	boolean isTroop;

	ImageView headImage;
	TextView nameText;
	TextView idText;
	TextView sexText;
	TextView ageText;
	TextView typeText;
	TextView payTypeText;
	TextView emailText;
	TextView addrText;
	TextView birthdayText;
	TextView cityText;
	TextView provinceText;
	TextView nationalityText;

	ImageView backButton;
	TextView titleText;
	TextView signatureText;
	TextView langText;
	/**
	 * remarkEdit exists only in the friend layout and signatureEdit only in the self layout;
	 * showProfile and the toggles pick the branch that matches.
	 */
	EditText remarkEdit;
	TextView troopIntroText;
	TextView troopTypeText;
	LinearLayout troopMemberLayout;
	MaxBytesEditText signatureEdit;
	LinearLayout remarkLayout;
	/**
	 * On the friend screen this button toggles remark editing; on the self screen it toggles
	 * signature editing.
	 */
	TextView modifyButton;
	TextView stateText;
	TextView stateModifyButton;
	/**
	 * Holds the last remark or signature that was sent. The reply handlers read it instead of the
	 * reply, so only one value is kept at a time.
	 */
	String editedText;
	/**
	 * Set after a signature request is sent and cleared by its reply or by the type-44 timeout.
	 */
	boolean signaturePending = false;

	/**
	 * Exists only in the self layout; it is enabled once profile data is present.
	 */
	Button actionButton;

	/**
	 * Relies on the "account" extra being set and on the session already holding the signed-in
	 * account.
	 */
	private boolean isSelf() {
		return accountId.equals(getClientSession().getAccount().getId());
	}

	/**
	 * Both toggles share this flag, which is safe because each layout has only one of the two
	 * editors.
	 */
	boolean isEditing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		accountId = intent.getStringExtra("account");
		isTroop = intent.getBooleanExtra("isTroop", false);
		if (isTroop) {
			setContentView(R.layout.info_troop);
			nameText = (TextView) findViewById(R.id.tvName);
			idText = (TextView) findViewById(R.id.tvId);
			troopIntroText = (TextView) findViewById(R.id.tvTroopIntro);
			troopTypeText = (TextView) findViewById(R.id.tvTroopType);
			troopMemberLayout = (LinearLayout) findViewById(R.id.llTroopMemberEnter);
			troopMemberLayout.setOnClickListener(new TroopMemberClickListener(this));
			backButton = (ImageView) findViewById(R.id.ivTitleBtnLeft);
			backButton.setOnClickListener(new InfoBackClickListener(this));
			titleText = (TextView) findViewById(R.id.tvTitleName);
			titleText.setText("群资料");

			idText.setText(accountId);
			headImage = (ImageView) findViewById(R.id.headImage);
			// Always the server's default head image; no real avatar is loaded.
			headImage.setImageResource(SettingsManager.getInstance().getServerConfig().getDefaultHeadRes());
			TroopInfoRequest req = new TroopInfoRequest(getClientSession().getAccount().getId(), accountId);
			dispatch(getClientSession().getMainConnector(), req);
			// The group case stops here, so accountStore and remarkStore are never created and
			// only the TroopInfoPacket reply fills the screen.
			return;
		}
		if (isSelf()) {
			setContentView(R.layout.info_self);
			bindViews();
			langText = (TextView) findViewById(R.id.infoLang);
			signatureEdit = (MaxBytesEditText) findViewById(R.id.infoSignature);
			// The limit counts bytes, not characters, so text in a multi-byte encoding allows
			// fewer than 50 characters.
			signatureEdit.setMaxBytes(50);
			modifyButton = (TextView) findViewById(R.id.infoSignatureModify);
			modifyButton.setOnClickListener(new InfoSignatureEditClickListener(this));
			stateText = (TextView) findViewById(R.id.infoState);
			stateModifyButton = (TextView) findViewById(R.id.infoStateModify);
			stateModifyButton.setOnClickListener(new InfoStateClickListener(this));
			actionButton = (Button) findViewById(R.id.btnInfoModify);
			actionButton.setOnClickListener(new InfoModifyClickListener(this));
			titleText.setText("我的资料");
			// Shows the session's current status; changes made through the status dialog come back
			// as a SetStatusPacket.
			stateText.setText(StatusUtil.statusName(getClientSession().getStatus()));
		} else {
			setContentView(R.layout.info_friend);
			bindViews();
			signatureText = (TextView) findViewById(R.id.infoSignature);
			remarkLayout = (LinearLayout) findViewById(R.id.llRemarkLayout);
			remarkEdit = (EditText) findViewById(R.id.infoRemark);
			modifyButton = (TextView) findViewById(R.id.infoRemarkModify);
			modifyButton.setOnClickListener(new InfoRemarkEditClickListener(this));
			titleText.setText("好友资料");
		}
		headImage = (ImageView) findViewById(R.id.headImage);
		headImage.setImageResource(SettingsManager.getInstance().getServerConfig().getDefaultHeadRes());
		accountStore = new FriendInfoDao(((IMClientApp) getApplication()).getContactDb());
		remarkStore = new FriendDao(((IMClientApp) getApplication()).getContactDb());

		// The store keeps the time it saved each record. For example, a record saved 8000 ms ago
		// is shown directly, while one saved 12000 ms ago causes a fresh request.
		FriendInfo profile = accountStore.findByUid(accountId);
		// a cached profile is reused only while it is at most ten seconds old
		if (profile != null && (System.currentTimeMillis() - profile.getDatetime() <= 10 * 1000)) {
			showProfile(profile);
			// With cached data the self controls are turned on here; otherwise only the
			// GetAccountInfoPacket reply turns them on.
			if (isSelf()) {
				actionButton.setEnabled(true);
				modifyButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Shows at least the id while the request is pending.
			idText.setText(accountId);
			BaseEvent event;
			if (isSelf()) {
				// Your own full profile is fetched with your password; anyone else's is fetched by
				// their account id.
				event = new GetAccountInfoRequest(getClientSession().getAccount().getId(), getClientSession().getPassword());
			} else {
				event = new GetAccountRequest(getClientSession().getAccount().getId(), accountId);
			}
			// Sets the event's retry count to 1.
			event.setRetryCount(1);
			dispatch(getClientSession().getMainConnector(), event);
		}
	}

	/**
	 * Looks up the views shared by the self and friend layouts, so it must run after
	 * setContentView. It also creates the input method manager that the toggles need.
	 */
	private void bindViews() {
		nameText = (TextView) findViewById(R.id.infoName);
		idText = (TextView) findViewById(R.id.infoId);
		sexText = (TextView) findViewById(R.id.infoSex);
		ageText = (TextView) findViewById(R.id.infoAge);
		typeText = (TextView) findViewById(R.id.infoType);
		payTypeText = (TextView) findViewById(R.id.infoPayType);
		emailText = (TextView) findViewById(R.id.infoEmail);
		addrText = (TextView) findViewById(R.id.infoAddr);
		birthdayText = (TextView) findViewById(R.id.infoBirthday);
		cityText = (TextView) findViewById(R.id.infoCity);
		provinceText = (TextView) findViewById(R.id.infoProvince);
		nationalityText = (TextView) findViewById(R.id.infoNationality);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		backButton = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		backButton.setOnClickListener(new InfoCancelClickListener(this));
		titleText = (TextView) findViewById(R.id.tvTitleName);
	}

	/**
	 * Turns a server Account into a FriendInfo and saves it. The birth string is split into day,
	 * month and year, and the save time is stamped with the current time.
	 */
	private FriendInfo toProfile(Account info) {
		FriendInfo profile = new FriendInfo();
		profile.setUid(info.getId());
		profile.setName(info.getName());
		profile.setGender(info.getGender());
		profile.setType(info.getType());
		profile.setPayType(info.getPayType());
		String date = info.getBirth();
		profile.setDay(DateUtils.getDayOfMonth(date));
		profile.setMonth(DateUtils.getMonth(date));
		profile.setYear(DateUtils.getYear(date));
		profile.setEmail(info.getEmail());
		profile.setAddress(info.getAddr());
		profile.setCity(info.getCity());
		profile.setProvince(info.getProvince());
		profile.setNationality(info.getNation());
		// This stamp is the value onCreate's ten-second check measures against, so every save
		// restarts the cache age.
		profile.setDatetime(System.currentTimeMillis());
		profile.setSignature(info.getSign());
		profile.setLanguage(info.getLang());
		accountStore.saveFriendInfo(profile);
		return profile;
	}

	/**
	 * Copies the stored profile into the account field, then fills the shared views and the fields
	 * that belong to the current layout.
	 */
	private void showProfile(FriendInfo profile) {
		account.setId(accountId);
		account.setName(profile.getName());
		account.setGender(profile.getGender());
		account.setAddr(profile.getAddress());
		account.setSign(profile.getSignature());
		account.setEmail(profile.getEmail());
		account.setCity(profile.getCity());
		account.setProvince(profile.getProvince());
		account.setNation(profile.getNationality());
		account.setPayType(profile.getPayType());
		account.setType(profile.getType());
		// The birth date is rebuilt from its three stored parts, the same way the birthday text
		// below is built.
		account.setBirth(DateUtils.formatYmd(profile.getYear(), profile.getMonth(), profile.getDay()));
		account.setLang(profile.getLanguage());

		nameText.setText(profile.getName());
		idText.setText(profile.getUid());
		sexText.setText(profile.getGenderText());
		String birthday = DateUtils.formatYmd(profile.getYear(), profile.getMonth(), profile.getDay());
		// Age is the number of years since the rebuilt birth date.
		ageText.setText(DateUtils.getYearsSince(birthday) + "");
		birthdayText.setText(birthday);
		typeText.setText(FriendInfo.userTypeName(profile.getType()));
		payTypeText.setText(FriendInfo.payTypeName(profile.getPayType()));
		emailText.setText(profile.getEmail());
		addrText.setText(profile.getAddress());
		cityText.setText(RegionData.getCityNameByCode(profile.getCity()));
		provinceText.setText(profile.getProvince());
		nationalityText.setText(profile.getNationality());
		// Only the self layout has langText and signatureEdit, and only the friend layout has
		// remarkEdit and signatureText.
		if (isSelf()) {
			langText.setText(profile.getLanguage());
			signatureEdit.setText(profile.getSignature());
		} else {
			// The remark comes from the friend table, not from the profile record.
			String remark = remarkStore.queryField("remark", profile.getUid());
			remarkEdit.setText(remark);
			signatureText.setText(profile.getSignature());
		}
	}

	// switches the remark field between viewing and editing; leaving edit mode sends the new remark
	static void toggleRemarkEdit(InfoActivity activity) {
		if (activity.isEditing) {
			activity.isEditing = false;
			activity.remarkEdit.setFocusableInTouchMode(false);
			activity.remarkEdit.setFocusable(false);
			activity.modifyButton.setText("修改");
			// Kept so the ModifyRemarkPacket reply can apply the same text to the friend list.
			activity.editedText = activity.remarkEdit.getText().toString();
			// Hides the keyboard before the request is sent, matching the showSoftInput call made
			// when editing starts.
			activity.inputMethodManager.hideSoftInputFromWindow(activity.remarkEdit.getWindowToken(), 0);
			ModifyRemarkRequest req = new ModifyRemarkRequest(activity.getClientSession().getAccount().getId(),
					activity.accountId, activity.editedText);
			activity.dispatch(activity.getClientSession().getMainConnector(), req);
		} else if (activity.getClientSession().findFriend(activity.accountId) != null) {
			// only accounts on the friend list can be given a remark
			activity.isEditing = true;
			activity.remarkEdit.setFocusableInTouchMode(true);
			activity.remarkEdit.setFocusable(true);
			activity.remarkEdit.selectAll();
			activity.modifyButton.setText("确定");
			activity.inputMethodManager.showSoftInput(activity.remarkEdit, 0);
		}
	}

	// switches the signature field between viewing and editing; leaving edit mode sends the new signature
	static void toggleSignatureEdit(InfoActivity activity) {
		if (activity.isEditing) {
			// Reserved characters keep edit mode open and show a toast; nothing is sent.
			if (UiUtils.hasIllegalChars(activity.signatureEdit.getText().toString())) {
				Toast.makeText(activity, "个性签名含有保留字符", Toast.LENGTH_SHORT).show();
			} else {
				activity.isEditing = false;
				activity.signatureEdit.setFocusableInTouchMode(false);
				activity.signatureEdit.setFocusable(false);
				activity.modifyButton.setText("修改");
				activity.editedText = activity.signatureEdit.getText().toString();
				// Hides the keyboard using the window token of the button.
				activity.inputMethodManager.hideSoftInputFromWindow(activity.modifyButton.getWindowToken(), 0);
				ModifySignatureRequest req = new ModifySignatureRequest(
						activity.getClientSession().getAccount().getId(), activity.getClientSession().getPassword(),
						activity.editedText);
				activity.dispatch(activity.getClientSession().getMainConnector(), req);
				// Stays set until a ModifySignaturePacket reply or a timeout of command 44. Until then,
				// edit mode cannot be entered again.
				activity.signaturePending = true;
			}
		} else if (activity.signaturePending) {
			// Blocks a new edit while a signature request is still waiting for its reply.
			Toast.makeText(activity, "修改签名请求已发送，等待服务器响应", Toast.LENGTH_SHORT).show();
		} else {
			activity.isEditing = true;
			activity.signatureEdit.setFocusableInTouchMode(true);
			activity.signatureEdit.setFocusable(true);
			activity.signatureEdit.selectAll();
			activity.modifyButton.setText("确定");
			activity.inputMethodManager.showSoftInput(activity.signatureEdit, 0);
		}
	}

	/**
	 * Opens a single-choice list of statuses with the current one checked. The pick is handled by
	 * FriendStatusDialogListener.
	 */
	static void showStateDialog(InfoActivity activity) {
		// status values start at 1, list positions at 0
		int checked = activity.getClientSession().getStatus() - 1;
		// For example, status 3 gives checked 2, which ticks the third name in the list.
		new AlertDialog.Builder(activity).setTitle("状态")
				.setSingleChoiceItems(StatusUtil.getStatusNames(), checked, new FriendStatusDialogListener(activity))
				.setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 3 with RESULT_OK is handled. The returned Account replaces the one on
		// screen, is saved through toProfile, and RESULT_OK is passed back to this screen's
		// caller. The views used here exist only in the self layout.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			Account account = (Account) data.getParcelableExtra("account");
			this.account = account;
			nameText.setText(account.getName());
			idText.setText(account.getId());
			sexText.setText(account.getGenderText());
			ageText.setText(DateUtils.getYearsSince(account.getBirth()) + "");
			birthdayText.setText(account.getBirth());
			typeText.setText(FriendInfo.userTypeName(account.getType()));
			payTypeText.setText(FriendInfo.payTypeName(account.getPayType()));
			emailText.setText(account.getEmail());
			addrText.setText(account.getAddr());
			cityText.setText(RegionData.getCityNameByCode(account.getCity()));
			provinceText.setText(account.getProvince());
			nationalityText.setText(account.getNation());
			signatureEdit.setText(account.getSign());
			langText.setText(account.getLang());
			toProfile(account);
			setResult(RESULT_OK);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final boolean filterPacket(Response packet) {
		// Handles the reply types it knows and returns true for them. Codes 144 and 26 are the
		// success codes for the two account replies; other types go to the superclass.
		if (packet instanceof GetAccountPacket) {
			if (packet.getCode() == 144) {
				GetAccountPacket res = (GetAccountPacket) packet;
				Log.d("FriendInfoActivity", "获取成功");
				Account account = res.getAccount();
				// A reply for a different account is ignored, leaving the screen unchanged.
				if (accountId.equals(account.getId())) {
					FriendInfo profile = toProfile(res.getAccount());
					showProfile(profile);
				}
			} else {
				Toast.makeText(this, "获取好友信息失败", Toast.LENGTH_SHORT).show();
			}
		} else if (packet instanceof GetAccountInfoPacket) {
			if (packet.getCode() == 26) {
				GetAccountInfoPacket res = (GetAccountInfoPacket) packet;
				Log.d("FriendInfoActivity", "获取个人信息成功");
				Account account = res.getAccount();
				if (accountId.equals(account.getId())) {
					actionButton.setEnabled(true);
					modifyButton.setVisibility(View.VISIBLE);
					FriendInfo profile = toProfile(res.getAccount());
					showProfile(profile);
					// The fetched account also replaces the session's own account, so the main
					// screen's signature is refreshed from it.
					getClientSession().setAccount(account);
					IMClientActivity.getInstance().updateSignature();
				}
			}

		} else if (packet instanceof TroopInfoPacket) {
			TroopInfoPacket res = (TroopInfoPacket) packet;
			if (res.isSuccess()) {
				ContactInfo contactInfo = res.getUserInfo();
				nameText.setText(contactInfo.getName());
				idText.setText(contactInfo.getUid());
				troopIntroText.setText(contactInfo.getRemark());
				// The group level and group type arrive in the group-name and signature fields as
				// numbers. Integer.parseInt throws if either is not numeric, and the type line is
				// set only when both are positive.
				int level = Integer.parseInt(contactInfo.getGroupName());
				int type = Integer.parseInt(contactInfo.getSignature());
				if (level > 0 && type > 0) {
					String info = TroopInfoUtil.getLevelName(Integer.parseInt(contactInfo.getGroupName())) + " - "
					        + TroopInfoUtil.getTypeName(Integer.parseInt(contactInfo.getSignature()));
					troopTypeText.setText(info);
				}
			} else {
				Toast.makeText(this, "获取群信息失败", Toast.LENGTH_SHORT).show();
			}
		} else if (packet instanceof SetStatusPacket) {
			SetStatusPacket res = (SetStatusPacket) packet;
			if (res.isSuccess()) {
				// The session status is changed only after the server confirms it, so a failed
				// request leaves the old status in place.
				getClientSession().setStatus(res.getValue());
				IMClientActivity.getInstance().updateStateIcon();
			} else {
				Toast.makeText(this, "设置状态失败", Toast.LENGTH_SHORT).show();
			}
		} else if (packet instanceof ModifyRemarkPacket) {
			ModifyRemarkPacket res = (ModifyRemarkPacket) packet;
			if (res.isSuccess()) {
				// Applies the remark sent by toggleRemarkEdit to the friend list for the id the
				// reply returns.
				FriendsListActivity.getInstance().updateRemark(res.getFriendId(), editedText);
			}
		} else {
			if (packet instanceof ModifySignaturePacket) {
				ModifySignaturePacket res = (ModifySignaturePacket) packet;
				if (res.isSuccess()) {
					// The new signature is copied into the session, the account field and the
					// store; toProfile also restarts the cache age.
					getClientSession().getAccount().setSign(editedText);
					account.setSign(editedText);
					IMClientActivity.getInstance().updateSignature();
					toProfile(account);
					Toast.makeText(this, "修改签名成功", Toast.LENGTH_SHORT)
					        .show();
				} else {
					Toast.makeText(this, "修改签名失败", Toast.LENGTH_SHORT).show();
				}
				// Cleared on success and on failure, so signature editing can be started again.
				signaturePending = false;
			}
			// Signature replies also reach the superclass after being handled here.
			return super.filterPacket(packet);
		}
		return true;
	}

	@Override
	public final boolean filterPacket(BaseEvent event) {
		// Timeouts for fetching your own profile (25), a friend's profile (143) or a group's
		// profile (188), for setting the status (31) and for changing the signature (44) each show
		// their own toast. Only type 44 also clears signaturePending; other types go to the
		// superclass.
		if (event.getType() == 25) {
			Toast.makeText(this, "获取个人资料超时", Toast.LENGTH_SHORT).show();
		} else if (event.getType() == 143) {
			Toast.makeText(this, "获取好友资料超时", Toast.LENGTH_SHORT).show();
		} else if (event.getType() == 188) {
			Toast.makeText(this, "获取群资料超时", Toast.LENGTH_SHORT).show();
		} else if (event.getType() == 31) {
			Toast.makeText(this, "设置状态超时", Toast.LENGTH_SHORT).show();
		} else if (event.getType() == 44) {
			Toast.makeText(this, "修改签名超时", Toast.LENGTH_SHORT).show();
			signaturePending = false;
		} else {
			return super.filterPacket(event);
		}
		return true;
	}
}
