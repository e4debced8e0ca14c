/*
 * Shows the conversation list from a database cursor, one row per conversation. notifyChange
 * fetches a fresh cursor from DBRXConversationTools, reads the session id stored under the
 * at-mention preference, and calls notifyDataSetChanged. The getItem(RXConversation, Cursor)
 * override turns a cursor row into an RXConversation: it reloads the record by session id,
 * overlays the sticky-top and notification columns, and picks a display name. getView binds that
 * record to the row: title, snippet, send-state icon, unread badge, time, mute icon and avatar. A
 * listener registered with IMPluginManager is called last and may return a replacement row view.
 */
package com.yuntongxun.plugin.im.ui.conversation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.biaoqingmm.CCPTextView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RongXinTimeUtils;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.port.OnBindViewHolderListener;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;

public class ConversationAdapter extends CCPListAdapter<RXConversation> {
    /**
     * Called at the start of every notifyChange, before the cursor is replaced; when it is null no
     * callback happens.
     */
    private CCPListAdapter.OnListAdapterCallBackListener mCallBackListener;
    int padding;
    private static final String TAG = LogUtil.getLogUtilsTag(ConversationAdapter.class);
    public static final String GOUUSE_GROUP_NOTICE = "-3";
    public static final String GOUUSE_DOUCUMENT = "4";
    public static final String GOUUSE_RESUME = "3";
    public static final String GOUUSE_TODO = "-5";
    public static final String GOUUSE_GONGGAO = "1";
    public static final String GOUUSE_EXAM = "31";
    public static final String GOUUSE_SECRETER = "-999";
    public static final String GOUUSE_FEEAPPLY = "11";
    public static final String GROUP_NOTICE = "10089";

    /**
     * Session id read from the at-mention preference on each notifyChange. The snippet of the
     * conversation with this id is drawn with the at-mention template instead of plain text. It is
     * an empty string when the preference is unset.
     */
    private String isAtSession;


    public ConversationAdapter(Context ctx, CCPListAdapter.OnListAdapterCallBackListener listener) {
        super(ctx, new RXConversation());
        mCallBackListener = listener;
        padding = ctx.getResources().getDimensionPixelSize(R.dimen.OneDPPadding);
    }


    /**
     * Copies the per-user setting columns of the current cursor row onto the given conversation:
     * top update time, sticky-top flag and notification flag. The cursor must already be on the
     * row and must contain all four columns.
     */
    public void setCursorToRXConversation(Cursor cursor, RXConversation rxConversation) {
        String userUpdateTimeColunmName = RXUserSettingDao.Properties.UpdateTime.columnName;
        String stickyTopColunmName = RXUserSettingDao.Properties.StickyTop.columnName;
        String isNoticeColunmName = ECGroupDao.Properties.IsNotice.columnName;
        String newNotiication = RXUserSettingDao.Properties.NewMsgNotification.columnName;


        // Falls back to the string "0" when the column is SQL NULL, so the stored time is never
        // null.
        String topUpdateTime = "0";
        if (!(cursor.isNull(cursor.getColumnIndex(userUpdateTimeColunmName)))) {
            topUpdateTime = cursor.getString(cursor.getColumnIndex(userUpdateTimeColunmName));
        }



        short stickyTop = cursor.getShort(cursor.getColumnIndex(stickyTopColunmName));
        int isNoticeValue = cursor.getInt(cursor.getColumnIndex(isNoticeColunmName));
        long newMsgNotificationValue = cursor.getLong(cursor.getColumnIndex(newNotiication));

        rxConversation.setTopUpdateTime(topUpdateTime);
        // Any nonzero sticky-top value counts as sticky.
        rxConversation.setStickyTop(stickyTop == 0 ? false : true);

        boolean isNotice = false;

        // Session ids starting with g, in either case, are groups and take the flag from the group
        // table's IsNotice column. Every other session uses the NewMsgNotification user-setting
        // column. In both cases only the value 2 counts.
        if (rxConversation.getSessionId().toLowerCase().startsWith("g")) {
            if (isNoticeValue == 2) {
                isNotice = true;
            }
        } else {
            if (newMsgNotificationValue == 2) {
                isNotice = true;
            }
        }

        // The flag is stored inverted. A value of 2 gives getIsNotice() false, which later shows
        // the mute icon, shows the dot instead of the count, and adds the unread prefix to the
        // snippet. Any other value, including 0, gives true.
        rxConversation.setIsNotice(!isNotice);
    }

