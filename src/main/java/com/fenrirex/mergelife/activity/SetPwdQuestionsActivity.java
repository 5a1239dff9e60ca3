/*
 * Form for choosing three security questions and their answers. The three spinners share one
 * question list from resources and one QuestionSpinnerListener. The title bar's submit button runs
 * SetPwdSubmitListener. The server's SetQuestionsPacket reply, or any timeout event, comes back
 * through the filterPacket methods, which close the waiting dialog first.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.packet.SetQuestionsPacket;
import com.fenrirex.mergelife.widget.MaxBytesEditText;

public class SetPwdQuestionsActivity extends TitleBarActivity {
	/**
	 * The spinner array, like selectedIndexes, has one slot for each of the three questions.
	 */
	Spinner[] questionSpinners = new Spinner[3];
	int[] selectedIndexes = new int[3];
	String[] questions;
	MaxBytesEditText answer1Edit;
	MaxBytesEditText answer2Edit;
	MaxBytesEditText answer3Edit;

	@Override
	public final boolean filterPacket(Response packet) {
		boolean isHandled = false;
		// Only a successful result closes the screen; a refusal leaves the form for another try.
		if ((packet instanceof SetQuestionsPacket)) {
			WaitingDialog.dismissCurrent();
			if (packet.isSuccess()) {
				Toast.makeText(this, "设置密保成功!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "设置密保失败!", Toast.LENGTH_SHORT).show();
			}
			isHandled = true;
		}
		return isHandled;
	}

	@Override
	public final boolean filterPacket(BaseEvent event) {
		// Every event is taken after the waiting dialog is closed, and told as a timeout.
		WaitingDialog.dismissCurrent();
		Toast.makeText(this, "设置密保超时", Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pwd_questions);

		questionSpinners[0] = ((Spinner) findViewById(R.id.spQuestion1));
		questionSpinners[1] = ((Spinner) findViewById(R.id.spQuestion2));
		questionSpinners[2] = ((Spinner) findViewById(R.id.spQuestion3));

		this.answer1Edit = ((MaxBytesEditText) findViewById(R.id.etAnswer1));
		this.answer2Edit = ((MaxBytesEditText) findViewById(R.id.etAnswer2));
		this.answer3Edit = ((MaxBytesEditText) findViewById(R.id.etAnswer3));

		// Each answer is limited through setMaxBytes to 20.
		answer1Edit.setMaxBytes(20);
		answer2Edit.setMaxBytes(20);
		answer3Edit.setMaxBytes(20);

		// Tags 0 to 2 let the one shared listener tell which spinner changed.
		this.questionSpinners[0].setTag(Integer.valueOf(0));
		this.questionSpinners[1].setTag(Integer.valueOf(1));
		this.questionSpinners[2].setTag(Integer.valueOf(2));

		this.questionSpinners[0].setPrompt("问题一");
		this.questionSpinners[1].setPrompt("问题二");
		this.questionSpinners[2].setPrompt("问题三");

		this.questions = getResources().getStringArray(R.array.pwd_questions);
		

		// Each spinner gets its own adapter, but all three adapters use the same question array.
		ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.questions);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionSpinners[0].setAdapter(adapter1);
		ArrayAdapter adapter2 = new ArrayAdapter(this,android.R.layout.simple_spinner_item, this.questions);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionSpinners[1].setAdapter(adapter2);
		ArrayAdapter adapter3 = new ArrayAdapter(this,android.R.layout.simple_spinner_item,this.questions);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionSpinners[2].setAdapter(adapter3);

		QuestionSpinnerListener quesSelectListener = new QuestionSpinnerListener(this);

		this.questionSpinners[0].setOnItemSelectedListener(quesSelectListener);
		this.questionSpinners[1].setOnItemSelectedListener(quesSelectListener);
		this.questionSpinners[2].setOnItemSelectedListener(quesSelectListener);

		setTitle(R.string.set_pwd_questions_title_text);
		setRightButtonClickListener(new SetPwdSubmitListener(this));
		setRightButtonImage(R.drawable.title_bar_submit);
		// The submit button is shown as soon as the form is built.
		setRightButtonVisible(true);
	}
}
