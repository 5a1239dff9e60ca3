package com.fenrirex.mergelife.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;

/**
 * Copies the custom area's id and operator name, plus its server addresses and ports if the area
 * is custom, into info, then passes info on.
 */
final class AddressSubmitListener implements OnClickListener
{
  private final AreaInfo info;
  private final EditText input1;
  private final EditText input2;
  private final EditText input3;
  private final Context context;
  private final EditText numberInput1;
  private final EditText numberInput2;
  private final EditText numberInput3;
  private final SubmitCallback callback;

  AddressSubmitListener(AreaInfo paramAreaInfo, EditText paramEditText1, EditText paramEditText2, EditText paramEditText3, Context paramContext, EditText paramEditText4, EditText paramEditText5, EditText paramEditText6, SubmitCallback paramSubmitCallback)
  {
    this.info = paramAreaInfo;
    this.input1 = paramEditText1;
    this.input2 = paramEditText2;
    this.input3 = paramEditText3;
    this.context = paramContext;
    this.numberInput1 = paramEditText4;
    this.numberInput2 = paramEditText5;
    this.numberInput3 = paramEditText6;
    this.callback = paramSubmitCallback;
  }

  public final void onClick(View paramView)
  {
    // These two are set even for non-custom areas; findArea must return an area for customAreaId.
    this.info.setId(ServerConfig.customAreaId);
    this.info.setOperatorName(ServerConfig.findArea(ServerConfig.customAreaId).getOperatorName());
    if (ServerConfig.isCustomArea(ServerConfig.customAreaId))
    {
      String str1 = this.input1.getEditableText().toString();
      String str2 = this.input2.getEditableText().toString();
      String str3 = this.input3.getEditableText().toString();
      // All three addresses are checked before any is stored, so a rejected submit leaves the
      // server fields untouched.
      if ((!UiUtils.isIpAddress(str1)) || (!UiUtils.isIpAddress(str2)) || (!UiUtils.isIpAddress(str3)))
      {
        Toast.makeText(this.context, "输入的地址格式不正确", Toast.LENGTH_SHORT).show();
        return;
      }
      this.info.setHomeServerIp(str1);
      this.info.setStunServerIp(str2);
      this.info.setTurnServerIp(str3);
      try
      {
        // An empty port field means port 0
        String str4 = this.numberInput1.getEditableText().toString();
        // Non-empty text that is not a decimal integer, or too long for an int, makes parseInt
        // throw, and the submit is refused like a bad address.
        this.info.setHomeServerPort(str4.compareTo("") == 0 ? 0 : Integer.parseInt(str4));
        String str5 = this.numberInput2.getEditableText().toString();
        this.info.setStunServerPort(str5.compareTo("") == 0 ? 0 : Integer.parseInt(str5));
        String str6 = this.numberInput3.getEditableText().toString();
        // Same empty-means-zero rule, with the test inverted.
        this.info.setTurnServerPort(str6.compareTo("") != 0 ? Integer.parseInt(str6) : 0);
      }
      catch (NumberFormatException e)
      {
        Toast.makeText(this.context, "输入的地址格式不正确", Toast.LENGTH_SHORT).show();
        return;
      }
      // The login connects to the home server port, which must not be past 65535.
      if (this.info.getHomeServerPort() > 65535)
      {
        Toast.makeText(this.context, "输入的地址格式不正确", Toast.LENGTH_SHORT).show();
        return;
      }
    }
    // A null callback is allowed; info is still updated.
    if (this.callback != null)
      this.callback.onSubmitted(this.info);
  }
}
