/*
 * Builds header code 163 as "[id#0][key#device#value]". The two groups are joined in a
 * StringBuilder and handed to setReq as one body.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class FriendAcceptRequest extends RequestPacket {
  
  public FriendAcceptRequest(String id, String key, String device, String value) {
    super(163);
    StringBuilder str = new StringBuilder();
    str.append(formatFields(id, "0"));
    str.append(formatFields(key, device, value));
    setReq(str.toString());
  }
}
