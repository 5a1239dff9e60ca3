/*
 * Builds header code 120 as "[id#model][filter]", the same shape as AlarmAckRequest, with nothing
 * encoded.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ChatRequest extends RequestPacket {

  public ChatRequest(String id, String model, String filter) {
    super(120);
    setReq(new StringBuilder().append(formatHeader(id, model)).append(formatFields(new String[] { filter })).toString());
  }
}
