/*
 * Hosts the two recommendation fragments in a bare activity and gives each the server's home-page
 * answer for one city, passed as an argument. It checks how many rows each list shows, which
 * detail screen a row opens, and the empty panel shown after an empty refresh.
 */
package com.ralbenor.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbenor.app.R;
import com.ralbenor.app.activity.HouseScreens;
import com.ralbenor.app.activity.JointDetailActivity;
import com.ralbenor.app.activity.WholeDetailActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendRentFragmentsTest extends HouseScreens {

    /** Shows a recommended list with the home page's answer, as the home tab hands it on. */
    private RecyclerView show(AppCompatActivity host, Fragment fragment, String home) {
        // The fragments read the answer from the result argument, with activity set to "0".
        Bundle bundle = new Bundle();
        bundle.putString("result", home);
        bundle.putString("activity", "0");
        fragment.setArguments(bundle);
        // commitNow attaches the fragment at once, so its view exists when the list is returned; a
        // plain commit would leave getView null here.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.rv_joint_rent_recommend);
    }

    @Test
    public void theRecommendedListsShowTheCitysHousesToLetAndOpenThem() throws Exception {
        // One home-page answer for the city is given to both fragments, and each shows its own
        // list from it.
        String home = ask("homePage", "{\"cityName\":\"大连市\"}");
        AppCompatActivity host = open(AppCompatActivity.class, null);
        RecommendJointRentFragment joint = new RecommendJointRentFragment();
        RecyclerView shared = show(host, joint, home);
        RecyclerView whole = show(host, new RecommendWholeRentFragment(), home);
        assertEquals(2, rows(shared));
        assertEquals(1, rows(whole));

        View house = row(whole, 0);
        assertEquals("沙河口精装一居", text(house, R.id.tv_name_hot_area_item));
        house.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WholeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The whole house's row sends id 12 to the whole-house detail screen, while a shared row
        // opens the joint detail screen.
        assertEquals("12", detail.getStringExtra("houseId"));
        row(shared, 1).performClick();
        assertEquals(JointDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Refreshing with an empty list shows the no-list panel.
        joint.refreshValue(new ArrayList<>());
        assertEquals(View.VISIBLE, joint.getView().findViewById(R.id.ll_no_list).getVisibility());
    }
}
