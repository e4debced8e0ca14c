/*
 * Opens the points screen for the member that CrowdScreens signs in and checks the grade, the
 * three totals and the single entry the server's seed holds, with that entry's source, score and
 * time.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest extends CrowdScreens {

    @Test
    public void thePointsShowTheGradeTheTotalsAndEachEntry() throws Exception {
        IntegralActivity points = open(IntegralActivity.class, null);
        RecyclerView entries = points.findViewById(R.id.rv_integral);
        // The header is read only after the entry list has its row, so the server's answer has
        // reached the screen first.
        await(() -> rows(entries) == 1);
        View screen = points.getWindow().getDecorView();
        assertEquals("白银", text(screen, R.id.tv_level_integral));
        assertEquals("120", text(screen, R.id.tv_integral1));
        assertEquals("500", text(screen, R.id.tv_integral2));
        assertEquals("0", text(screen, R.id.tv_integral3));
        assertEquals("带看成交", text(row(entries, 0), R.id.tv_source_integral_item));
        assertEquals("120", text(row(entries, 0), R.id.tv_score_integral_item));
        assertEquals("2019-04-28 16:00:00", text(row(entries, 0), R.id.tv_time_integral_item));
    }
}
