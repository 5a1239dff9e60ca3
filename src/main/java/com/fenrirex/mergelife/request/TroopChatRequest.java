/*
 * Request 126: a group of id, view and "0", followed by a one-field group holding filter.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class TroopChatRequest extends RequestPacket {

  public TroopChatRequest(String id, String view, String filter) {
    super(126);
    setReq(formatFields(id, view, "0") + formatFields(new String[] { filter }));
  }
}
