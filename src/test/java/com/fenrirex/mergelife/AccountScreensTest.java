package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.activity.ModifyPwdActivity;
import com.fenrirex.mergelife.activity.RegisterActivity;
import com.fenrirex.mergelife.activity.ResetPwdQuestionsActivity;
import com.fenrirex.mergelife.activity.RetrievePwdActivity;
import com.fenrirex.mergelife.activity.SelfInfoSettingActivity;
import com.fenrirex.mergelife.activity.SetPwdQuestionsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.TreeMap;

import stub.ImState;

/** Register, password recovery, security questions and password change, from the screens the user opens. */
public class AccountScreensTest extends AppTestCase {

	static Dialog waitForDialog(String text) {
		// Polls until the newest dialog is showing and its text1 view contains the text, then
		// returns that same dialog.
		waitFor("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && dialogText(ShadowDialog.getLatestDialog()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText(Dialog dialog) {
		View message = dialog.findViewById(android.R.id.text1);
		// Gives "" when the dialog has no TextView as text1, so waitForDialog keeps waiting
		// instead of failing on a cast.
		return message instanceof TextView ? ((TextView) message).getText().toString() : "";
	}

	static void clickDialog(Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
		// Idling the main looper runs the work the button click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForToast(String text) {
		waitFor("a toast saying " + text, () -> text.equals(latestToast()));
	}

	/** The submit buttons drop a tap that comes within a second of the last one. */
	static void pauseForThrottle() {
		// The deadline is fixed once before polling, and the test moves on only strictly after a
		// full second has passed.
		long until = System.currentTimeMillis() + 1000;
		waitFor("the click throttle", () -> System.currentTimeMillis() > until);
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	IMClientActivity logIn(String account, String password) {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.accountEdit, account);
		type(login, R.id.et_login_password, password);
		// click toggles the checkbox, so it is only tapped when it is unchecked; this leaves
		// save-password on either way.
		if (!((CheckBox) login.findViewById(R.id.cbSavePwd)).isChecked())
			click(login, R.id.cbSavePwd);
		click(login, R.id.btnLogin);
		return followTo(IMClientActivity.class);
	}

	SelfInfoSettingActivity openAccountSettings(IMClientActivity frame) {
		// Tapping the frame's head image opens the account settings screen.
		click(frame, R.id.ivFrameHead);
		return followTo(SelfInfoSettingActivity.class);
	}

	/** Opens the register screen from the login screen and picks the custom operator (this machine). */
	private RegisterActivity openRegister(LoginActivity login) {
		click(login, R.id.tv_login_register);
		RegisterActivity register = followTo(RegisterActivity.class);
		click(register, R.id.btn_register_server_switch);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		// The popup list's row 1 is built through the adapter, and its first child takes the
		// click.
		View row = list.getAdapter().getView(1, null, list);
		((ViewGroup) row).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Picking that row opens a dialog that asks for the server addresses; both are set to the
		// loopback address.
		Dialog custom = ShadowDialog.getLatestDialog();
		((TextView) custom.findViewById(R.id.etStunServerIP)).setText("127.0.0.1");
		((TextView) custom.findViewById(R.id.etTurnServerIP)).setText("127.0.0.1");
		// The screen is returned once the address dialog is closed, so registering goes to the
		// local server.
		clickDialog(custom, android.R.id.button2);
		return register;
	}

	private static void fillRegister(RegisterActivity register, String phone, String pwd, String again) {
		// The phone number goes into the etRegNickName field; the tests below expect it back as
		// the account's nick and use it as the login account.
		type(register, R.id.etRegNickName, phone);
		type(register, R.id.etRegPwd, pwd);
		type(register, R.id.etRegPwdAgain, again);
		click(register, R.id.btnRegister);
	}

	@Test
	public void registerGivesIdAndFillsLogin() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		RegisterActivity register = openRegister(login);
		fillRegister(register, "13900000009", "abc123", "abc123");
		Dialog done = waitForDialog("您的用户ID为10004");
		clickDialog(done, android.R.id.button2);
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		assertEquals("10004", text(login, R.id.accountEdit));
		assertEquals("13900000009", server.im().profile("10004")[ImState.NICK]);
		// The province is not typed anywhere, so this checks the value the app sends by itself.
		assertEquals("河北省", server.im().profile("10004")[ImState.PROVINCE]);
		assertEquals("abc123", server.im().password("10004"));
	}

