/*
 * Builds header code 510 whose body is only the header group "[id#model]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class DeviceListRequest extends RequestPacket {
  public DeviceListRequest(String id, String model) {
    super(510);
    setReq(formatHeader(id, model));
  }
}
