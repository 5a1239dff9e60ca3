/*
 * Builds header code 140 whose body is the single group "[first]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class GetFriendListRequest extends RequestPacket {

  public GetFriendListRequest(String first) {
    super(140);
    setReq(formatFields(new String[] { first }));
  }

}
