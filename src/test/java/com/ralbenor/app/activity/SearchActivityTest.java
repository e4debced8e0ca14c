/*
 * Tests the search screen for a city. A search opens the house list with the words and the city,
 * and is stored at the server as history. That history is shown on the next opening and removed by
 * clearing it. Without the phone-state permission the screen asks for it. On refusal it says why
 * and keeps the history hidden, even though the server holds an entry for this device.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends HouseScreens {

    private SearchActivity open() {
        // The screen is opened with search "0" and the city as extras.
        Intent intent = new Intent().putExtra("search", "0").putExtra("city", "大连市");
        return open(SearchActivity.class, intent);
    }

    @Test
    public void aSearchIsKeptInTheHistoryUntilItIsCleared() throws Exception {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.et_content_search)).setText("中山");
        search.findViewById(R.id.tv_search_search).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(HouseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("中山", list.getStringExtra("content"));
        assertEquals("大连市", list.getStringExtra("city"));
        // The history record is written after the list is started, so the test waits for it.
        await(() -> server.records("history").size() == 1);

        SearchActivity again = open();
        View history = again.findViewById(R.id.ll_history_search_home);
        RecyclerView entries = again.findViewById(R.id.rv_history_search);
        await(() -> history.getVisibility() == View.VISIBLE);
        assertEquals(1, rows(entries));
        assertEquals("中山", text(row(entries, 0), R.id.tv_content_search_history_item));

        again.findViewById(R.id.tv_clear_record_search).performClick();
        await(() -> history.getVisibility() == View.GONE);
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.records("history").size());
    }

    @Test
    public void withoutThePhonePermissionTheHistoryWaitsAndARefusalSaysWhy() throws Exception {
        // An entry is stored for this device first, so a hidden history shows the screen did not
        // fetch it.
        ask("insertHistory", "{\"phoneId\":\"" + DEVICE_ID + "\",\"searchContent\":\"中山\"}");
        // startTheServer granted this permission; denying it here makes the screen request it on
        // opening.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SearchActivity search = open();
        String[] asked = shadowOf(search).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // The refusal is delivered by hand, as the system would after the user declines.
        search.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(search.getString(R.string.read_phone_permission_fail), ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any history request time to be answered and handled, so a hidden
        // history is not just an early read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(R.id.ll_history_search_home).getVisibility());
    }
}
