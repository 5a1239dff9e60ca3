/*
 * Request 500: formatHeader(id, model), then "[(", from and to passed through appendEncoded, and a
 * closing ")]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class HomeAuthRequest extends RequestPacket {
  public HomeAuthRequest(String id, String model, String from, String to) {
    super(500);
    setReq(new StringBuilder().append(formatHeader(id, model)).append("[(").toString());
    appendEncoded(from, to);
    appendReq(")]");
  }
}
