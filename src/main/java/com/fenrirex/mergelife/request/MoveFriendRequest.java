/*
 * Builds command 176 with id alone in one group, then model and index in a second, e.g.
 * "[a][m#3]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class MoveFriendRequest extends RequestPacket {

  /**
   * index becomes text by concatenation, e.g. 3 gives "3".
   */
  public MoveFriendRequest(String id, String model, int index) {
    super(176);
    setReq(formatFields(new String[]{id}) + formatFields(model, "" + index));
  }
}
