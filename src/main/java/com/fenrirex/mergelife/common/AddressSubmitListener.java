/*
 * Checks a server-address form when its submit view is clicked, then passes the filled area record
 * to a callback. Each click stamps the record with the custom area id and that area's operator
 * name. The three IP fields and three port fields are read and checked only when that id counts as
 * a custom area. Any failed check shows a short error toast and returns without calling the
 * callback.
 */
package com.fenrirex.mergelife.common;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;

final class AddressSubmitListener implements OnClickListener
{
  /**
   * This is the shared record that each click writes into and passes on in place.
   */
  private final AreaInfo info;
  private final EditText homeServerIpInput;
  private final EditText stunServerIpInput;
  private final EditText turnServerIpInput;
  private final Context context;
  private final EditText homeServerPortInput;
  private final EditText stunServerPortInput;
  private final EditText turnServerPortInput;
  private final SubmitCallback callback;

  AddressSubmitListener(AreaInfo info, EditText homeServerIpInput, EditText stunServerIpInput, EditText turnServerIpInput, Context context, EditText homeServerPortInput, EditText stunServerPortInput, EditText turnServerPortInput, SubmitCallback callback)
  {
    this.info = info;
    this.homeServerIpInput = homeServerIpInput;
    this.stunServerIpInput = stunServerIpInput;
    this.turnServerIpInput = turnServerIpInput;
    this.context = context;
    this.homeServerPortInput = homeServerPortInput;
    this.stunServerPortInput = stunServerPortInput;
    this.turnServerPortInput = turnServerPortInput;
    this.callback = callback;
  }

  public final void onClick(View view)
  {
    this.info.setId(ServerConfig.customAreaId);
    this.info.setOperatorName(ServerConfig.findArea(ServerConfig.customAreaId).getOperatorName());
    // For an area that is not custom, the form fields are ignored, and the record goes to the
    // callback with only its id and operator name updated.
    if (ServerConfig.isCustomArea(ServerConfig.customAreaId))
    {
      String homeServerIp = this.homeServerIpInput.getEditableText().toString();
      String stunServerIp = this.stunServerIpInput.getEditableText().toString();
      String turnServerIp = this.turnServerIpInput.getEditableText().toString();
      // All three addresses must pass before any of them is stored, so one bad field blocks the
      // whole submit.
      if ((!UiUtils.isIpAddress(homeServerIp)) || (!UiUtils.isIpAddress(stunServerIp)) || (!UiUtils.isIpAddress(turnServerIp)))
      {
        Toast.makeText(this.context, "输入的地址格式不正确", Toast.LENGTH_SHORT).show();
        return;
      }
      // The IPs are stored before the ports are parsed, so a later port error leaves the record
      // with the new IPs and only the ports set before the failure.
      this.info.setHomeServerIp(homeServerIp);
      this.info.setStunServerIp(stunServerIp);
      this.info.setTurnServerIp(turnServerIp);
      try
      {
        // An empty port field means port 0
        String homeServerPort = this.homeServerPortInput.getEditableText().toString();
        // Non-empty text that is not a decimal integer, or too long for an int, makes parseInt
        // throw, and the submit is refused like a bad address.
        this.info.setHomeServerPort(homeServerPort.compareTo("") == 0 ? 0 : Integer.parseInt(homeServerPort));
        String stunServerPort = this.stunServerPortInput.getEditableText().toString();
        this.info.setStunServerPort(stunServerPort.compareTo("") == 0 ? 0 : Integer.parseInt(stunServerPort));
        String turnServerPort = this.turnServerPortInput.getEditableText().toString();
        this.info.setTurnServerPort(turnServerPort.compareTo("") != 0 ? Integer.parseInt(turnServerPort) : 0);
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
    // With a null callback, a valid submit only updates the record.
    if (this.callback != null)
      this.callback.onSubmitted(this.info);
  }
}
