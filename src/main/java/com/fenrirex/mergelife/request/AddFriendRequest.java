/*
 * Builds a request with header code 160 and body "[id][conn]", two groups of one field each.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class AddFriendRequest extends RequestPacket {

  public AddFriendRequest(String id, String conn) {
    super(160);
    setReq(formatFields(new String[] { id }) + formatFields(new String[] { conn }));
  }
}
