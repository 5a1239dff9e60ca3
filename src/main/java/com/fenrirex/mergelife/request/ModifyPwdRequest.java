/*
 * Request 16, built only by appends: a raw "[myId]", then theirId and device, each encoded in its
 * own "[(...)]" group.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ModifyPwdRequest extends RequestPacket {
  public ModifyPwdRequest(String myId, String theirId, String device) {
    super(16);
    appendReq("[" + myId + "][(");
    appendEncoded(theirId);
    appendReq(")][(");
    appendEncoded(device);
    appendReq(")]");
  }
}
