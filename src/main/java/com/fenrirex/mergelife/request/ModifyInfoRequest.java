/*
 * Request 13, built with no arguments; this class sets no request text.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ModifyInfoRequest extends RequestPacket {
  public ModifyInfoRequest() {
    super(13);
  }
}
