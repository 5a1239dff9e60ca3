/*
 * Builds header code 550 from "[id#devId][(", the encoding of "id#dev#from#to", and ")]". setReq
 * must come first, because it clears the body that the later appends extend.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class DeviceControlRequest extends RequestPacket {
  public DeviceControlRequest(String id, String dev, String devId, String from, String to) {
    super(550);
    setReq(new StringBuilder().append(formatHeader(id, devId)).append("[(").toString());
    appendEncoded(id, dev, from, to);
    appendReq(")]");
  }
}
