/*
 * Drives the registration screen: asking for a text-message code for a phone, then registering
 * with that code, a password and the accepted terms. The code the SMS SDK sends is read back from
 * the log under the SMSSDK tag. The server's answer to registering is spotted in the screen's own
 * log. Whether an account was really made is checked by logging in directly with TestSupport.post
 * and reading the answer's code.
 */
package com.elrovo.fashionmii.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.utils.StringUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Registration: a text-message code for the phone, then the account with a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    private static final String PHONE_CODE = "13910000301";
    private static final String PHONE_NEW = "13910000302";
    private static final String PHONE_CHECKS = "13910000303";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built but not yet created. screen() runs setup, so call it only once per test.
     * closeTheScreen destroys the screen afterwards.
     */
    private final ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class);

    @After
    public void closeTheScreen() {
        // the screen leaves the text-message SDK's listeners when it is destroyed
        controller.destroy();
    }

    private RegisterActivity screen() {
        return controller.setup().get();
    }

    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The code the stand-in SDK "sent" to the phone (it writes it to the log). */
    private static String codeSentTo(String phone) {
        // Scans every SMSSDK log line and keeps the last code logged for this phone, so repeated
        // requests give the newest code. Returns null if no code was logged.
        String prefix = "SMS to " + phone + ": ";
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.startsWith(prefix)) {
                code = item.msg.substring(prefix.length());
            }
        }
        return code;
    }

    private static boolean serverAnswered() {
        // True once the screen has logged a line starting with a JSON "code" field, which the
        // tests take as the server's answer.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("RegisterActivity");
        for (ShadowLog.LogItem item : items) {
            if (item.msg.startsWith("{\"code\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void askingForACodeSendsItAndStartsTheWait() throws Exception {
        RegisterActivity screen = screen();
        type(screen, R.id.mobile_phone_et, PHONE_CODE);
        TextView getCode = (TextView) screen.findViewById(R.id.get_check_code_tv);
        // The number is valid, so the tap asks the SDK for a code.
        getCode.performClick();
        TestSupport.waitFor(() -> "验证码已成功发送到您的手机,请及时查收".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeSentTo(PHONE_CODE) != null);
        // After sending, the button shows the 60-second wait and stays disabled.
        assertEquals("60", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
    }

    @Test
    public void theCodeAndAPasswordRegisterTheAccount() throws Exception {
        RegisterActivity screen = screen();
        type(screen, R.id.mobile_phone_et, PHONE_NEW);
        screen.findViewById(R.id.get_check_code_tv).performClick();
        // The code is read only after the log shows it, then typed in as a user would.
        TestSupport.waitFor(() -> codeSentTo(PHONE_NEW) != null);
        type(screen, R.id.check_code_et, codeSentTo(PHONE_NEW));
        type(screen, R.id.pass_word_et, "abc123");
        ((CheckBox) screen.findViewById(R.id.user_right_cb)).setChecked(true);
        screen.findViewById(R.id.register_btn).performClick();
        // This waits for any answer at all; the direct login below decides whether the account was
        // made.
        TestSupport.waitFor(RegisterJobsTest::serverAnswered);
        // Code 0 from a direct login with the same hashed password shows the registration took
        // effect.
        assertEquals(0, TestSupport.post("v1/user/login", "user", PHONE_NEW, "pwd", StringUtil.MD5Encode("abc123"),
                "auth_type", "1").get("code").getAsInt());
    }

    // What the screen checks before it asks the SDK, and a wrong code
    @Test
    public void registrationIsCheckedBeforeAnythingIsSent() throws Exception {
        RegisterActivity screen = screen();
        // With no number typed, the code request stops at the empty check.
        screen.findViewById(R.id.get_check_code_tv).performClick();
        assertEquals(context.getString(R.string.phone_numb_hint), ShadowToast.getTextOfLatestToast());
        // Ten digits, one fewer than the other numbers, give the format error, and no code is
        // sent.
        type(screen, R.id.mobile_phone_et, "1391000030");
        screen.findViewById(R.id.get_check_code_tv).performClick();
        assertEquals(context.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        assertNull(codeSentTo("1391000030"));

        type(screen, R.id.mobile_phone_et, PHONE_CHECKS);
        type(screen, R.id.pass_word_et, "abc123");
        ((CheckBox) screen.findViewById(R.id.user_right_cb)).setChecked(true);
        screen.findViewById(R.id.register_btn).performClick();
        // The register tap checks the code box before the password and the terms.
        assertEquals(context.getString(R.string.check_code_null), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.check_code_et, "0000");
        // Both five and seventeen characters are refused for their length.
        for (String badPassword : new String[]{"abc12", "abcdefghij1234567"}) {
            type(screen, R.id.pass_word_et, badPassword);
            screen.findViewById(R.id.register_btn).performClick();
            assertEquals(context.getString(R.string.password_length_error), ShadowToast.getTextOfLatestToast());
        }
        type(screen, R.id.pass_word_et, "abc123");
        ((CheckBox) screen.findViewById(R.id.user_right_cb)).setChecked(false);
        screen.findViewById(R.id.register_btn).performClick();
        assertEquals(context.getString(R.string.user_right_uncheck), ShadowToast.getTextOfLatestToast());

        ((CheckBox) screen.findViewById(R.id.user_right_cb)).setChecked(true);
        // Every check now passes, so the code 0000, which was never sent, goes on and is refused.
        screen.findViewById(R.id.register_btn).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // -1 from the direct login shows that no account was made for this number.
        assertEquals(-1, TestSupport.post("v1/user/login", "user", PHONE_CHECKS, "pwd", StringUtil.MD5Encode("abc123"),
                "auth_type", "1").get("code").getAsInt());
    }
}
