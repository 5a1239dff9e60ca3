/*
 * Request 123, whose whole text is one formatFields group holding the id.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class MessagesRequest extends RequestPacket {
  public MessagesRequest(String id) {
    super(123);
    setReq(formatFields(new String[] { id }));
  }
}
