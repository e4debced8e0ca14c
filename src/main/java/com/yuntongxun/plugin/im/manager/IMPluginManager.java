/*
 * Holds the IM plugin's process-wide settings in one lazily created singleton and gives the app
 * its entry points to chat. The host app calls init once with an IMConfiguration. That call copies
 * listeners, icons and colours into instance fields and into TopBarView's static fields, so other
 * screens can read them later. The startChatting overloads either open ChattingActivity for an
 * existing contact or group, or create a group through the SDK and then invite members. The
 * remaining methods read and write notification preferences, and query or clear the local message,
 * conversation and group tables.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.view.TopBarView;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.bean.IMConfiguration;
import com.yuntongxun.plugin.im.manager.bean.IMPanel;
import com.yuntongxun.plugin.im.manager.port.OnBindViewHolderListener;
import com.yuntongxun.plugin.im.manager.port.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.manager.port.OnFilterWbssMessageListener;
import com.yuntongxun.plugin.im.manager.port.OnIMBindViewListener;
import com.yuntongxun.plugin.im.manager.port.OnMessagePreproccessListener;
import com.yuntongxun.plugin.im.manager.port.OnNotificationClickListener;
import com.yuntongxun.plugin.im.manager.port.OnReturnIdsClickListener;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 核心插件提供的IM内核功能管理，提供UI、消息通知方式等等相关配置。
 */

public class IMPluginManager {

    private Context mContext;
    private static final String TAG = LogUtil.getLogUtilsTag(IMPluginManager.class);

    /**
     * Filled only by appending through addPanel, so it keeps every panel ever added for the life
     * of the singleton.
     */
    public List<IMPanel> panelList = new ArrayList<IMPanel>();

    /**
     * 默认头像
     */
    public Drawable mDefaultAvater;

    /**
     * 默认群组头像
     */
    public Drawable mDefaultGroupAvater;

    /**
     * 绑定自定义View接口
     */
    private OnBindViewHolderListener mOnBindViewHolderListener;
    /**
     * Set only by init and handed out only through the static getter below, which also checks the
     * cloud mode.
     */
    private OnMessagePreproccessListener mOnMessagePreproccessListener;

    /**
     * 返回id接口
     */
    public OnReturnIdsClickListener onReturnIdsClickListener;

    /**
     * 绑定界面数据接口
     */
    public OnIMBindViewListener onImBindViewListener;

    /**
     * 标题栏群的背景图
     */
    public Drawable mTopBarGroupDrawable;

    /**
     * 标题栏私聊的背景图
     */
    public Drawable mTopBarSingleDrawable;

    /**
     * 聊天提示Bar背景色
     */
    public ColorStateList mTipsTextBackgroundColor;

    /**
     * 聊天提示Bar文字颜色
     */
    public ColorStateList mTipsTextColor;

    /**
     * 通知栏图标
     */
    public int notifyIcon;

    /**
     * 监听通知栏点击事件
     */
    public OnNotificationClickListener onNotificationClickListener;

    /**
     * 切换消息发送状态界面
     */
    private boolean isShowMsgState = true;

    /**
     * Volatile so that the double-checked lazy creation in getManager never publishes a partly
     * built instance to another thread.
     */
    private static volatile IMPluginManager ImManager;

    /**
     * Private so the only way to get an instance is getManager.
     */
    private IMPluginManager() {}

    /**
     * Wbss消息过滤接口
     */
    private OnFilterWbssMessageListener onFilterWbssMessageListener;

    /**
     * Overwritten on every group-creating startChatting call, so it holds the listener of the most
     * recent call.
     */
    public OnCreateGroupStateListener onCreategroupStateListener;

    /**
     * 获取IM管理
     *
     * @return IMmanager
     */
    public static IMPluginManager getManager() {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two racing threads from each creating one.
        if (ImManager == null) {
            synchronized (IMPluginManager.class) {
                if (ImManager == null) {
                    ImManager = new IMPluginManager();
                }
            }
        }
        return ImManager;
    }


