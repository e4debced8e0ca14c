/*
 * Under the LoginScreens rule, opens AdviceActivity and drives its content field and commit
 * button. It checks the toast for empty content, the remaining-character counter, the stub
 * server's advice record after a send, and the 200-character cap. Only the sending test signs in
 * first.
 */
package com.ralbenor.app.activity;

import static com.ralbenor.app.activity.MyInformationActivityTest.text;
import static com.ralbenor.app.activity.LoginScreens.type;
import static com.ralbenor.app.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralbenor.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {
    @Rule
    public LoginScreens rest = new LoginScreens();

    @Test
    public void sendAdvice() {
        rest.signIn("13800000002", "123456");
        AdviceActivity advice = rest.open(AdviceActivity.class, new Intent());
        LoginScreens.pause();
        advice.findViewById(R.id.btn_commit_advice).performClick();
        // Sending with an empty field is expected to show this toast and not finish the screen.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        type(advice, R.id.et_content_advice, "希望增加地铁沿线筛选");
        // The typed text is 10 characters, so the counter shows 200 − 10 = 190.
        assertEquals("190/200", text(advice, R.id.tv_count_advice));
        LoginScreens.pause();
        advice.findViewById(R.id.btn_commit_advice).performClick();
        waitFor(advice::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stub server's first advice record is expected to hold exactly what was typed.
        assertEquals("希望增加地铁沿线筛选", rest.server.records("advice").get(0).get("content").getAsString());
    }

    @Test
    public void adviceIsCutAtTwoHundredCharacters() {
        AdviceActivity advice = rest.open(AdviceActivity.class, new Intent());
        char[] text = new char[230];
        Arrays.fill(text, 'a');
        // 230 characters are typed; the field is expected to keep the first 200.
        type(advice, R.id.et_content_advice, new String(text));
        assertEquals(200, text(advice, R.id.et_content_advice).length());
        // At 200 kept characters the counter reads 200 − 200 = 0.
        assertEquals("0/200", text(advice, R.id.tv_count_advice));
    }
}