	@Test
	public void registerRefusesBadInputAndShowsServerRefusalOverTcp() {
		// Turning UdpConnect off makes this test run over TCP.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("UdpConnect", false).commit();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		RegisterActivity register = openRegister(login);
		// A 10-digit number, then one with '#', then a 5-character password, then passwords that
		// differ. Each is refused on the device with a toast.
		fillRegister(register, "1390000000", "abc123", "abc123");
		assertEquals("请输入正确的11位手机号", latestToast());
		pauseForThrottle();
		fillRegister(register, "1390000000#", "abc123", "abc123");
		assertEquals("手机号中含有保留字符", latestToast());
		pauseForThrottle();
		fillRegister(register, "13900000009", "abc12", "abc12");
		assertEquals("密码长度不能少于6个字符", latestToast());
		pauseForThrottle();
		fillRegister(register, "13900000009", "abc123", "abc124");
		assertEquals("两次输入的密码不一致", latestToast());
		// None of the refused tries reached the server.
		assertNull(server.im().uid("13900000009"));

		pauseForThrottle();
		fillRegister(register, "13800000002", "abc123", "abc123");
		// 13800000002 is already taken, so this refusal comes from the server, and the screen
		// stays open.
		waitForDialog("该帐号已被注册");
		assertFalse(register.isFinishing());
	}

	@Test
	public void retrievePasswordInThreeStepsThenLogInWithIt() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		// Recovery shows one form after another on a single screen: account, then questions, then
		// new password.
		click(login, R.id.tv_login_forget_pwd);
		RetrievePwdActivity retrieve = followTo(RetrievePwdActivity.class);

		type(retrieve, R.id.etAccount, "13800000002");
		click(retrieve, R.id.btnOk);
		waitForToast("该帐号没有设置过密码问题!");
		// An account with no questions set gets a toast, and the question form stays hidden.
		assertFalse(shown(retrieve, R.id.layoutQuestions));

		pauseForThrottle();
		type(retrieve, R.id.etAccount, "13800000001");
		click(retrieve, R.id.btnOk);
		waitFor("the questions", () -> shown(retrieve, R.id.layoutQuestions));
		assertEquals("您母亲的姓名是？", text(retrieve, R.id.tvQuestion1));
		assertEquals("您的出生地是？", text(retrieve, R.id.tvQuestion2));
		assertEquals("您小学的名字是？", text(retrieve, R.id.tvQuestion3));

		type(retrieve, R.id.etAnswer1, "王芳");
		type(retrieve, R.id.etAnswer2, "上海");
		type(retrieve, R.id.etAnswer3, "育才小学");
		click(retrieve, R.id.btnAnswersSubmit);
		// One wrong answer is enough to fail the whole check; after it, only the second answer is
		// retyped.
		waitForToast("密保答案验证失败!");
		type(retrieve, R.id.etAnswer2, "北京");
		click(retrieve, R.id.btnAnswersSubmit);
		waitFor("the new password form", () -> shown(retrieve, R.id.layoutModifyPwd));

		type(retrieve, R.id.etNewPwd, "new456");
		type(retrieve, R.id.etNewPwd2, "new457");
		click(retrieve, R.id.btnSubmit);
		// Differing new passwords are refused on the device, so this toast is already there
		// without waiting.
		assertEquals("两次输入的新密码不一致，请确认后再试", latestToast());
		type(retrieve, R.id.etNewPwd2, "new456");
		click(retrieve, R.id.btnSubmit);
		clickDialog(waitForDialog("您的帐号密码已重置成功"), android.R.id.button2);
		assertTrue(retrieve.isFinishing());

