/*
 * Tests the owner's confirmation form, whose checks run in order: name, phone, phone format, then
 * the server's check that the two match. Each failing step shows its own toast, and a mismatch
 * reported by the server starts no next screen.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SureInfoActivityTest extends CrowdScreens {

    @Test
    public void theOwnerNeedsANameARightPhoneAndTheServersWord() throws Exception {
        SureInfoActivity sure = open(SureInfoActivity.class, null);
        EditText name = sure.findViewById(R.id.et_name);
        EditText phone = sure.findViewById(R.id.et_phone);
        sure.findViewById(R.id.btn_commit_sure).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("王建国");
        sure.findViewById(R.id.btn_commit_sure).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are rejected as a wrong phone number.
        phone.setText("1380000000");
        sure.findViewById(R.id.btn_commit_sure).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        name.setText("王建");
        phone.setText("13800000001");
        sure.findViewById(R.id.btn_commit_sure).performClick();
        // The form passes the local checks, so the mismatch comes from the server's answer, which
        // the test waits for.
        await(() -> "姓名与手机号不符".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sure).getNextStartedActivity());
    }
}