    /**
     * 初始化IM配置
     *
     * @param imConfiguration IMConfiguration实例
     */
    public void init(IMConfiguration imConfiguration) {
        // The context is kept for the singleton's whole lifetime, so it should be an
        // application-level context.
        mContext = imConfiguration.getContext();
        notifyIcon = imConfiguration.getNotifyIcon();
        onImBindViewListener = imConfiguration.getOnIMBindViewListener();
        onReturnIdsClickListener = imConfiguration.getOnReturnIdsClickListener();
        onNotificationClickListener = imConfiguration.getOnNotificationClickListener();
        onFilterWbssMessageListener = imConfiguration.getOnFilterWbssMessageListener();
        mOnBindViewHolderListener = imConfiguration.getOnBindViewHolderListener();
        mOnMessagePreproccessListener = imConfiguration.getOnMessagePreproccessListener();

        // These are static fields of TopBarView, so the values reach every top bar in the process,
        // not just those opened through this manager.
        TopBarView.mBackground = imConfiguration.getTopBarDrawable();
        TopBarView.mTitleTextColor = imConfiguration.getTopBarTitleColor();
        TopBarView.mTitleSubTextColor = imConfiguration.getTopBarSubTitleColor();
        TopBarView.mRightTextColor = imConfiguration.getTopbarRightTextColor();
        TopBarView.mLeftIcon = imConfiguration.getTopBarLeftDrawable();

        mTopBarSingleDrawable = imConfiguration.getTopBarSingleDrawable();
        mTopBarGroupDrawable = imConfiguration.getTopBarGroupDrawable();

        mTipsTextBackgroundColor = imConfiguration.getChatTipsBackgroundColor();
        mTipsTextColor = imConfiguration.getChatTipsTextColor();

        mDefaultAvater = imConfiguration.getDefaultAvater();
        mDefaultGroupAvater = imConfiguration.getDefaultGroupAvater();

        // This replaces the default of true, so after init the value depends only on the
        // configuration.
        isShowMsgState = imConfiguration.isShowMsgState();
        // addPanel appends to panelList. Calling init twice with the same configuration therefore
        // lists its panels twice.
        if (imConfiguration.getImPanel() != null) {
            addPanel(imConfiguration.getImPanel());
        }
    }

    /**
     * A compile-time constant false, so any code that branches on it is fixed at build time.
     */
    public static final boolean READ_ONLIE_CHAT_RECORDS = false;

    @Deprecated
    public void addPanel(IMPanel... pannel) {
        // Panels are appended in argument order after any that are already in the list.
        for (int i = 0; i < pannel.length; i++) {
            panelList.add(pannel[i]);
        }
    }

    @Deprecated
    public void addPanel(List<IMPanel> panels) {
        // Iterating a null list throws a NullPointerException here; an empty list adds nothing.
        for (IMPanel pannel : panels) {
            panelList.add(pannel);
        }
    }

    /**
     * 发起会话
     *
     * @param context   Context
     * @param contactId 会话接收者，单聊为好友帐号，群聊为群组ID
     */
    public void startChatting(Context context, String contactId) {
        try {
            Intent intent = new Intent(context, ChattingActivity.class);
            String contactUser = contactId;
            // isPeerChat is true for ids starting with "g" or "G", which the Javadoc above calls
            // group ids. Those take their title from the locally stored group, and other ids take
            // a nickname from IMPluginHelper.
            if (isPeerChat(contactId)) {
                ECGroup group = DBECGroupTools.getInstance().getECGroup(contactId);
                if (group != null) {
                    // If the group is not in the local table, the title stays the raw id.
                    contactUser = group.getName();
                }
            } else {
                contactUser = IMPluginHelper.initNickName(context, contactId);
            }
            // ChattingActivity reads these two extra keys, so the same keys are used by the
            // deprecated overload below.
            intent.putExtra("recipients", contactId);
            intent.putExtra("contact_user", contactUser);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including an activity that cannot start, is only printed; the caller
            // gets no signal.
            e.printStackTrace();
        }

    }