		// The login screen launched at the start is still usable, and the new password logs in.
		type(login, R.id.accountEdit, "13800000001");
		type(login, R.id.et_login_password, "new456");
		click(login, R.id.btnLogin);
		followTo(IMClientActivity.class);
	}

	@Test
	public void resetQuestionsAfterAnsweringTheCurrentOnes() {
		// 13800000001 already has questions set, so the settings entry leads to the reset screen,
		// which shows the current first question and the numeric account id.
		SelfInfoSettingActivity settings = openAccountSettings(logIn("13800000001", "123456"));
		click(settings, R.id.layoutSetPwdQuestions);
		ResetPwdQuestionsActivity reset = followTo(ResetPwdQuestionsActivity.class);
		assertEquals("您母亲的姓名是？", text(reset, R.id.tvQuestion1));
		assertEquals("10001", text(reset, R.id.etAccount));

		type(reset, R.id.etAnswer1, "王芳");
		type(reset, R.id.etAnswer2, "北京");
		type(reset, R.id.etAnswer3, "实验小学");
		click(reset, R.id.btnAnswersSubmit);
		waitForDialog("您输入的密保问题答案有误");
		// The wrong-answer dialog is closed with button1, and the screen stays open for another
		// try.
		clickDialog(ShadowDialog.getLatestDialog(), android.R.id.button1);

		type(reset, R.id.etAnswer3, "育才小学");
		click(reset, R.id.btnAnswersSubmit);
		// With all three current answers right, the app moves on to the screen for setting new
		// questions.
		followTo(SetPwdQuestionsActivity.class);
	}

	private static void choose(Spinner spinner, String question) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (question.equals(spinner.getItemAtPosition(i))) {
				// Idling after the selection lets the spinner listener run, which changes what the
				// other spinners offer.
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError(question + " is not offered");
	}

	@Test
	public void setQuestionsSavesThemOnTheServer() {
		// 13800000002 has no questions, so the same settings entry goes straight to the set
		// screen.
		SelfInfoSettingActivity settings = openAccountSettings(logIn("13800000002", "123456"));
		click(settings, R.id.layoutSetPwdQuestions);
		SetPwdQuestionsActivity set = followTo(SetPwdQuestionsActivity.class);
		Spinner first = (Spinner) set.findViewById(R.id.spQuestion1);
		Spinner second = (Spinner) set.findViewById(R.id.spQuestion2);
		Spinner third = (Spinner) set.findViewById(R.id.spQuestion3);

		choose(first, "您母亲的姓名是？");
		choose(second, "您的出生地是？");
		type(set, R.id.etAnswer1, "李雷");
		type(set, R.id.etAnswer2, "上海");
		type(set, R.id.etAnswer3, "红色");
		click(set, R.id.btnTitleRight);
		// The third spinner is left unchosen, so saving is refused with a toast.
		assertEquals("请正确选择问题!", latestToast());

		choose(third, "您最喜欢的颜色是？");
		// A question picked in one spinner is no longer offered by the others.
		for (Spinner other : new Spinner[] { first, second })
			for (int i = 0; i < other.getCount(); i++)
				assertFalse("您最喜欢的颜色是？".equals(other.getItemAtPosition(i)));
		type(set, R.id.etAnswer3, "红#色");
		click(set, R.id.btnTitleRight);
		// The answer "红#色" is refused on the device because of the '#'.
		assertEquals("问题答案只能包含数字、字母和中文", latestToast());

		type(set, R.id.etAnswer3, "红色");
		click(set, R.id.btnTitleRight);
		waitForToast("设置密保成功!");
		assertTrue(set.isFinishing());
		Map<String, String> saved = new TreeMap<String, String>();
		saved.put("您母亲的姓名是？", "李雷");
		saved.put("您的出生地是？", "上海");
		saved.put("您最喜欢的颜色是？", "红色");
		// Comparing as TreeMaps ignores the order in which the server returns the question and
		// answer pairs.
		assertEquals(saved, new TreeMap<String, String>(server.im().questions("10002")));
	}

	@Test
	public void modifyPasswordLogsOutAndNeedsTheNewOne() {
		SelfInfoSettingActivity settings = openAccountSettings(logIn("13800000001", "123456"));
		click(settings, R.id.layoutModifyPwd);
		ModifyPwdActivity modify = followTo(ModifyPwdActivity.class);

		// The wrong old password is refused before anything is sent; the next try pairs the right
		// old password with a differing confirmation.
		type(modify, R.id.etOldPwd, "123457");
		type(modify, R.id.etNewPwd, "654321");
		type(modify, R.id.etNewPwd2, "654321");
		click(modify, R.id.btnTitleRight);
		assertEquals("原密码错误！", latestToast());
		type(modify, R.id.etOldPwd, "123456");
		type(modify, R.id.etNewPwd2, "654320");
		click(modify, R.id.btnTitleRight);
		assertEquals("两次输入的新密码不一致，请确认后再试", latestToast());
		// Neither refused try changed the password on the server.
		assertEquals("123456", server.im().password("10001"));

		type(modify, R.id.etNewPwd2, "654321");
		click(modify, R.id.btnTitleRight);
		clickDialog(waitForDialog("更改密码成功，需要重新登录"), android.R.id.button2);
		// Confirming the success dialog takes the app back to the login screen, and the server now
		// holds the new password.
		assertEquals("654321", server.im().password("10001"));

		LoginActivity login = followTo(LoginActivity.class);
		assertEquals("13800000001", text(login, R.id.accountEdit));
		// The account is filled in again but the password field is left empty, so only the new
		// password, typed here, logs in.
		assertEquals("", text(login, R.id.et_login_password));
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.btnLogin);
		followTo(IMClientActivity.class);
	}
}
