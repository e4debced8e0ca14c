/*
 * Checks that the meter entry on the tenant's home screen starts MeterActivity with the rented
 * house id "11", and that the meter screen then shows the water, electricity and gas readings
 * returned by the server.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyHomeActivityTest extends TenantScreens {

    @Test
    public void theMeterEntryShowsTheReadingsOfTheRentedHouse() throws Exception {
        MyHomeActivity home = open(MyHomeActivity.class, null);
        home.findViewById(R.id.ll_meter_my_home).performClick();
        // A one-element array lets the lambda store the intent it polls for, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(MeterActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("11", next[0].getStringExtra("id"));

        MeterActivity meter = open(MeterActivity.class, next[0]);
        TextView water = meter.findViewById(R.id.tv_water_meter);
        // The readings arrive after the screen is created, so the test waits for the water label
        // to be non-empty before it reads all three labels.
        await(() -> water.getText().length() > 0);
        assertEquals("水表数：312m³", water.getText().toString());
        assertEquals("电表数：2041kW/h", ((TextView) meter.findViewById(R.id.tv_ammeter)).getText().toString());
        assertEquals("燃气表数：88m³", ((TextView) meter.findViewById(R.id.tv_gas_meter)).getText().toString());
    }
}
