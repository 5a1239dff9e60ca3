/*
 * Shows the signed-in user's profile in a form and submits changes. The form is filled from an
 * Account passed in the intent, or from the reply to a GetAccountInfoRequest sent in onCreate;
 * that reply is stored in the contact database, copied into the activity's account and drawn by
 * fillForm. Both filterPacket overloads dismiss the waiting dialog. The BaseEvent overload reports
 * a request that got no reply, and the Response overload handles the fetch reply and the modify
 * reply. A successful modify puts the account, with birthDate written onto it, into the session
 * and finishes with it as the result.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.RegionData;
import com.fenrirex.mergelife.database.FriendInfo;
import com.fenrirex.mergelife.database.FriendInfoDao;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.GetAccountInfoRequest;
import com.fenrirex.mergelife.request.ModifyInfoRequest;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.packet.ModifyInfoPacket;
import com.fenrirex.mergelife.packet.GetAccountInfoPacket;
import com.fenrirex.mergelife.widget.MaxBytesEditText;

public class ModifyInfoActivity extends TitleBarActivity {
	MaxBytesEditText nickEdit;
	MaxBytesEditText signatureEdit;
	TextView birthText;
	MaxBytesEditText addressEdit;
	EditText emailEdit;
	Spinner nationSpinner;
	Spinner langSpinner;
	Spinner provinceSpinner;
	Spinner citySpinner;
	RadioButton maleButton;
	RadioButton femaleButton;
	RadioGroup genderGroup;
	Account account;
	/**
	 * Birth date as a year-month-day string. fillForm overwrites it, and onCreateDialog seeds the
	 * picker from it, so the picker opens at this default until an account has been shown.
	 */
	String birthDate = "1970-01-01";
	ArrayAdapter provinceAdapter;
	ArrayAdapter cityAdapter;
	
	/**
	 * The only dialog id onCreateDialog builds a dialog for; any other id gets null.
	 */
	static final int DATE_DIALOG_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_self_info);

		nickEdit = (MaxBytesEditText) findViewById(R.id.etRegNickName);
		// Byte limits: 11 for the nickname here, and 50 each for the signature and the address
		// below.
		nickEdit.setMaxBytes(11);
		signatureEdit = (MaxBytesEditText) findViewById(R.id.etRegSignature);
		signatureEdit.setMaxBytes(50);
		emailEdit = (EditText) findViewById(R.id.etRegEmail);
		birthText = (TextView) findViewById(R.id.tvRegBirth);
		genderGroup = (RadioGroup) findViewById(R.id.rgRegGender);
		nationSpinner = (Spinner) findViewById(R.id.spRegNation);
		langSpinner = (Spinner) findViewById(R.id.spRegLang);
		provinceSpinner = (Spinner) findViewById(R.id.spRegProvince);
		citySpinner = (Spinner) findViewById(R.id.spRegCity);
		addressEdit = (MaxBytesEditText) findViewById(R.id.etRegAddress);
		addressEdit.setMaxBytes(50);
		maleButton = (RadioButton) findViewById(R.id.rbMale);
		femaleButton = (RadioButton) findViewById(R.id.rbFemale);
		
		birthText.setOnClickListener(new ModifyInfoDatePickerListener(this));
		
		provinceAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                RegionData.provinceNames);

		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);

		// Until an account is shown, the city spinner lists the first province's cities. fillForm
		// replaces this adapter with the list for the account's province.
		String[] cities = RegionData.citiesByProvince[0];
		cityAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, cities);

		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		
		provinceSpinner.setClickable(false);
		citySpinner.setClickable(false);
		
		setTitle("修改个人信息");
		setRightButtonClickListener(new ModifyInfoSaveListener(this));
		setRightButtonImage(R.drawable.title_bar_submit);
		
		// "GetInfo" defaults to true, so an intent without it fetches from the server. Passing
		// false requires an "Account" parcelable extra that casts to Account.
		boolean getInfo = getIntent().getBooleanExtra("GetInfo", true);
		if (getInfo) {
			// The reply is matched in filterPacket(Response). Until it arrives, account is an
			// empty Account and the form stays blank. One retry is requested.
			GetAccountInfoRequest packet = new GetAccountInfoRequest(getClientSession().getAccount().getId(), getClientSession().getPassword());
			packet.setRetryCount(1);
			dispatch(getClientSession().getMainConnector(), packet);
			account = new Account();
			WaitingDialog.showWithCancelListener(this, "正在获取个人信息", false, null);
		} else {
			account = ((Account) getIntent().getExtras().getParcelable("Account"));
			fillForm(account);
			Log.d(ModifyInfoActivity.class.getSimpleName(), "getInfo:" + getInfo);
		}
		
		Log.d(ModifyInfoActivity.class.getSimpleName(), "onCreate finish");
	}

	@Override
	public final boolean filterPacket(BaseEvent e) {
		// Events for either request mean no reply arrived. Every event is consumed and the waiting
		// dialog is closed.
		if (e instanceof ModifyInfoRequest) {
			Toast.makeText(this, "修改失败:服务器未响应", Toast.LENGTH_SHORT).show();
		} else if (e instanceof GetAccountInfoRequest) {
			Toast.makeText(this, "获取个人信息失败", Toast.LENGTH_SHORT).show();	
		}
		WaitingDialog.dismissCurrent();
		return true;
	}
	
	@Override
	public final boolean filterPacket(Response res) {
		WaitingDialog.dismissCurrent();
		
		if (res instanceof ModifyInfoPacket) {
			ModifyInfoPacket err = (ModifyInfoPacket)res;
			if (err.isSuccess()) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				
				// birthDate is written onto the account just before the account replaces the
				// session's account and is returned to the caller under the "account" extra.
				Log.d(ModifyInfoActivity.class.getSimpleName(), "date string:" + account.getBirth());
				account.setBirth(birthDate);

				getClientSession().setAccount(account);
				
				IMClientActivity clientActivity = IMClientActivity.getInstance();
				clientActivity.updateSignature();
				
				setResult(Activity.RESULT_OK, 
					new Intent().putExtra("account", account));
				finish();
			} else {
				Toast.makeText(this, "修改失败:" + err.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (res instanceof GetAccountInfoPacket) {
			GetAccountInfoPacket gap = (GetAccountInfoPacket) res;
			
			// acc and fetched come from two calls to the same getter. fetched is copied into the
			// database record, and acc becomes the session account at the end of this branch.
			Account acc = gap.getAccount();
			Account fetched = gap.getAccount();
			
			// save friend info to database
			FriendInfo friend = new FriendInfo();
			friend.setUid(fetched.getId());
			friend.setName(fetched.getName());
			friend.setGender(fetched.getGender());
			friend.setType(fetched.getType());
			friend.setPayType(fetched.getPayType());
			String birth = fetched.getBirth();
			friend.setDay(DateUtils.getDayOfMonth(birth));
			friend.setMonth(DateUtils.getMonth(birth));
			friend.setYear(DateUtils.getYear(birth));
			friend.setEmail(fetched.getEmail());
			friend.setAddress(fetched.getAddr());
			friend.setCity(fetched.getCity());
			friend.setProvince(fetched.getProvince());
			friend.setNationality(fetched.getNation());
			friend.setDatetime(System.currentTimeMillis());
			friend.setSignature(fetched.getSign());
			friend.setLanguage(fetched.getLang());
		
			FriendInfoDao friendInfoDao = new FriendInfoDao(((IMClientApp) getApplication()).getContactDb());
			friendInfoDao.saveFriendInfo(friend);
			
			// The activity's account is rebuilt from the stored record rather than from the reply.
			// The id comes from the session, and formatYmd joins the birth parts back into one
			// string.
			account.setId(getClientSession().getAccount().getId());
			account.setName(friend.getName());
			account.setGender(friend.getGender());
			account.setLang(friend.getLanguage());
			account.setSign(friend.getSignature());
			account.setEmail(friend.getEmail());
			account.setCity(friend.getCity());
			account.setProvince(friend.getProvince());
			account.setNation(friend.getNationality());
			account.setPayType(friend.getPayType());
			account.setType(friend.getType());
			account.setBirth(DateUtils.formatYmd(friend.getYear(), friend.getMonth(), friend.getDay()));
			account.setAddr(friend.getAddress());
			
			fillForm(account);
			getClientSession().setAccount(acc);
			IMClientActivity clientActivity = IMClientActivity.getInstance();
			clientActivity.updateSignature();
		}
		
		return true;		
	}
	
	/**
	 * Copies an account into the widgets and into birthDate. Only "F" checks the female button;
	 * any other gender leaves the layout's default. An unknown province falls back to index 0 and
	 * an unknown city to index 0 of that province, so a province missing from RegionData shows the
	 * first province and its first city. The city adapter is rebuilt because the one from onCreate
	 * holds the first province's list. The nation, province and city spinners end up disabled.
	 */
	private void fillForm(Account acc) {
		nickEdit.setText(acc.getName());
		signatureEdit.setText(acc.getSign());
		
		addressEdit.setText(acc.getAddr());
		emailEdit.setText(acc.getEmail().trim());
		birthText.setText(DateUtils.toChineseDate(acc.getBirth()));
		birthDate = acc.getBirth();

		if (acc.getGender().equals("F")) {
			femaleButton.setChecked(true);
		}

		int provinceIndex = 0;
		provinceIndex = RegionData.findProvinceIndex(acc.getProvince());
		if (provinceIndex < 0) {
			provinceIndex = 0;
		}

		int cityIndex = 0;
		cityIndex = RegionData.indexOfCode(provinceIndex, acc.getCity());
		if (cityIndex < 0) {
			cityIndex = 0;
		}

		provinceSpinner.setSelection(provinceIndex);
		String[] cities = RegionData.citiesByProvince[provinceIndex];
		cityAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                cities);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(cityIndex);

		// The second language entry is selected only when the stored language equals this label;
		// otherwise the spinner's selection is left as it was.
		if (acc.getLang().equals("英语")) {
			langSpinner.setSelection(1);
		}

		nationSpinner.setEnabled(false);
		provinceSpinner.setEnabled(false);
		citySpinner.setEnabled(false);
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// DatePickerDialog counts months from 0, so one is subtracted from the month read out
			// of birthDate.
			return new DatePickerDialog(this,
				new ModifyInfoDateSetListener(this), 
				DateUtils.getYear(birthDate),
				DateUtils.getMonth(birthDate) - 1,
				DateUtils.getDayOfMonth(birthDate)
				);
		}
		return null;
	}
}
