/*
 * Request 30: the id as its only group, with finish() called once the text is set.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class LogoutRequest extends RequestPacket {
  public LogoutRequest(String id) {
    super(30);
    setReq(formatFields(new String[] { id}));
    finish();
  }
}
