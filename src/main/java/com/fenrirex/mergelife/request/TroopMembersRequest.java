/*
 * Request 189, whose only group holds id, field and a trailing "0".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class TroopMembersRequest extends RequestPacket {
  public TroopMembersRequest(String id,String field) {
    super(189);
    setReq(formatFields(id, field, "0"));
  }
}
