/*
 * Request 28: a group of id and "0", then each objs entry encoded in its own "[(...)]" group, in
 * argument order.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class VerifyPwdAnswersRequest extends RequestPacket {

  public VerifyPwdAnswersRequest(String id, String... objs) {
    super(28);
    setReq(formatFields(id, "0"));
    for (String str : objs) {
      appendReq("[(");
      appendEncoded(str);
      appendReq(")]");
    }
  }
}
