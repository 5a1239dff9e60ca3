/*
 * Request 10, built with no arguments; this class sets no request text.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class RegisterRequest extends RequestPacket {

  public RegisterRequest() {
    super(10);
  }
}
