/*
 * Checks that the crowd member's exam entry is blocked until real-name certification. A
 * CertNameEvent posted on EventBus then updates the open screen in place, so the entry starts
 * AgreementActivity with type "2".
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.CertNameEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewTaskActivityTest extends CrowdScreens {

    @Test
    public void theExamWaitsForTheIdentityCheck() throws Exception {
        // cert_name "0" is shown as not certified and cert_duty "3" as failed review, as the
        // labels asserted below show.
        Intent start = new Intent().putExtra("cert_name", "0").putExtra("cert_duty", "3");
        NewTaskActivity task = open(NewTaskActivity.class, start);
        View screen = task.getWindow().getDecorView();
        assertEquals("未认证", text(screen, R.id.tv_state_cert_name));
        assertEquals("审核未通过", text(screen, R.id.tv_state_cert_duty));
        tap(task.findViewById(R.id.ll_examination_crowd_source));
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());

        // Posting the event updates the label and disables the certification row on the open
        // screen, with no reopen.
        EventBus.getDefault().post(new CertNameEvent("0"));
        assertEquals("已认证", text(screen, R.id.tv_state_cert_name));
        assertFalse(task.findViewById(R.id.ll_name_cert_new_task).isEnabled());
        tap(task.findViewById(R.id.ll_examination_crowd_source));
        Intent exam = shadowOf(task).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("2", exam.getStringExtra("type"));
    }
}
