/*
 * Builds header code 575 as "[id#model][startIndex#1]", where the second group always ends in "1".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class GetLinkageRequest extends RequestPacket {

  public GetLinkageRequest(String id, String model, String startIndex) {
    super(575);
    setReq(formatHeader(id, model) + formatFields(startIndex, "1"));
   
  }
}
