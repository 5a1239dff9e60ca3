/*
 * Checks and submits the security questions. Every spinner must hold a chosen question, all three
 * answers must be non-empty and pass UiUtils.isValidName, and then a SetQuestionsRequest that maps
 * each chosen question text to its answer is sent for the logged-in account. Each failed check
 * shows its own toast and stops.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.SetQuestionsRequest;

import java.util.HashMap;
import java.util.Map;

final class SetPwdSubmitListener implements View.OnClickListener {
    final SetPwdQuestionsActivity activity;

    SetPwdSubmitListener(final SetPwdQuestionsActivity setPwdActivity) {
        super();
        activity = setPwdActivity;
    }

    @Override
    public final void onClick(final View view) {
        boolean hasUnselected = false;
        int i = 0;
        // An index of 0 in selectedIndexes means nothing is chosen for that spinner, and the first
        // one found ends the scan.
        while(i < activity.selectedIndexes.length) {
            if(activity.selectedIndexes[i] == 0) {
                hasUnselected = true;
                break;
            }

            ++i;
        }

        if(hasUnselected) {
            Toast.makeText(activity, "请正确选择问题!", Toast.LENGTH_SHORT).show();
            return;
        }

        String answer1 = activity.answer1Edit.getEditableText().toString();
        String answer2 = activity.answer2Edit.getEditableText().toString();
        String answer3 = activity.answer3Edit.getEditableText().toString();
        // Emptiness is checked before characters, so one empty answer gives the empty-answer toast
        // even if another answer holds invalid characters.
        if(!answer1.isEmpty() && !answer2.isEmpty() && !answer3.isEmpty()) {
            if(UiUtils.isValidName(answer1) && UiUtils.isValidName(answer2)
                    && UiUtils.isValidName(answer3)) {
                // Keys are the displayed question texts, not their indexes in questions.
                Map<String, String> kvs = new HashMap<String, String>();
                kvs.put(((String)activity.questionSpinners[0].getSelectedItem()), answer1);
                kvs.put(((String)activity.questionSpinners[1].getSelectedItem()), answer2);
                kvs.put(((String)activity.questionSpinners[2].getSelectedItem()), answer3);
                SetQuestionsRequest request = new SetQuestionsRequest(activity.getClientSession().getAccount()
                        .getId(), kvs);
                // The request uses retry count 1 and goes out on the main connector, and only then
                // is the dimmed waiting dialog shown.
                request.setRetryCount(1);
                activity.dispatch(activity.getClientSession().getMainConnector
                        (), request);
                WaitingDialog.showDimmed(activity, "请稍候...", false, null, true);
                return;
            }

            Toast.makeText(activity, "问题答案只能包含数字、字母和中文", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(activity, "问题答案不允许为空", Toast.LENGTH_SHORT).show();
    }
}
