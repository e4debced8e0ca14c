/*
 * Tests the crowdsourcing centre with location permission granted and, in the first test, a fixed
 * position given through the app.location property. The crowd member sees their name, referral
 * code, points and level, and the task-centre entry opens TaskCenterActivity once the city list
 * has arrived. A member who is not in the crowd is refused the team entry and sent to the new-task
 * screen with their certification states.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.ralbenor.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrowdSourceActivityTest extends CrowdScreens {

    @Before
    public void allowTheLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void forgetThePosition() {
        // The property is a system-wide setting, so it is cleared after each test to keep the
        // position from leaking into the next one.
        System.clearProperty("app.location");
    }

    @Test
    public void theCentreShowsTheMemberAndTheHousesNearbyAndOpensTheTasks() throws Exception {
        System.setProperty("app.location", "38.9140,121.6147,大连市");
        CrowdSourceActivity centre = open(CrowdSourceActivity.class, null);
        View nearby = centre.findViewById(R.id.ll_crowd_source);
        // The wait covers both the nearby panel and the member's name, since either may be filled
        // last.
        await(() -> nearby.getVisibility() == View.VISIBLE && text(centre.getWindow().getDecorView(), R.id.tv_name_crowd_source).equals("众包小张"));
        assertEquals("众包小张", text(centre.getWindow().getDecorView(), R.id.tv_name_crowd_source));
        assertEquals("推荐码：R3", text(centre.getWindow().getDecorView(), R.id.tv_code_crowd_source));
        assertEquals("积分120", text(centre.getWindow().getDecorView(), R.id.tv_integral_crowd_source));
        assertEquals("白银", text(centre.getWindow().getDecorView(), R.id.tv_level_crowd_source));

        // The city list comes in its own answer, in whatever order beside the others: tapped until it has.
        Intent[] tasks = new Intent[1];
        // Each try takes the newly started intent; a tap before the city list arrives gives one
        // without city_list, so the loop taps again until the extra is present.
        await(() -> {
            tap(centre.findViewById(R.id.tv_task_center_crowd_source));
            tasks[0] = shadowOf(centre).getNextStartedActivity();
            return tasks[0].getStringExtra("city_list") != null;
        });
        assertEquals(TaskCenterActivity.class.getName(), tasks[0].getComponent().getClassName());
    }

    @Test
    public void aMemberWhoIsNotInTheCrowdIsSentToTheNewTaskOnly() throws Exception {
        signIn("13800000002");
        CrowdSourceActivity centre = open(CrowdSourceActivity.class, null);
        await(() -> text(centre.getWindow().getDecorView(), R.id.tv_name_crowd_source).equals("李租客"));

        tap(centre.findViewById(R.id.tv_team_crowd_source));
        assertEquals("您还不是众包人员", ShadowToast.getTextOfLatestToast());
        tap(centre.findViewById(R.id.tv_new_task_crowd_source));
        Intent newTask = shadowOf(centre).getNextStartedActivity();
        assertEquals(NewTaskActivity.class.getName(), newTask.getComponent().getClassName());
        // The member's two certification states travel as string extras: "1" for the name and "0"
        // for the duty certification.
        assertEquals("1", newTask.getStringExtra("cert_name"));
        assertEquals("0", newTask.getStringExtra("cert_duty"));
    }
}
