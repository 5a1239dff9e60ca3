/*
 * Builds header code 143 as "[id][last]", two groups of one field each.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class GetAccountRequest extends RequestPacket {

  public GetAccountRequest(String id, String last) {
    super(143);
    setReq(formatFields(new String[] { id }) + formatFields(new String[] { last }));
  }

}
