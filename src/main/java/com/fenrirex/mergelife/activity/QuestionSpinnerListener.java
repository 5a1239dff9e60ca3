/*
 * Keeps the security-question spinners from offering the same question twice. When one spinner's
 * choice changes, its new index is recorded in selectedIndexes. Every other spinner then gets a
 * rebuilt list with questions[0], its own current choice and all questions no spinner has taken,
 * and that choice stays selected. An index of 0 counts as nothing chosen, which is the rule
 * SetPwdSubmitListener checks.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class QuestionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SetPwdQuestionsActivity activity;

    QuestionSpinnerListener(final SetPwdQuestionsActivity setPwdActivity) {
        super();
        activity = setPwdActivity;
    }

    @SuppressWarnings({"unchecked","rawtypes"})
	@Override
	public final void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
        int spinnerIndex;
        int otherSpinner = 0;
        int index;
        // The tag must be the spinner's Integer index. The empty loop then finds the chosen text
        // in questions and leaves index at questions.length if the text is absent.
        spinnerIndex = (int)parent.getTag();
        String selectedItem = (String) activity.questionSpinners[spinnerIndex].getSelectedItem();
        for (index = 0;
             index < activity.questions.length && !activity.questions[index].equals(selectedItem); index++) {
        }
        // Nothing is rebuilt when the index is unchanged, so a spinner that reports its restored
        // selection after setAdapter and setSelection does not start another round.
        if (activity.selectedIndexes[spinnerIndex] != index) {
            activity.selectedIndexes[spinnerIndex] = index;
            for (otherSpinner = 0; otherSpinner < activity.questionSpinners.length; ++otherSpinner) {
                if (otherSpinner == spinnerIndex) {
                } else {
                    // Example with six questions and three spinners at [1, 2, 0]: for spinner 1,
                    // itemCount is 6 - 3 + 1 = 4, plus 1 for spinner 2 at index 0, which gives 5
                    // items (questions 0, 2, 3, 4, 5) with selection 1.
                    int itemCount = (activity.questions.length - activity.selectedIndexes.length) + 1;
                    for (index = 0; index < activity.selectedIndexes.length; ++index) {
                        if ((activity.selectedIndexes[index] == 0) && (index != otherSpinner)) {
                            ++itemCount;
                        }
                    }

                    String[] items = new String[itemCount];
                    int i = 0;
                    int selection = 0;
                    for (index = 0; index < activity.questions.length; ++index) {
                        if (index != activity.selectedIndexes[otherSpinner]) {
                            if (index > 0) {
                                boolean taken = false;
                                for (int k = 0; k < activity.selectedIndexes.length; ++k) {
                                    if (activity.selectedIndexes[k] == index) {
                                        taken = true;
                                        break;
                                    }
                                }

                                if (taken) {
                                } else {
                                    items[i] = activity.questions[index];
                                    ++i;
                                }
                            } else {
                                items[i] = activity.questions[index];
                                ++i;
                            }
                        } else {
                            // The other spinner's own choice is always kept, and selection records
                            // its position in the new list.
                            selection = i;
                            items[i] = activity.questions[index];
                            ++i;
                        }
                    }

                    ArrayAdapter adapter = new ArrayAdapter(activity,
                            android.R.layout.simple_spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout
                            .simple_spinner_dropdown_item);
                    activity.questionSpinners[otherSpinner].setAdapter(adapter);
                    activity.questionSpinners[otherSpinner].setSelection(selection);
                }
            }
        }
    }

	@Override
	public final void onNothingSelected(AdapterView parent) {
    }
}