    /**
     * 发起会话
     *
     * @param contactId 会话接收者，单聊为好友帐号，群聊为群组ID
     * @param nickName  用户昵称
     * @deprecated 已废弃
     */
    @Deprecated
    public void startChatting(Context context, String contactId, String nickName) {
        try {
            Intent intent = new Intent(context, ChattingActivity.class);
            // The caller-supplied nickName is used unchanged, without any local lookup.
            intent.putExtra("recipients", contactId);
            intent.putExtra("contact_user", nickName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isPeerChat(String mRecipients) {
        // The check is case-insensitive through toLowerCase. For example, "G100" and "g100" both
        // return true, while null returns false.
        return mRecipients != null && mRecipients.toLowerCase().startsWith("g");
    }

    /**
     * 创建群组
     * @param context
     * @param accounts
     * @param onCreateGroupStateListener
     */

    public void startChatting(final Context context, final List<String> accounts,
                              final OnCreateGroupStateListener onCreateGroupStateListener){

        // The stored listener and the parameter are the same object here. The SDK callback below
        // uses the parameter, so a later call that replaces the field does not redirect this
        // call's result.
        onCreategroupStateListener =onCreateGroupStateListener;

        if( onCreategroupStateListener!=null){
            // onStart fires before any validation, so a listener can get onStart and then onFailed
            // straight away from the checks below.
            onCreategroupStateListener.onStart();

        }

        ECGroup ecGroup =new ECGroup();

        // The group name is the current user's nickname with a fixed suffix. getUserId is joined
        // to an empty string so the helper gets a String.
        String scenes = IMPluginHelper.initNickName(SDKCoreHelper.getContext(), ""+AppMgr.getUserId()) + "发起的群聊";
        ecGroup.setName(scenes);

        if(AppMgr.isPrivateCloud()){
            ecGroup.setScope(ECGroup.Scope.VIP_SENIOR);

        }else{
            ecGroup.setScope(ECGroup.Scope.TEMP);

        }

        // The permission is picked by position, the third enum constant, so reordering
        // ECGroup.Permission would change it.
        ecGroup.setPermission(ECGroup.Permission.values()[2]);
        ecGroup.setOwner(AppMgr.getUserId());// 当前用户
        ECGroupManager groupManager = ECDevice.getECGroupManager();
        // When the SDK has no group manager, the request ends with code 170000 and no group is
        // created.
        if (groupManager == null) {
            if( onCreategroupStateListener!=null){
                onCreategroupStateListener.onFailed(170000);

            }

            return;
        }

        // This check runs after the group object is built but before any network request. A null
        // or empty account list ends with code 170002.
        if (accounts == null || accounts.size() <= 0) {
            if( onCreategroupStateListener!=null) {
                onCreategroupStateListener.onFailed(170002);
            }
            return;
        }

        groupManager.createGroup(ecGroup, new ECGroupManager.OnCreateGroupListener() {
            @Override
            public void onCreateGroupComplete(ECError error,ECGroup
                    ecGroup) {
                // Only error code 200 leads to storing the group and inviting members. Any other
                // code goes straight to onFailed.
                if (error.errorCode == 200) {
                    ecGroup.setIsNotice(true);
                    // For example, inviting three accounts that do not include the current user
                    // stores a count of four, while three accounts that include them stores three.
                    boolean contain = accounts.contains(AppMgr.getUserId());//群成员是否包含自己 包含则随邀请人数一致，否则+1
                    ecGroup.setCount(contain ? accounts.size() : accounts.size() + 1);//设置群成员个数
                    // The group is written to the local table before invitations go out, so it is
                    // present locally even if inviting fails.
                    DBECGroupTools.getInstance().insert(ecGroup, true);
                    //邀请群成员
                    GroupMemberService.inviteMembers(context,
                            ecGroup.getGroupId(), "邀请原因", ECGroupManager.InvitationMode.FORCE_PULL, accounts.toArray(new String[accounts.size()]), onCreateGroupStateListener);

                } else {
                    // Failures report the SDK's own error code, unlike the fixed codes used by the
                    // checks above.
                    if( onCreateGroupStateListener!=null) {
                        onCreateGroupStateListener.onFailed(error.errorCode);
                    }

                }
            }
        });
    }

    public void startChatting(final Context context,final OnCreateGroupStateListener onCreateGroupStateListener,
                              String ...accounts){

        // The varargs are wrapped in a fixed-size list view. Calling with no accounts therefore
        // takes the empty-list failure path.
        startChatting(context, Arrays.asList(accounts), onCreateGroupStateListener);

    }



    /**
     * 获取未阅读的消息数
     *
     * @return 消息数量
     */
    public static int getUnReadMsgCount() {
        // The sum of all unread counts is reduced by the unread messages in conversations that
        // give no notification.
        int allSessionUnreadCount = DBRXConversationTools.getInstance().queryAllSessionUnreadCount();
        int unNotifyUnreadCount = DBRXConversationTools.getInstance().getUnNotifyUnreadCount();
        // For example, 10 total and 3 silent gives 7. If the silent count exceeds the total, such
        // as 2 and 5, the total of 2 is returned unreduced.
        int count = allSessionUnreadCount >= unNotifyUnreadCount ?
                allSessionUnreadCount - unNotifyUnreadCount : allSessionUnreadCount;
        // This only matters if the total itself is negative, since the subtraction above never
        // goes below zero.
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    @Deprecated
    public void doRetransmits(ECMessage forwardMsg, String contactId) {
    }


    /**
     * 设置新消息通知是否需要显示通知内容
     *
     * @param showNotify 是否显示通知内容
     */
    public void setReceiveMessagesNotify(boolean showNotify) {
        // This writes through updateSettingState, so a save failure is swallowed and the old value
        // stays.
        updateSettingState(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY, showNotify);
    }

    /**
     * 获取新消息通知是否显示通知内容
     *
     * @return 消息通知状态
     */
    public boolean getReceiveMessagesNotifySetting() {
        // A missing key falls back to the enum's default. That default must be a Boolean or the
        // cast throws a ClassCastException.
        boolean mShowNotifySetting = ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_SHOW_NOTIFY.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_SHOW_NOTIFY.getDefaultValue());
        return mShowNotifySetting;
    }


    /**
     * 设置是否启用声音提醒新消息
     *
     * @param audio 是否听见声音提示
     */
    public void useSoundToNotify(boolean audio) {
        // This pairs with getSoundNotifySetting, which reads the same key.
        updateSettingState(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND, audio);
    }

    /**
     * 获取声音提醒是否打开
     *
     * @return 声音
     */
    public boolean getSoundNotifySetting() {
        boolean mAudioSetting = ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getDefaultValue());
        return mAudioSetting;
    }

    /**
     * 设置是否启用震动提醒新消息
     *
     * @param shake 主要是震动
     */
    public void useShakeToNotify(boolean shake) {
        // This pairs with getShakeNotifySetting, which reads the same key.
        updateSettingState(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE, shake);
    }

    /**
     * 获取震动消息提示设置
     */

    public boolean getShakeNotifySetting() {
        boolean mVibrateSetting = ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getDefaultValue());
        return mVibrateSetting;
    }

    /**
     * 设置是否使用扬声器即手机客户端播放或者有线耳机播放消息提示、通话
     *
     * @param handSetting 是否使用手机
     */
    public void useHandSetToPlayVoice(boolean handSetting) {
        // The key written is SETTINGS_USE_HEAD_SET, the same one getHandSetSetting reads.
        updateSettingState(ECPreferenceSettings.SETTINGS_USE_HEAD_SET, handSetting);
    }

    /**
     * 获取语音设置
     */
    public boolean getHandSetSetting() {
        boolean useHeadSet = ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getDefaultValue());
        LogUtil.d(TAG, "getHandSetSetting useHeadSet:" + useHeadSet);
        return useHeadSet;
    }

