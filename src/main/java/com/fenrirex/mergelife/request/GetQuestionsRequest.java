/*
 * Builds header code 27 whose body is "[id#0]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class GetQuestionsRequest extends RequestPacket {
  
  public GetQuestionsRequest(String id) {
    super(27);
    setReq(formatFields(id, "0"));
  }
}
