/*
 * Builds header code 912 with a body made of the header group "[id#model]" followed by
 * "[filterName]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class AlarmAckRequest extends RequestPacket {

  public AlarmAckRequest(String id, String model, String filterName) {
    super(912);
    setReq(new StringBuilder().append(formatHeader(id, model)).append(formatFields(new String[] { filterName })).toString());
  }
}
