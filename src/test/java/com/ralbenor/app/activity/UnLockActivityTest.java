/*
 * Drives the door-lock screen for house 11 as the signed-in tenant. It opens the screen with a
 * status extra, reveals the passwords and, for a whole-house tenant, changes the door password
 * through the change screen. It then checks the new value in both the server record and the lock
 * screen. The status extra picks the layout: with "1" only the big password panel shows, and with
 * "2" the small panel shows as well and only its change link is visible.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnLockActivityTest extends TenantScreens {

    /** Taps once the app's guard against double taps (half a second) has passed. */
    private static void tap(View view) throws InterruptedException {
        // Sleeping first puts each tap, even two saves in a row on the same button, outside the
        // app's half-second window, so no click is swallowed and each one yields its toast.
        Thread.sleep(500);
        view.performClick();
    }

    @Test
    public void theTenantSeesTheDoorPasswordAndChangesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnLockActivity.class)
                .putExtra("houseId", "11").putExtra("status", "1");
        // open builds the activity from this intent, so houseId 11 and status 1 are what the
        // screen reads on start.
        UnLockActivity lock = open(UnLockActivity.class, intent);
        tap(lock.findViewById(R.id.tv_look_password));
        await(() -> lock.findViewById(R.id.ll_password_big).getVisibility() == View.VISIBLE);
        assertEquals("246800", text(lock.getWindow().getDecorView(), R.id.tv_lock_password_big));
        assertEquals(View.GONE, lock.findViewById(R.id.ll_password_small).getVisibility());

        tap(lock.findViewById(R.id.tv_change_lock_password_big));
        // Robolectric records a started activity rather than launching it, so the intent is taken
        // and opened by hand. Both screens stay alive, and the lock screen can still be checked
        // after the change screen finishes.
        Intent next = shadowOf(lock).getNextStartedActivity();
        ChangeLockActivity change = open(ChangeLockActivity.class, next);
        EditText password = change.findViewById(R.id.et_password_lock);
        // Five digits is one short of the six the screen demands, so saving is refused with the
        // six-digit toast.
        password.setText("12345");
        tap(change.findViewById(R.id.btn_save_lock));
        assertEquals("请设置6位数密码", ShadowToast.getTextOfLatestToast());

        password.setText("864200");
        tap(change.findViewById(R.id.btn_save_lock));
        // Saving is answered asynchronously, so the test waits for the change screen to finish
        // before it reads the toast and the server record.
        await(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("864200", record("house", "sorceId", "11").get("plockpass").getAsString());
        // The lock screen, left open beneath, shows the new password without being opened again.
        assertEquals("864200", text(lock.getWindow().getDecorView(), R.id.tv_lock_password_big));
    }

    @Test
    public void aRoomTenantSeesBothPasswordsAndMayChangeOnlyTheRooms() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnLockActivity.class)
                .putExtra("houseId", "11").putExtra("status", "2");
        UnLockActivity lock = open(UnLockActivity.class, intent);
        tap(lock.findViewById(R.id.tv_look_password));
        // With status 2 the wait is on the small panel, since that is the panel this layout adds.
        await(() -> lock.findViewById(R.id.ll_password_small).getVisibility() == View.VISIBLE);
        assertEquals("246800", text(lock.getWindow().getDecorView(), R.id.tv_lock_password_big));
        assertEquals("135790", text(lock.getWindow().getDecorView(), R.id.tv_lock_password_small));
        assertEquals(View.GONE, lock.findViewById(R.id.tv_change_lock_password_big).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tv_change_lock_password_small).getVisibility());
    }
}
