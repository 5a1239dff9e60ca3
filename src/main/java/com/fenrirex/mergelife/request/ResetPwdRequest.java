/*
 * Request 29: a group of id and "0", one encoded "[(...)]" group per objs entry in order, then
 * model in a final encoded group.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ResetPwdRequest extends RequestPacket {

  public ResetPwdRequest(String id, String model, String... objs) {
    super(29);
    setReq(formatFields(id, "0"));
    for (String str : objs) {
      appendReq("[(");
      appendEncoded(str);
      appendReq(")]");
    }
    appendReq("[(");
    appendEncoded(model);
    appendReq(")]");
  }
}
