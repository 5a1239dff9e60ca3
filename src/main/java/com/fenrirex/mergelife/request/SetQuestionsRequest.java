package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

import java.util.Map;

public final class SetQuestionsRequest extends RequestPacket {

  /**
   * Sets the account's security questions: "[id#0]" and then one encoded "[(question#answer)]"
   * group per entry. The reply is SetQuestionsPacket.
   */
  public SetQuestionsRequest(String id, Map<String, String> questionAnswers) {
    super(34);
    setReq(formatFields(id, "0"));
    for (Map.Entry<String, String> entry : questionAnswers.entrySet()) {
      appendReq("[(");
      appendEncoded(entry.getKey(), entry.getValue());
      appendReq(")]");
    }
  }
}
