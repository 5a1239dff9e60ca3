/*
 * Builds header code 25 as "[vx#(" followed by the encoded user_id and ")]", so the encoded text
 * is the second field of a single group.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class GetAccountInfoRequest extends RequestPacket {
  
  public GetAccountInfoRequest(String vx,String user_id) {
    super(25);
    StringBuilder str = new StringBuilder();
    
    str.append("[");
    str.append(vx);
    str.append("#(");
    setReq(str.toString());
    appendEncoded(user_id);
    appendReq(")]");
  }
}
