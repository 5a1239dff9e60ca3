/*
 * Request 570: a one-field group with id, then a group of model and marker, which are also kept in
 * fields.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class HomeRemarkRequest extends RequestPacket {
  String key;
  String value;
  
  
  public HomeRemarkRequest(String id, String model, String marker) {
    super(570);
    setReq(formatFields(new String[]{id}) + formatFields(model, marker));
    key = model;
    value = marker;
  }

  /**
   * Returns key, which holds the constructor's model argument.
   */
  public final String getHomeId() {
    return key;
  }
}
