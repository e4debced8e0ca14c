package com.ralbenor.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PagingScrollHelperTest {

    @Test
    public void itemsFillPagesSideBySideAndAFlingTurnsOneWholePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 9;
            }
        });
        PagingScrollHelper helper = new PagingScrollHelper();
        helper.setUpRecycleView(list);
        list.setLayoutManager(new HorizontalPageLayoutManager(2, 2));
        helper.updateLayoutManger();
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // Page one holds items 0 to 3 in two rows of two; items 4 to 7 fill page two.
        assertEquals(4, list.getChildCount());
        assertEquals(100, list.getChildAt(3).getLeft());
        assertEquals(50, list.getChildAt(3).getTop());

        list.fling(3000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(200, list.computeHorizontalScrollOffset());
        assertEquals(4, list.getChildCount());
        assertEquals(4, list.getChildAdapterPosition(list.getChildAt(0)));
        assertEquals(0, list.getChildAt(0).getLeft());
    }
}
