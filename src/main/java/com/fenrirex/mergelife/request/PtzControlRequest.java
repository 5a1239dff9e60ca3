/*
 * Request 606: formatHeader(id, model), the encoded condition inside "[(...)]", then a literal
 * group; maxItem 20 gives "[1#1#20]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class PtzControlRequest extends RequestPacket {
  public PtzControlRequest(String id, String model, String condition, int maxItem) {
    super(606);
    setReq(new StringBuilder().append(formatHeader(id, model)).append("[(").toString());
    appendEncoded(condition);
    appendReq(")][1#1#" + maxItem + "]");
  }
}
