/*
 * Keeps the ordered entries of the chat input's app panel and turns them, one page at a time, into
 * Capability objects that carry a display string, an icon and an id. Entries come in through
 * addItems or addItem. getCapabilities then slices the list by page index and page size. Text
 * resources are resolved through a Context from SDKCoreHelper, which is fetched again if it was
 * null. Entries with a text resource but no icon get an icon chosen by matching that resource
 * against known panel strings. Item is Parcelable, so entries can be written to and rebuilt from a
 * Parcel.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.im.R;

import java.util.ArrayList;
import java.util.List;

public class AppPanelControl {
    @Deprecated
    private static int[][] cap = {{R.string.app_panel_pic, R.drawable.chattingfooter_image_selector},
            {R.string.app_panel_file, R.drawable.chattingfooter_file_selector},
            {R.string.app_panel_tackpic, R.drawable.chattingfooter_takephoto_selector},
            {R.string.app_panel_call, R.drawable.chattingfooter_call_selector},
            {R.string.app_panel_p2pvideo, R.drawable.chattingfooter_video_selector},
            {R.string.app_panel_personcard, R.drawable.chattingfooter_personcard_selector},
            {R.string.app_panel_richtext, R.drawable.chattingfooter_richtxt_selector},
            {R.string.app_panel_location, R.drawable.chattingfooter_location_selector}

    };
    /**
     * Panel order is list order, and pages are read from it by index, so insertion order decides
     * where each entry appears.
     */
    public List<Item> items = new ArrayList<>();
    /**
     * May still be null if SDKCoreHelper had no context at construction; getContext() fetches it
     * again on use.
     */
    private Context mContext;

    public AppPanelControl() {
        mContext = SDKCoreHelper.getContext();
    }

    /**
     * Appends every entry as given, with no null or resource check, unlike addItem.
     */
    public void addItems(List<Item> items) {
        this.items.addAll(items);
    }

    /**
     * Skips nulls and entries with neither a positive text nor a positive icon resource; for
     * example Item("Foo", 0) is silently dropped.
     */
    public void addItem(Item... item) {
        for (Item i : item) {
            if (i == null) {
                continue;
            }

            if (i.getTxtResId() > 0 || i.getIconResId() > 0) {
                items.add(i);
            }
        }
    }

    /**
     * @param curPage         计算第几页
     * @param averageNumbers  每页多少条данных
     */
    public List<Capability> getCapabilities(int curPage, int averageNumbers) {
        // For curPage 1 and averageNumbers 6 the loop covers indices 6 to 11, stopped early at
        // items.size(); with 8 items it returns entries 6 and 7, and a page past the end returns
        // an empty list.
        List<Capability> capabilities = new ArrayList<Capability>();
        //  curPage =0 ， 每页6个 0  -- 5
        for (int i = curPage * averageNumbers; i < curPage * averageNumbers + averageNumbers && i < items.size(); i++) {
            // getCapability returns null for an entry with no positive resource, which can only
            // arrive through addItems, and that null is added as is.
            Capability tmp = getCapability(i, items.get(i));
            // Inserting at index size() appends, so the page keeps list order.
            capabilities.add(capabilities.size(), tmp);
        }
        return capabilities;
    }

    private Capability getCapability(int pos, Item i) {
        Capability tmp = null;
        // Neither resource is positive: tmp stays null and is returned unchanged.
        if (i.getIconResId() > 0 || i.getTxtResId() > 0) {
            // No text resource: the raw txt string is shown with the given icon.
            if (i.getTxtResId() <= 0) {
                tmp = new Capability(i.getTxt(), i.getIconResId());
            } else if (i.getIconResId() > 0) {
                // Both resources are present: the resolved string is used with the caller's icon.
                tmp = new Capability(getContext().getString(i.getTxtResId()), i.getIconResId());
            } else {
                // Text resource only: the icon comes from matching the text resource, so
                // Item(R.string.app_panel_call) gets the call selector; unmatched resources fall
                // back to the image selector.
                if (i.getTxtResId() == R.string.app_panel_pic) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_image_selector);
                } else if (i.getTxtResId() == R.string.app_panel_tackpic) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_takephoto_selector);
                } else if (i.getTxtResId() == R.string.app_panel_file) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_file_selector);
                } else if (i.getTxtResId() == R.string.app_panel_p2pvideo) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_video_selector);
                } else if (i.getTxtResId() == R.string.app_panel_talkroom) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_talkroom_selector);
                } else if (i.getTxtResId() == R.string.app_panel_call) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_call_selector);
                } else if (i.getTxtResId() == R.string.app_voice_meeting) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_call_selector);
                } else if (i.getTxtResId() == R.string.app_vedio_meeting) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_video_selector);
                } else if (i.getTxtResId() == R.string.app_panel_personcard) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_personcard_selector);
                } else if (i.getTxtResId() == R.string.app_panel_location) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_location_selector);
                } else if (i.getTxtResId() == R.string.app_panel_richtext) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_richtxt_selector);
                } else if (i.getTxtResId() == R.string.app_panel_burnmsg) {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.fast_entry_burnafterread_icon);
                } else {
                    tmp = new Capability(getContext().getString(i.getTxtResId()), R.drawable.chattingfooter_image_selector);
                }
            }
            // The id is the text resource, so text-only entries get zero or a negative id and
            // cannot be told apart by it.
            tmp.setId(i.getTxtResId());
        }
        return tmp;
    }

    /**
     * Fetches the context lazily and caches it once it is non-null.
     */
    private Context getContext() {
        if (mContext == null) {
            mContext = SDKCoreHelper.getContext();
        }
        return mContext;
    }

    /**
     * Describes one panel entry either by string resource or by literal text, plus an optional
     * icon resource; zero means the value is absent.
     */
    public static class Item implements Parcelable {

        private int txtResId;
        private int iconResId;
        private String txt;

        public Item(int txtResId, int iconResId) {
            this.txtResId = txtResId;
            this.iconResId = iconResId;
        }

        public Item(String txt, int iconResId) {
            this.txt = txt;
            this.iconResId = iconResId;
        }

        public Item(int txtResId) {
            this.txtResId = txtResId;
        }

        /**
         * Reads fields in the order txtResId, txt, iconResId; writeToParcel must write them in
         * that same order or the values shift.
         */
        protected Item(Parcel in) {
            txtResId = in.readInt();
            txt = in.readString();
            iconResId = in.readInt();
        }

        /**
         * Android uses this factory to rebuild Items and Item arrays from a Parcel.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        public int getTxtResId() {
            return txtResId;
        }

        public void setTxtResId(int txtResId) {
            this.txtResId = txtResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        /**
         * Returns 0 because an Item holds only ints and a String, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // same order as read in Item(Parcel)
            parcel.writeInt(txtResId);
            parcel.writeString(txt);
            parcel.writeInt(iconResId);
        }
    }

}
