/*
 * Request 560, whose whole text is a single formatFields group holding the id.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class HomeListRequest extends RequestPacket {
  public HomeListRequest(String id) {
    super(560);
    setReq(formatFields(new String[]{id}));
  }
}
