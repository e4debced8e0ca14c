/*
 * Opens the detail screen of whole house 12 and checks its title, room line, price and the
 * amenities, which are marked present by text colour. It then exercises collecting and sharing
 * against the server's records. Collecting adds a collect record and switches the icon, and
 * sharing starts a chooser whose text is a link into the server's share page. Collecting again
 * removes the record.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WholeDetailActivityTest extends HouseScreens {

    private WholeDetailActivity open() throws Exception {
        // The extras name house 12 as its own parent, with rent type 1. The wait ends once the
        // title is filled, since the details arrive from the server after the screen is created.
        Intent intent = new Intent().putExtra("activity", "0").putExtra("houseId", "12")
                .putExtra("parentId", "12").putExtra("rent_type", "1");
        WholeDetailActivity detail = open(WholeDetailActivity.class, intent);
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_title_whole_detail).length() > 0);
        return detail;
    }

    /**
     * Reads which drawable resource the collect icon was created from, so the collected and
     * uncollected icons can be told apart without comparing bitmaps.
     */
    private static int collectIcon(WholeDetailActivity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aWholeHouseShowsItsDetailsAndIsCollectedSharedAndUncollected() throws Exception {
        WholeDetailActivity detail = open();
        assertEquals("沙河口精装一居室", text(detail.getWindow().getDecorView(), R.id.tv_title_whole_detail));
        // The expected room line keeps its trailing bar and space exactly as the screen shows
        // them.
        assertEquals("1室1厅1卫| ", text(detail.getWindow().getDecorView(), R.id.tv_room_whole_detail));
        assertEquals("1800元/月", text(detail.getWindow().getDecorView(), R.id.tv_price_whole_detail));
        // Amenities the house has are drawn in tab_unSelect and absent ones in text_unSelect. Bed
        // and fridge are present here; sofa is not.
        int present = detail.getResources().getColor(R.color.tab_unSelect);
        assertEquals(present, ((TextView) detail.findViewById(R.id.tv_bed_whole_detail)).getCurrentTextColor());
        assertEquals(present, ((TextView) detail.findViewById(R.id.tv_fridge_whole_detail)).getCurrentTextColor());
        assertEquals(detail.getResources().getColor(R.color.text_unSelect),
                ((TextView) detail.findViewById(R.id.tv_sofa_whole_detail)).getCurrentTextColor());
        assertEquals(R.drawable.icon_collect_false, collectIcon(detail));

        detail.findViewById(R.id.ll_collect).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12", server.records("collect").get(0).get("houseId").getAsString());
        // A fresh screen for the same house shows the collected icon, so the state is read back
        // from the server, not only kept on the tapped view.
        assertEquals(R.drawable.icon_collect_true, collectIcon(open()));

        detail.findViewById(R.id.ll_share).performClick();
        Intent[] chooser = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        await(() -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The share intent is wrapped in a chooser, so its text is read from the inner intent
        // under EXTRA_INTENT.
        String link = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith(server.url() + "/pages/share.html?shareId="));
        // The share id between the two ends is not fixed, so only the link's start and end are
        // checked. applyId is empty and requestKey carries the device id.
        assertTrue(link, link.endsWith("&rentTypeZhuanOrNor=1&applyId=&requestKey=" + DEVICE_ID));

        detail.findViewById(R.id.ll_collect).performClick();
        await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.records("collect").size());
        assertEquals(R.drawable.icon_collect_false, collectIcon(detail));
    }
}
