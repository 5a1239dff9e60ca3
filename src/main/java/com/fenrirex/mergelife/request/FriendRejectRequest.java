/*
 * Builds header code 164 as "[id#0][name]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class FriendRejectRequest extends RequestPacket {

  public FriendRejectRequest(String id, String name) {
    super(164);
    setReq(formatFields(id, "0") + formatFields(new String[] { name }));
  }
}
