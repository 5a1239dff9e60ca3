/*
 * Request 146: a one-field group holding id, then a two-field group of from and to, built in a
 * StringBuilder and set once.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ModifyRemarkRequest extends RequestPacket {
  public ModifyRemarkRequest(String id, String from, String to) {
    super(146);
    StringBuilder str = new StringBuilder();
    str.append(formatFields(new String[] { id }));
    str.append(formatFields(from, to));
    setReq(str.toString());
  }
}