    /**
     * Only the session id comes from the row. The full record is reloaded from the database, and
     * the rxConversation argument is left unfilled. Returns null when no stored conversation has
     * that id.
     */
    @Override
    public RXConversation getItem(RXConversation rxConversation, Cursor cursor) {

        String sessionIdColunmName = RXConversationDao.Properties.SessionId.columnName;

        String sessionId = cursor.getString(cursor.getColumnIndex(sessionIdColunmName));

        RXConversation rxConversation1 = DBRXConversationTools.getInstance().queryConversionBySessionId(sessionId);

        if (rxConversation1 != null) {
            setCursorToRXConversation(cursor, rxConversation1);

            // The display name comes from the first case that matches. The GROUP_NOTICE session
            // gets a fixed label. A username with a particular domain suffix is replaced by the
            // session id. A g-prefixed id takes the group's local name, or a fixed placeholder
            // when the group is not stored. Session 10086 gets the official-account string. Every
            // other id goes through IMPluginHelper.initNickName.
            if (GROUP_NOTICE.equals(rxConversation1.getSessionId())) {
                rxConversation1.setUsername("系统通知");
            } else if (rxConversation1.getUsername() != null && rxConversation1.getUsername().endsWith("@priategroup.com")) {
                rxConversation1.setUsername(rxConversation1.getSessionId());
            } else if (rxConversation1.getSessionId() != null && rxConversation1.getSessionId().toUpperCase().startsWith("G")) {

                ECGroup group = DBECGroupTools.getInstance().getECGroup(rxConversation1.getSessionId());

                if (group != null) {
                    rxConversation1.setUsername(group.getName());
                } else {
                    rxConversation1.setUsername("被遗忘的群组");
                }
            } else if (rxConversation1.getSessionId() != null && ("10086").equals(rxConversation1.getSessionId())) {
                rxConversation1.setUsername(mContext.getString(R.string.ytx_offical_account_name));

            } else {
                rxConversation1.setUsername(IMPluginHelper.initNickName(mContext, rxConversation1.getSessionId()));

            }

            return rxConversation1;

        }

        return rxConversation1;
    }

    /**
     * Looks up the message count by the conversation's database id. With no messages the label is
     * empty. Otherwise a SENDING status shows the sending string, a non-positive date shows
     * nothing, and any other date is formatted by RongXinTimeUtils. Example: 3 messages, status
     * not SENDING, date 0 gives an empty label.
     */
    protected final CharSequence getConversationTime(RXConversation mSession) {
        long id = mSession.getId();
        int count = DBECMessageTools.getInstance().qureyIMCountForSession(id);

        return (count <= 0) ? "" : ((mSession.getSendStatus() == ECMessage.MessageStatus.SENDING.ordinal()) ?
                mContext.getString(R.string.conv_msg_sending) : (mSession.getDateTime() <= 0) ? "" :
                RongXinTimeUtils.getChattingItemTime(mContext, mSession.getDateTime(), true));
    }


    /**
     * A null session gives an empty string. Box type 2 wraps the content in the editing-message
     * HTML template. The GROUP_NOTICE session returns its raw content. In all other cases a sender
     * prefix and an unread prefix are built first and then joined with a label chosen by message
     * type.
     */
    protected final CharSequence getConversationSnippet(RXConversation mSession) {

        if (mSession == null) {
            return "";

        } else if (mSession.getBoxType() == 2) {
            return Html.fromHtml(mContext.getString(R.string.main_conversation_last_editing_msg_prefix, mSession.getContent()));
        } else {
            CharSequence snippet;
            String text = "";

            if (GROUP_NOTICE.equals(mSession.getSessionId())) {
                return mSession.getContent();
            }


            // For group sessions the prefix is "name: " for the last sender. It is skipped when
            // the contact id is 10089, when it is the current user, or when initNickName returns
            // the id unchanged.
            if (mSession.getSessionId().toUpperCase().startsWith("G")) {

                if ((mSession.getContactId() != null)) {
                    String myUserId = AppMgr.getUserId();
                    if (!mSession.getContactId().equals("10089")) {
                        if (!mSession.getContactId().equals(myUserId)) {
                            String dName = IMPluginHelper.initNickName(mContext, mSession.getContactId());

                            if (!mSession.getContactId().equals(dName)) {
                                text =
                                        dName + ": ";
                            }

                        }
                    }

                }

            }


            // The unread prefix is added only when getIsNotice() is false and more than one
            // message is unread. For example, 5 unread messages put "[5条]" ahead of the sender
            // prefix.
            if (!mSession.getIsNotice()) {
                if (mSession.getUnreadCount() > 1) {
                    text = "[" + mSession.getUnreadCount() + "条]" + text;
                }
            }

            // Empty content blanks the whole line even when prefixes were built. Voice, file,
            // image, video and location show a fixed type label after the prefixes. Rich text and
            // all other types show the content itself.
            if (TextUtils.isEmpty(mSession.getContent())) {
                return "";
            } else if (mSession.getMsgType() == ECMessage.Type.VOICE.ordinal()) {
                snippet = text + mContext.getString(R.string.im_app_voice);
            } else if (mSession.getMsgType() == ECMessage.Type.FILE.ordinal()) {
                snippet = text + mContext.getString(R.string.im_app_file);
            } else if (mSession.getMsgType() == ECMessage.Type.IMAGE.ordinal()) {
                snippet = text + mContext.getString(R.string.im_app_pic);
            } else if (mSession.getMsgType() == ECMessage.Type.VIDEO.ordinal()) {
                snippet = text + mContext.getString(R.string.im_app_video);
            } else if (mSession.getMsgType() == ECMessage.Type.LOCATION.ordinal()) {
                snippet = text + mContext.getString(R.string.im_app_location);
            } else if (mSession.getMsgType() == ECMessage.Type.RICH_TEXT.ordinal()) {
                snippet = text + mSession.getContent();
            } else {
                snippet = text + mSession.getContent();
                // In the at-mentioned session, a message of the remaining types is shown through
                // the at-mention HTML template instead, and both prefixes are dropped.
                if (mSession.getSessionId().equals(isAtSession)) {
                    return Html.fromHtml(mContext.getString(R.string.conversation_at, mSession.getContent()));
                }
            }


            return snippet;
        }
    }

