/*
 * Runs one chat page. onCreate reads the recipient. onViewCreated builds the message list, the
 * pull-down that loads older pages, the input bar and the panel grid. A panel tap does one of
 * three things: it switches the bar to burn mode, it starts a picker screen whose result
 * onActivityResult turns into an image, location or file message, or it passes the tap to the host
 * activity. Text and attachments go to the presenter together with the recipient and the bar's
 * burn mode. onResume marks the chat as open and read and makes the adapter watch the message
 * table; onPause undoes both and stops voice playback.
 */
package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.plugin.common.common.dialog.ECAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;
import com.yuntongxun.plugin.im.ui.chatting.Capability;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListClickListener;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListLongClickListener;
import com.yuntongxun.plugin.im.ui.chatting.listview.ECPullDownView;
import com.yuntongxun.plugin.im.ui.chatting.listview.OnListViewTopListener;
import com.yuntongxun.plugin.im.ui.chatting.listview.OnRefreshAdapterDataListener;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingfooterBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one user or group (argument "recipients"): its messages, the input bar that
 * sends text, and the panel of further things to send ("item": AppPanelControl.Item list: pictures,
 * a file, a picture with text, a location, burn-after-reading, the host's own entries). While
 * it shows, the chat counts as open: its messages raise no notification and add no unread count.
 */
public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter> implements IChattingView,
        MessagePageAble, CCPChattingfooterBar.OnChattingFooterLinstener, CCPChattingfooterBar.BarClickListener {

    /** Implemented by the host activity: told of a click on a panel entry. */
    public interface OnChattingAttachListener {
        /**
         * page is always 0 from this fragment. capabilityId is the entry's string resource id. The
         * returned value is not used here.
         */
        boolean onPanleItemClick(int page, int capabilityId, String capabilityName);
    }

    private static final String TAG = LogUtil.getLogUtilsTag(ChattingFragment.class);
    /**
     * Request codes that tell the four picker screens apart in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_RICH_TEXT = 2;
    private static final int REQUEST_LOCATION = 3;
    private static final int REQUEST_FILE = 4;

    /** Set while a long press on an avatar is adding a mention, so that repeats add it once. */
    public boolean mAtsomeone;

    /**
     * The chat id from the argument "recipients", used both as the message destination and as its
     * session id. It is null when there are no arguments.
     */
    private String mRecipients;
    private ListView mListView;
    private ChattingListAdapter mAdapter;
    private CCPChattingfooterBar mChattingFooter;
    private GridView mAppPanel;
    private ECPullDownView mPullDownView;
    private ChattingListClickListener<ChattingFragment> mClickListener;
    private ChattingListLongClickListener mLongClickListener;
    /**
     * Filled once in initAppPanel. It backs the grid's adapter and the click lookup by position,
     * so both see the same order.
     */
    private final List<Capability> mCapabilities = new ArrayList<Capability>();

    @Override
    public int getLayoutId() {
        return R.layout.ytx_chatting_fragment;
    }

    @Override
    public ChattingPresenter getPresenter() {
        // The presenter is created on first use and kept in the base class's mPresenter field.
        if (mPresenter == null) {
            mPresenter = new ChattingPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRecipients = getArguments().getString("recipients");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners exist before the adapter, because rows fetch them from the page through
        // getOnClickListener and getOnLongClickListener.
        mClickListener = new ChattingListClickListener<ChattingFragment>(this);
        mLongClickListener = new ChattingListLongClickListener(this);

        mListView = (ListView) findViewById(R.id.chatting_history_lv);
        mAdapter = new ChattingListAdapter(this, mRecipients);
        mListView.setAdapter(mAdapter);

        mPullDownView = (ECPullDownView) findViewById(R.id.chatting_pull_down_view);
        mPullDownView.setOnListViewTopListener(new OnListViewTopListener() {
            @Override
            public boolean getIsListViewToTop() {
                View first = mListView.getChildAt(0);
                // Counts as the top only when the first row is first visible and its top edge is
                // at 0, or the list has no children. A pull therefore loads older messages only
                // when the list is scrolled fully up.
                return mListView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() == 0);
            }
        });
        mPullDownView.setOnRefreshAdapterDataListener(new OnRefreshAdapterDataListener() {
            @Override
            public void refreshData() {
                // Keeps the reader's place. Example: 20 rows become 40 after loadMore, so the
                // selection goes to 20, the row that was on top before. With only 25 messages in
                // all, it goes to 5; with no older ones, to 0.
                int before = mAdapter.getCount();
                mAdapter.loadMore();
                mListView.setSelection(Math.max(0, mAdapter.getCount() - before));
                // Allows the pull-down to refresh again on the next pull.
                mPullDownView.setIsCloseTopAllowRefersh(true);
            }
        });

        mChattingFooter = (CCPChattingfooterBar) findViewById(R.id.chatting_footer);
        mChattingFooter.setOnChattingFooterLinstener(this);
        mChattingFooter.setBarClickListener(this);
        // The watcher reacts to no change.
        mChattingFooter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        initAppPanel();
    }

    /** The panel: the entries the activity passed, a tap on one is handled by onPanelItemClick. */
    private void initAppPanel() {
        mAppPanel = (GridView) findViewById(R.id.chatting_app_panel);
        AppPanelControl control = new AppPanelControl();
        // The entries come from the argument "item". Without it, no entries are added to the
        // control.
        ArrayList<AppPanelControl.Item> items = getArguments() == null ? null
                : getArguments().<AppPanelControl.Item>getParcelableArrayList("item");
        if (items != null) {
            control.addItems(items);
        }
        // Takes every entry of the control, starting from the first.
        mCapabilities.addAll(control.getCapabilities(0, control.items.size()));
        mAppPanel.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mCapabilities.size();
            }

            @Override
            public Capability getItem(int position) {
                return mCapabilities.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only if it is a TextView; otherwise a new panel item
                // is inflated.
                TextView view = convertView instanceof TextView ? (TextView) convertView
                        : (TextView) View.inflate(getActivity(), R.layout.ytx_app_panel_item, null);
                Capability capability = getItem(position);
                view.setText(capability.getName());
                // The icon is drawn above the name.
                view.setCompoundDrawablesWithIntrinsicBounds(0, capability.getIcon(), 0, 0);
                return view;
            }
        });
        mAppPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPanelItemClick(mCapabilities.get(position));
            }
        });
    }

    /**
     * Burn-after-reading switches the input bar to it; pictures, a picture with text and a
     * location are picked on their screens, a file in the system's document chooser (their results
     * are sent, onActivityResult); other entries go to the host activity.
     */
    private void onPanelItemClick(Capability capability) {
        // The panel closes before any entry is handled.
        setAppPanelVisible(false);
        int id = capability.getId();
        // Entries are matched by their name's string resource. An entry with id 0 or less matches
        // none of them and goes to the host.
        if (id == R.string.app_panel_burnmsg) {
            mChattingFooter.setMode(true);
        } else if (id == R.string.app_panel_pic || id == R.string.app_panel_tackpic) {
            Intent intent = panelScreen("com.yuntongxun.plugin.photopicker.photopicker.PhotoPickerActivity");
            // The camera entry opens the picker with its camera shown; the pictures entry passes
            // select_mode 1.
            if (id == R.string.app_panel_tackpic) {
                intent.putExtra("is_show_camera", true);
            } else {
                intent.putExtra("select_mode", 1);
            }
            startActivityForResult(intent, REQUEST_PICTURE);
        } else if (id == R.string.app_panel_richtext) {
            startActivityForResult(panelScreen("com.yuntongxun.plugin.im.ui.chatting.SendRichPhotoActivity"), REQUEST_RICH_TEXT);
        } else if (id == R.string.app_panel_location) {
            startActivityForResult(panelScreen("com.yuntongxun.plugin.im.ui.location.RongXinProxyUI"), REQUEST_LOCATION);
        } else if (id == R.string.app_panel_file) {
            // Any MIME type; CATEGORY_OPENABLE asks for uris that can be opened as a stream, which
            // sendFile needs.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE);
        } else if (getActivity() instanceof OnChattingAttachListener) {
            ((OnChattingAttachListener) getActivity()).onPanleItemClick(0, id, capability.getName());
        }
    }

    private Intent panelScreen(String className) {
        return new Intent().setClassName(getActivity(), className);
    }

    /** Sends what the panel's screens picked: pictures (with text: result 9), a location, a file. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data returns here, whatever the request or result code.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
            // A missing list counts as empty; each path is sent as its own image message.
            for (String path : paths == null ? new ArrayList<String>() : paths) {
                sendImage(path, null);
            }
        } else if (requestCode == REQUEST_RICH_TEXT && resultCode == 9) {
            // One picture with the text written under it, sent as a single image message.
            sendImage(data.getStringExtra("path"), data.getStringExtra("content"));
        } else if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            // A missing coordinate extra defaults to 0.
            ECLocationMessageBody body = new ECLocationMessageBody(
                    data.getFloatExtra("com.yuntongxun.rongxin.location_lat", 0),
                    data.getFloatExtra("com.yuntongxun.rongxin.location_lng", 0));
            body.setTitle(data.getStringExtra("com.yuntongxun.rongxin.location_addr"));
            body.setLocalUrl(data.getStringExtra("com.yuntongxun.rongxin.location_shot_map"));
            sendMessage(ECMessage.Type.LOCATION, body, null);
        } else if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK) {
            sendFile(data.getData());
        }
    }

    /**
     * Sends the file picked at uri as a copy in the plug-in's file folder, under the name its
     * provider gives (the Uri's last segment without one), which the message's user data carries
     * (the stored message reads it there).
     */
    private void sendFile(Uri uri) {
        String name = uri.getLastPathSegment();
        // The provider's display name replaces the last path segment when the query returns a row.
        // try-with-resources closes the cursor.
        try (Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // new File(name).getName() keeps only the last name part, so the copy lands in the
        // plug-in's file folder. An existing file of that name there is overwritten.
        File copy = new File(FileAccessor.getFilePathName(), new File(name).getName());
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // Copies in 8 KB chunks until read reports no more bytes.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "sendFile " + uri + ": " + e);
            // Nothing is sent if reading or writing fails.
            return;
        }
        ECFileMessageBody body = new ECFileMessageBody();
        body.setFileName(copy.getName());
        body.setLocalUrl(copy.getAbsolutePath());
        // The user data carries the copy's name under "fileName".
        sendMessage(ECMessage.Type.FILE, body, UserData.build(null).appendUserData("fileName", copy.getName()).create());
    }

    /** Sends the picture at path, with richText under it when there is one. */
    private void sendImage(String path, String richText) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // inJustDecodeBounds reads only the picture's size, without decoding its pixels into
        // memory. If the file cannot be decoded, outWidth and outHeight stay -1.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        ECImageMessageBody body = new ECImageMessageBody();
        body.setFileName(new File(path).getName());
        body.setLocalUrl(path);
        body.setWidth(bounds.outWidth);
        body.setHeight(bounds.outHeight);
        String userData = null;
        if (!TextUtils.isEmpty(richText)) {
            try {
                // The text travels in the user data as a JSON object under "Rich_text". If
                // building the JSON fails, the picture is sent without it.
                userData = new JSONObject().put("Rich_text", richText).toString();
            } catch (JSONException e) {
                LogUtil.e(TAG, "sendImage " + e);
            }
        }
        sendMessage(ECMessage.Type.IMAGE, body, userData);
    }

    private void sendMessage(ECMessage.Type type, ECMessageBody body, String userData) {
        ECMessage msg = ECMessage.createECMessage(type);
        // The recipient is both the destination and the session, which is the id
        // ChattingListAdapter looks the chat up by.
        msg.setTo(mRecipients);
        msg.setSessionId(mRecipients);
        msg.setBody(body);
        msg.setUserData(userData);
        // The bar's current burn mode applies; false marks a first send, not a resend.
        getPresenter().sendFileMsg(msg, mRecipients, mChattingFooter.isBurnMode(), false);
    }

    private void setAppPanelVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the list takes back the panel's space.
        mAppPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chat counts as open: its new messages are read here.
        setChattingContactId(mRecipients);
        // Messages already stored for this chat are marked read by its session id.
        DBRXConversationTools.getInstance().setChattingSessionRead(
                DBRXConversationTools.getInstance().querySessionIdForBySessionId(mRecipients));
        // From here until onPause, any change to the message table reloads the list.
        DBECMessageTools.getInstance().registerObserver(mAdapter);
        // Reloads once now to pick up messages that arrived while the page was paused.
        mAdapter.notifyChange(true);
        // Scrolls to the newest message; with an empty list the position is -1.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The reverse of onResume: the adapter stops watching the table and the chat no longer
        // counts as open.
        DBECMessageTools.getInstance().unregisterObserver(mAdapter);
        setChattingContactId("");
        MediaPlayTools.getInstance().stop();
        // Voice playback stops and the tools' voice position is reset to -1.
        MediaPlayTools.getInstance().mVoicePosition = -1;
    }

    /** Keeps which chat is open ("" for none), read by the message table's unread counting. */
    private static void setChattingContactId(String contactId) {
        // commit writes the preference at once, before this method returns.
        ECPreferences.getSharedPreferences().edit()
                .putString(ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(), contactId).commit();
    }

    /** Back closes the open panel first. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled only on key-up, and only while the panel shows. This is not an override, so the
        // host must call it; returning false leaves Back to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mAppPanel != null && mAppPanel.getVisibility() == View.VISIBLE) {
            setAppPanelVisible(false);
            return true;
        }
        return false;
    }

    public CCPChattingfooterBar getChattingFooter() {
        return mChattingFooter;
    }

    /** Asks whether to send the failed message msg (at position) again, and does. */
    public void doResendMsgRetryTips(final ECMessage msg, int position) {
        ECAlertDialog dialog = ECAlertDialog.buildAlert(getActivity(), R.string.chatting_resend_content, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A resend always goes without burn mode and is flagged as a resend;
                        // position is not used.
                        getPresenter().sendFileMsg(msg, mRecipients, false, true);
                    }
                });
        dialog.setTitle(R.string.chatting_resend_title);
        dialog.show();
    }

    // MessagePageAble

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public boolean isPeerChat() {
        // Whether this is a group chat is answered by the plug-in manager for the recipient.
        return IMPluginManager.getManager().isPeerChat(mRecipients);
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        return mAdapter;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return mClickListener;
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        return mLongClickListener;
    }

    // The input bar

    /** Sends the text written (an empty text is not sent), with its mentions, then empties the field. */
    @Override
    public void OnSendTextMessageRequest(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The bar's burn mode and mentions go along with the text.
        getPresenter().handleSendTextMessage(text, mRecipients, mChattingFooter.isBurnMode(), mChattingFooter.takeSomebody());
        // The field is emptied only after the text has been handed over.
        mChattingFooter.setLastText("");
    }

    @Override
    public void chattingAttachClick(ImageButton mChattingAttach) {
        // The attach button toggles the panel.
        setAppPanelVisible(mAppPanel.getVisibility() != View.VISIBLE);
    }

    @Override
    public void chattingAttachBurnClick(ImageButton mChattingAttach) {
        setAppPanelVisible(false);
    }

    @Override
    public void onEditTextTouch(View v) {
        // Touching the input field closes the panel.
        setAppPanelVisible(false);
    }

    @Override
    public void onEditTextTouch(View v, MotionEvent event) {
        setAppPanelVisible(false);
    }

    /**
     * This callback and the remaining bar callbacks below do nothing on this page.
     */
    @Override
    public void chattingModeBtnClick(ImageButton mChattingModeButton) {
    }

    @Override
    public void chattingSendBtnClick(Button mChattingSend) {
    }

    @Override
    public void chattingSmileClick(ImageButton mBiaoqing) {
    }

    @Override
    public void chattingSmileBurnClick(ImageButton mBiaoqing) {
    }

    @Override
    public void OnVoiceRcdInitReuqest() {
    }

    @Override
    public void OnVoiceRcdStartRequest() {
    }

    @Override
    public void OnVoiceRcdCancelRequest() {
    }

    @Override
    public void OnVoiceRcdStopRequest() {
    }

    @Override
    public void OnUpdateTextOutBoxRequest(CharSequence text) {
    }

    @Override
    public void OnSendCustomEmojiRequest(int index, String text) {
    }

    @Override
    public void OnEmojiDelRequest() {
    }

    @Override
    public void OnInEditMode() {
    }

    @Override
    public void onChattingAttachClick(boolean visibility) {
    }

    @Override
    public void onChattingVoiceClick(boolean visibility) {
    }

    /**
     * Nothing is released here.
     */
    @Override
    public void release() {
    }
}
