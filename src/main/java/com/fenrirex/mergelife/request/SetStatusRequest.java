/*
 * Request 31: a group with queryString, then a group of maxCount and "0"; maxCount 10 gives "10"
 * and "0".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class SetStatusRequest extends RequestPacket {
  public SetStatusRequest(String queryString, int maxCount) {
    super(31);
    setReq(formatFields(new String[] { queryString }) + formatFields(maxCount + "", "0"));
  }
}