    /**
     * 清除所有聊天记录
     */
    public void clearAllChatRecord() {
        // The deletions run as a Runnable posted through ECHandlerHelper, so the method returns
        // before the data is gone.
        ECHandlerHelper handlerHelper = new ECHandlerHelper();
        handlerHelper.postRunnOnThead(new Runnable() {
            @Override
            public void run() {
                // Messages are deleted first, then conversations. The success toast shows
                // unconditionally after both calls return.
                DBECMessageTools.getInstance().deleteAll();
                DBRXConversationTools.getInstance().deleteAll();
                ToastUtil.showMessage("清除成功");
            }
        });
    }

    /**
     * 更新设置
     *
     * @param preferenceSettings 设置枚举
     * @param object             设置内容
     */
    private void updateSettingState(ECPreferenceSettings preferenceSettings, Object object) {
        // InvalidClassException is only printed, so callers cannot tell whether the preference was
        // saved.
        try {
            ECPreferences.savePreference(preferenceSettings, object, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取显示名称
     *
     * @param id       用户id或群组id
     * @param nickName 显示昵称的控件，可为空
     * @return 显示名称，无法获取时为id
     */
    public String getDisplayNamebyId(String id, TextView nickName) {
        // The id itself is the fallback result, so a null or empty id comes back unchanged.
        String nick = id;
        if (!TextUtils.isEmpty(id)) {
            // The group test uses toUpperCase and "G", matching isPeerChat's case-insensitive
            // check.
            if (id.toUpperCase().startsWith("G")) {
                ECGroup group = DBECGroupTools.getInstance().getECGroup(id);
                if (group != null && group.getName() != null) {
                    nick = group.getName();
                }
            } else if (onImBindViewListener != null) {
                String bindNickName = onImBindViewListener.onBindNickName(SDKCoreHelper.getContext(), id);
                if (bindNickName != null) {
                    // The TextView is updated only for a non-group name returned by the listener.
                    // Group names are returned but never written to it.
                    if (nickName != null) {
                        nickName.setText(bindNickName);
                    }
                    nick = bindNickName;
                }
            }
        }
        return nick;
    }

    /**
     * 获取群成员
     *
     * @param groupId 群id
     * @return 群成员账号id
     */
    public String[] getGroupMember(String groupId) {
        // Member ids come from the local member table, not the SDK. A group with no stored members
        // yields an empty array.
        List<ECGroupMember> memberList = DBECGroupMemberTools.getInstance().querySubGroupMembers(groupId, 0);
        String[] users = new String[memberList.size()];
        for (int i = 0; i < users.length; i++) {
            // Array order follows the order of the query's result list.
            users[i] = memberList.get(i).getVoipAccount();
        }
        return users;
    }

    public static boolean isShowMsgState() {
        // This reads the instance field through getManager, so before init it reports the default
        // of true.
        return getManager().isShowMsgState;
    }

    public static OnBindViewHolderListener getOnBindViewHolderListener() {
        OnBindViewHolderListener holderListener;
        // The configured listener is returned only in private-cloud mode. Otherwise callers always
        // get null, even if init supplied a listener.
        if(AppMgr.isPrivateCloud())
            holderListener = getManager().mOnBindViewHolderListener;
        else {
            LogUtil.i(TAG,"return null listener,because not is privateCloud.");
            holderListener = null;
        }

        return holderListener;
    }
    public static OnMessagePreproccessListener getOnMessagePreproccessListener() {
        OnMessagePreproccessListener msgPre;
        // This uses the same private-cloud gate as getOnBindViewHolderListener.
        if(AppMgr.isPrivateCloud())
            msgPre= getManager().mOnMessagePreproccessListener;
        else {
            LogUtil.i(TAG,"return null listener,because not is privateCloud.");
            msgPre = null;
        }

        return msgPre;
    }
}