    /**
     * Picks the icon drawn to the left of the snippet. It is the failed or sending drawable when
     * the conversation has stored messages and its send status matches, otherwise null, which
     * removes any icon left on a recycled row. The database id is re-queried by session id rather
     * than read from the session.
     */
    public static Drawable getChattingSnippentCompoundDrawables(Context mContext, RXConversation session) {

        long id = DBRXConversationTools.getInstance().querySessionIdForBySessionId(session.getSessionId());

        int count = DBECMessageTools.getInstance().qureyIMCountForSession(id);

        Drawable drawable = null;

        if (count > 0) {
            if (session.getSendStatus() == ECMessage.MessageStatus.FAILED.ordinal()) {
                drawable = DemoUtils.getDrawables(mContext, R.drawable.msg_state_failed);
            } else if (session.getSendStatus() == ECMessage.MessageStatus.SENDING.ordinal()) {
                drawable = DemoUtils.getDrawables(mContext, R.drawable.msg_state_sending);
            }
        }

        return drawable;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View view;
        BaseConversationViewHolder mViewHolder;

        // Reuses convertView only when its tag is this adapter's ViewHolder; any other row is
        // inflated fresh.
        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof ViewHolder)) {
            view = View.inflate(mContext, R.layout.ytx_conversation_item, null);
            mViewHolder = new ViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (BaseConversationViewHolder) view.getTag();
        }

        RXConversation session = getItem(position);

        // All binding is skipped when the item is null, and a recycled row then keeps its previous
        // content.
        if (session != null && mViewHolder != null && mViewHolder instanceof ViewHolder) {

            // The else branch resets the background so recycled rows do not keep the sticky
            // highlight.
            if (session.getStickyTop()) {
                view.findViewById(R.id.conversation_item_ll).setBackgroundResource(R.drawable.comm_item_highlight_selector);

            } else {
                view.findViewById(R.id.conversation_item_ll).setBackgroundResource(R.drawable.comm_list_item_selector);
            }

            final ViewHolder selfViewHolder = (ViewHolder) mViewHolder;

            // Session ids of four characters or fewer get the app-id text colour; longer ones get
            // the normal colour.
            if (session.getSessionId().length() <= 4) {
                selfViewHolder.nickname_tv.setTextColor(mContext.getResources().getColor(R.color.appid_color));
            } else {
                selfViewHolder.nickname_tv.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
            }
            if (UserData.NEW_FRIEND_SENDER.equals(session.getSessionId())) {
                selfViewHolder.nickname_tv.setText("新联系人消息");
            } else {
                selfViewHolder.nickname_tv.setText(session.getUsername());
            }
            selfViewHolder.last_msg_tv.setText(getConversationSnippet(session));

            selfViewHolder.last_msg_tv.setCompoundDrawables(getChattingSnippentCompoundDrawables(mContext, session), null, null, null);
            setConversationUnread(selfViewHolder, session);
            selfViewHolder.image_input_text.setVisibility(View.GONE);
            selfViewHolder.update_time_tv.setText(getConversationTime(session));
            // Mirrors the inverted flag from setCursorToRXConversation: the mute icon shows when
            // getIsNotice() is false.
            selfViewHolder.image_mute.setVisibility(isNotice(session) ? View.GONE : View.VISIBLE);

            // G-prefixed ids use the group portrait helper. The new-friend sender, GROUP_NOTICE
            // and 10086 use fixed drawables. Any other id is loaded through
            // IMPluginHelper.initAvatarBindCallBack.
            if (session.getSessionId().toUpperCase().startsWith("G")) {
                RongXinPortraitureUtils.initRongxinPortraiture(mContext, selfViewHolder.user_avatar, session.getSessionId());
            } else {
                if (session.getSessionId().equals(UserData.NEW_FRIEND_SENDER)) {
                    selfViewHolder.user_avatar.setImageResource(R.drawable.contacts_new_friend_icon);
                } else if (session.getSessionId().equals(GROUP_NOTICE)) {
                    selfViewHolder.user_avatar.setImageResource(R.drawable.ic_launcher);
                } else if (session.getSessionId().equals("10086")) {
                    selfViewHolder.user_avatar.setImageResource(R.drawable.official_account_icon);
                } else {
                    IMPluginHelper.initAvatarBindCallBack(mContext, selfViewHolder.user_avatar, session.getSessionId());
                }

            }


        }

        // Runs for every row, bound or not, and a non-null return replaces the row. The listener
        // gets the original convertView, which is null for a newly inflated row, together with the
        // holder.
        OnBindViewHolderListener bindViewHolderListener = IMPluginManager.getOnBindViewHolderListener();
        LogUtil.d(TAG, "listener:" + bindViewHolderListener);
        if (null != bindViewHolderListener) {
            View returnView = bindViewHolderListener.onBindView(mContext, convertView, session, mViewHolder);
            LogUtil.d(TAG, "onBindView returnView is :" + returnView);
            if (null != returnView) {
                return returnView;
            }
        }

        return view;
    }

    /**
     * Counts above 100 show "...": 101 gives "...", while 100 gives "100". A zero count hides both
     * views. Otherwise getIsNotice() true shows the number, and false shows only the dot image.
     */
    private void setConversationUnread(ViewHolder mViewHolder, RXConversation session) {

        String msgCount = session.getUnreadCount() > 100 ? "..." : String.valueOf(session.getUnreadCount());

        mViewHolder.tipcnt_tv.setText(msgCount);

        if (session.getUnreadCount() == 0) {
            mViewHolder.tipcnt_tv.setVisibility(View.GONE);
            mViewHolder.prospect_iv.setVisibility(View.GONE);
        } else {
            if (session.getIsNotice()) {
                mViewHolder.tipcnt_tv.setVisibility(View.VISIBLE);
                mViewHolder.prospect_iv.setVisibility(View.GONE);
            } else {
                mViewHolder.prospect_iv.setVisibility(View.VISIBLE);
                mViewHolder.tipcnt_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initCursor() {
        // With stored conversations, loads the real cursor through notifyChange. With none, it
        // sets the empty cursor without notifying the listener or reading the at-mention
        // preference.
        if (DBRXConversationTools.getInstance().getCount() > 0) {
            notifyChange(false);

        } else {
            setCursor(DBRXConversationTools.getInstance().getNullCursor());
        }
    }

    @Override
    public void notifyChange() {
        notifyChange(false);
    }

    /**
     * The boolean is ignored. The order is callback, new cursor, at-mention id, then
     * notifyDataSetChanged, so rows rebound by that call see both the new data and the current
     * at-mention id.
     */
    @Override
    public void notifyChange(boolean u) {
        if (mCallBackListener != null) {
            mCallBackListener.OnListAdapterCallBack();
        }

        Cursor cursor = DBRXConversationTools.getInstance().getConversationCursor();
        LogUtil.d(getClass().getName(), "cursor count " + (cursor == null ? " cursor null" : cursor.getCount()));
        setCursor(cursor);
        isAtSession = ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_AT.getId(), "");
        super.notifyDataSetChanged();

    }

    private boolean isNotice(RXConversation session) {
        return session.getIsNotice();
    }


    /**
     * Type of the row holder that getView stores in the view tag and passes to an
     * OnBindViewHolderListener.
     */
    public static abstract class BaseConversationViewHolder {

    }

    /**
     * Holds the views of one ytx_conversation_item row, looked up once when the row is inflated.
     */
    public class ViewHolder extends BaseConversationViewHolder {
        public ImageView user_avatar;
        public ImageView prospect_iv;
        public TextView nickname_tv;
        public TextView tipcnt_tv;
        public TextView update_time_tv;
        public CCPTextView last_msg_tv;
        public ImageView image_input_text;
        public ImageView image_mute;


        public ViewHolder(View view) {
            user_avatar = (ImageView) view.findViewById(R.id.avatar_iv);
            prospect_iv = (ImageView) view.findViewById(R.id.avatar_prospect_iv);
            nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
            tipcnt_tv = (TextView) view.findViewById(R.id.tipcnt_tv);
            update_time_tv = (TextView) view.findViewById(R.id.update_time_tv);
            last_msg_tv = (CCPTextView) view.findViewById(R.id.last_msg_tv);
            image_input_text = (ImageView) view.findViewById(R.id.image_input_text);
            image_mute = (ImageView) view.findViewById(R.id.image_mute);
        }
    }


}
