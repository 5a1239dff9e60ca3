/*
 * Builds header code 159 as "[id][filterName#0]", where the second group always ends in "0".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class DeleteFriendRequest extends RequestPacket {

  public DeleteFriendRequest(String id, String filterName) {
    super(159);
    setReq(formatFields(new String[] { id }) + formatFields(filterName, "0"));
  }
}
