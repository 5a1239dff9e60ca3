/*
 * Builds command 150 with a body of one group holding filterName, e.g. "g" gives "[g]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class GetFriendGroupsRequest extends RequestPacket {

  /**
   * Only filterName, as a single field.
   */
  public GetFriendGroupsRequest(String filterName) {
    super(150);
    setReq(formatFields(new String[] { filterName }));
  }
}
