/*
 * Request 520, whose text is only formatHeader(id, model), with no further groups.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ModeListRequest extends RequestPacket {

  public ModeListRequest(String id, String model) {
    super(520);
    setReq(formatHeader(id, model));
  }
}
