/*
 * Request 44: a group of id and "0", then "[(", the encoded obj, and ")#marker]", so marker sits
 * unencoded in the same bracket.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ModifySignatureRequest extends RequestPacket {
  public ModifySignatureRequest(String id, String obj, String marker) {
    super(44);
    StringBuilder str = new StringBuilder();
    str.append(formatFields(id, "0"));
    str.append("[(");
    setReq(str.toString());
    appendEncoded(obj);
    appendReq(")#" + marker + "]");
  }
}
