/*
 * Request 573 for a ContactGroup: formatHeader of id and model+"#0", then a group of the group's
 * id and type.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.model.ContactEntry;
import com.fenrirex.mergelife.model.ContactGroup;
import com.fenrirex.mergelife.protocol.RequestPacket;

import java.util.List;

public final class SetLinkageRequest extends RequestPacket {

  public SetLinkageRequest(String id, String model, ContactGroup res) {
    super(573);
    StringBuilder str = new StringBuilder();
    str.append(formatHeader(id, model+"#0"));
    str.append(formatFields(res.getGroupId()+"", res.getGroupType()+""));
    setReq(str.toString());
    for(ContactEntry e: (List<ContactEntry>) res.getEntries()) {
      // One group per entry, in list order: type, id, parent id, order, and "1" or "0" for
      // visible. An empty list adds no groups.
      appendReq(formatFields(e.getType()+"", e.getId()+"", e.getParentId()+"", e.getOrder()+"", e.isVisible()?"1":"0"));
    }
  }
}
