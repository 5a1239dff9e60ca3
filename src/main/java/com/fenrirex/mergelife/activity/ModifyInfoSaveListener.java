/*
 * Validates the profile form and sends it to the server. Each check stops at the first failure
 * with a toast and leaves the account untouched. Once every check passes, the form is copied into
 * activity.account and a waiting dialog is shown. A ModifyInfoRequest built from the account and
 * the session password is then dispatched on the main connector.
 */
package com.fenrirex.mergelife.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.request.ModifyInfoRequest;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.RegionData;
import com.fenrirex.mergelife.common.UiUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

final class ModifyInfoSaveListener implements View.OnClickListener {
    ModifyInfoSaveListener(ModifyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String nick = activity.nickEdit.getText().toString().trim();
        // The nickname is trimmed only for these checks, so a name made of spaces counts as empty.
        if(nick.length() <= 0)
        {
            Toast.makeText(activity, "\u6635\u79F0\u957F\u5EA6\u4E0D\u80FD\u5C11\u4E8E1\u4E2A\u5B57\u7B26", Toast.LENGTH_SHORT).show();
            return;
        }
        if(UiUtils.hasIllegalChars(nick))
        {
            Toast.makeText(activity, "\u6635\u79F0\u542B\u6709\u4FDD\u7559\u5B57\u7B26", Toast.LENGTH_SHORT).show();
            return;
        }
        String signature = activity.signatureEdit.getText().toString();
        if(UiUtils.hasIllegalChars(signature))
        {
            Toast.makeText(activity, "\u4E2A\u6027\u7B7E\u540D\u542B\u6709\u4FDD\u7559\u5B57\u7B26", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null birthDate means no date has been set yet, so the save is refused.
        if(activity.birthDate == null)
        {
            Toast.makeText(activity, "\u8BF7\u9009\u62E9\u751F\u65E5\u65E5\u671F", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = activity.addressEdit.getText().toString();
        if(UiUtils.hasIllegalChars(address))
        {
            Toast.makeText(activity, "\u5730\u5740\u542B\u6709\u4FDD\u7559\u5B57\u7B26", Toast.LENGTH_SHORT).show();
            return;
        }
        String email = activity.emailEdit.getText().toString();
        // An empty email is allowed and sent as a single space, and an empty signature or address
        // is handled the same way below. As a result these '#'-separated fields are never empty in
        // the request.
        if(email.equals(""))
        {
            email = " ";
        } else
        {
            if(!Pattern.compile("^[a-z0-9]+([._\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+$", Pattern.CASE_INSENSITIVE).matcher(email).matches())
            {
                Toast.makeText(activity, "\u60A8\u8F93\u5165\u7684\u90AE\u7BB1\u683C\u5F0F\u4E0D\u6B63\u786E", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        activity.account.setName(activity.nickEdit.getText().toString());
        String newSign = activity.signatureEdit.getText().toString();
        String sign = newSign;
        if(newSign.equals(""))
            sign = " ";
        activity.account.setSign(sign);
        // Any checked id other than rbMale, including no selection at all, yields "F".
        activity.account.setGender(activity.genderGroup.getCheckedRadioButtonId() != R.id.rbMale ? "F" : "M");
        String newAddress = activity.addressEdit.getText().toString();
        String addr = newAddress;
        if(newAddress.equals(""))
            addr = " ";
        activity.account.setAddr(addr);
        activity.account.setEmail(email);
        activity.account.setNation(activity.nationSpinner.getSelectedItem().toString());
        activity.account.setProvince(activity.provinceSpinner.getSelectedItem().toString());
        activity.account.setLang(activity.langSpinner.getSelectedItem().toString());
        Log.d("ModifyInfoActivity", (new StringBuilder("-------mStrBirth:")).append(activity.birthDate).toString());
        // Reformats birthDate from yyyy-MM-dd to yyyyMMdd; for example, "2001-03-05" becomes
        // "20010305".
        activity.account.setBirth(DateUtils.formatMillis(DateUtils.parseToMillis(activity.birthDate, "yyyy-MM-dd"), "yyyyMMdd"));
        Log.d("ModifyInfoActivity", (new StringBuilder("ProvIndex:")).append(activity.provinceSpinner.getSelectedItemPosition()).append("  CityIndex:").append(activity.citySpinner.getSelectedItemPosition()).toString());
        // The city code is looked up from the province and city spinner positions, not from their
        // text.
        activity.account.setCity(RegionData.getCode(activity.provinceSpinner.getSelectedItemPosition(), activity.citySpinner.getSelectedItemPosition()));
        // The waiting dialog is shown before the request is built and sent.
        WaitingDialog.showWithCancelListener(activity, "\u8BF7\u7A0D\u5019...", false, null);
        ModifyInfoRequest request = new ModifyInfoRequest();
        Account account = activity.account;
        String password = activity.getClientSession().getPassword();
        // profile fields sent in the request tail, in protocol order
        ArrayList fields = new ArrayList();
        fields.add(account.getSign());
        fields.add((new StringBuilder()).append(account.getType()).toString());
        fields.add((new StringBuilder()).append(account.getPayType()).toString());
        fields.add(account.getGender());
        fields.add(account.getBirth());
        fields.add(account.getAddr());
        fields.add(account.getEmail());
        fields.add(account.getLang());
        fields.add(account.getNation());
        fields.add(account.getProvince());
        fields.add(account.getCity());
        // The id group holds only this account's id.
        String[] ids = new String[1];
        ids[0] = account.getId();
        // The head is the id group followed by "[name#(". The tail opens with ")#", then the
        // '#'-joined fields, and closes with "]". The password is encoded in between.
        request.appendReq((new StringBuilder(String.valueOf(ModifyInfoRequest.formatFields(ids)))).append("[").append(account.getName()).append("#(").toString());
        request.appendEncoded(password);
        request.appendReq((new StringBuilder(")#")).append(TextUtils.join("#", fields)).append("]").toString());
        // This goes out on the main connector, whereas the password change uses getConnector.
        activity.dispatch(activity.getClientSession().getMainConnector(), request);
        return;
    }

    final ModifyInfoActivity activity;
}
