/*
 * Shows the chat settings page for one contact, whose id comes from the "recipients" intent extra.
 * From here the user can see the avatar and name, switch new-message alerts and sticky-top, clear
 * the chat history, open the chat records, or build a group that includes this contact. Each
 * switch click reads that contact's stored settings record again, changes one field and writes it
 * back. Clearing the history and creating a group both use the single mPostingdialog field for
 * their progress dialog. Leaving through the top-bar back button or the back key goes through
 * goBack, which reports whether the history was cleared.
 */
package com.yuntongxun.plugin.im.ui.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.ECAlertDialog;
import com.yuntongxun.plugin.common.common.dialog.ECProgressDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.BaseECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.common.view.TopBarView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.RETURN_TYPE;
import com.yuntongxun.plugin.im.manager.port.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.manager.port.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.ui.chatting.SelectChatInfoActivity;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;

/**
 * <p>文件描述：点击头像详情页。<p>
 * <p>内容摘要：点击头像详情页。包括会话设置和查看聊天记录<p>
 */
public class SinglePersonInfo extends BaseECSuperActivity implements View.OnClickListener {


    private SettingItem mNewsNotify;
    private SettingItem mTopChat;

    private ImageView head;
    private ImageView add;
    private TextView nameTV;
    /**
     * Contact id from the intent. It is the key for the settings record and for deleting the
     * conversation, and it is added as the last member of a new group.
     */
    private String recipients;

    private RXUserSetting mUserSetting;
    private ECProgressDialog mPostingdialog;
    private boolean isBurnAfterRead;
    private static final String TAG = LogUtil.getLogUtilsTag(SinglePersonInfo.class);
    /**
     * Becomes true only after deleteChatting returns without throwing. goBack sends it back as the
     * reload extra.
     */
    private boolean mClearChatmsg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and back button are set only when the base class supplies a TopBarView. The
        // top bar is passed this activity as its click listener, so its back button arrives in
        // onClick as btn_left.
        if (getTopBarView() instanceof TopBarView) {
            ((TopBarView) getTopBarView()).setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt, -1, getString(R
                    .string.str_single_info_title, "1"), this);
        }
        initView();
    }

    private void initView() {
        recipients = getIntent().getStringExtra("recipients");

        // finish() does not end the method. The else branch makes sure no views or listeners are
        // wired when there is no recipient.
        if (recipients == null) {
            finish();
        } else {
            mNewsNotify = (SettingItem) findViewById(R.id.news_notify);
            mTopChat = (SettingItem) findViewById(R.id.top_chat);
            head = (ImageView) findViewById(R.id.member_head);
            head.setOnClickListener(this);
            IMPluginHelper.initAvatarBindCallBack(this,head,recipients);
            nameTV = (TextView) findViewById(R.id.member_name);
            IMPluginManager.getManager().getDisplayNamebyId(recipients,nameTV);
            add = (ImageView) findViewById(R.id.add);
            add.setOnClickListener(this);
            mNewsNotify.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is toggled first, so isChecked() already gives the new state that
                    // gets stored.
                    mNewsNotify.toggle();
                    // The record is read again on each click and only this field and the username
                    // are changed. The sticky-top value that is already stored is kept.
                    RXUserSetting userSetting = DBRXUserSettingTools.getInstance().getUserSetting(recipients);
                    userSetting.setNewMsgNotification(mNewsNotify.isChecked());
                    userSetting.setUsername(recipients);
                    DBRXUserSettingTools.getInstance().update(userSetting);
                }
            });
            mTopChat.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTopChat.toggle();
                    RXUserSetting userSetting = DBRXUserSettingTools.getInstance().getUserSetting(recipients);
                    userSetting.setStickyTop(mTopChat.isChecked());
                    // Only sticky-top changes store a new update time: the current milliseconds as
                    // a string.
                    userSetting.setUpdateTime("" + System.currentTimeMillis());
                    userSetting.setUsername(recipients);
                    DBRXUserSettingTools.getInstance().update(userSetting);
                }
            });
            findViewById(R.id.clear_msg).setOnClickListener(this);
            findViewById(R.id.select_chatinfo).setOnClickListener(this);
            // Runs after the views are bound, because it sets both switches from the stored
            // record.
            initBaseChatEnableSetting();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_person_info;
    }

    /**
     * 处理查看聊天记录。
     */
    private void handleReadChatRecordsIntent() {
        LogUtil.i(TAG, "handleReadChatRecordsIntent false");
        Intent intent = new Intent(getApplicationContext(), SelectChatInfoActivity.class);
        intent.putExtra("recipients", recipients);
        startActivity(intent);
        // This page closes after the records screen opens, so going back from there does not
        // return here.
        finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            goBack();
        } else if (id == R.id.member_head) {
            //点击回调
            if (recipients != null) {
                IMPluginHelper.initAvatarClickListener(this, recipients);
            }
        } else if (id == R.id.clear_msg) {
            // The confirm callback deletes the history on the UI thread. The progress dialog is
            // shown and dismissed inside that same call.
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(this, R.string.fmt_delcontactmsg_confirm, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPostingdialog = new ECProgressDialog(SinglePersonInfo.this, R.string.im_clear_chat);
                    mPostingdialog.show();
                    try {

                        DBRXConversationTools.getInstance().deleteChatting(recipients, true);

                        ToastUtil.showMessage(R.string.im_clear_msg_success);

                        mClearChatmsg = true;
                        dismissPostingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the delete throws, mClearChatmsg stays false and no success toast is
                        // shown.
                        dismissPostingDialog();
                    }
                }
            });
            buildAlert.setTitle(R.string.app_tip);
            buildAlert.show();
        } else if (id == R.id.select_chatinfo) {
            handleReadChatRecordsIntent();
        } else if (id == R.id.add) {
            // The add button does nothing unless the host app has registered a return-ids
            // listener. That listener picks the members and calls returnIds.
            if (IMPluginManager.getManager().onReturnIdsClickListener != null) {
                IMPluginManager.getManager().onReturnIdsClickListener.onReturnIdsClick(this, RETURN_TYPE.ADDMEMBER_USERID, new OnReturnIdsCallback() {
                    @Override
                    public void returnIds(String... ids) {
                        // 选中的成员加上当前联系人一起建群
                        String[] strs = new String[ids.length + 1];
                        // Copies the chosen ids and puts the current contact last. For example,
                        // ids {"a","b"} become {"a","b",recipients}, an array of length 3.
                        for (int i = 0; i < ids.length; i++) {
                            strs[i] = ids[i];
                        }
                        strs[ids.length] = recipients;
                        IMPluginManager.getManager().startChatting(SinglePersonInfo.this, new OnCreateGroupStateListener() {
                            @Override
                            public void onStart() {
                                // startChatting calls this before the group is created. It
                                // replaces mPostingdialog, and onSuccess or onFailed dismisses it.
                                mPostingdialog = new ECProgressDialog(SinglePersonInfo.this, R.string.create_group);
                                mPostingdialog.show();
                            }

                            @Override
                            public void onSuccess(Context context, String groupId) {
                                dismissPostingDialog();
                                ToastUtil.showMessage("群组创建成功");
                                String subject = IMPluginHelper.initNickName(SinglePersonInfo.this, AppMgr.getUserId()) + "创建的群组";
                                // The new group's conversation opens only if it is not already the
                                // current chat. This page finishes in both cases.
                                if (!DBECMessageTools.getInstance().isChattingCurrent(groupId)) {
                                    IMChattingHelper.getInstance().startConversationActivity(context, groupId, subject);
                                }
                                finish();
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                dismissPostingDialog();
                                ToastUtil.showMessage("群组创建失败[" + errorCode + "]");
                            }
                        }, strs);

                    }
                }, recipients);


            }

        }
    }

    private void goBack() {
        Intent intent = new Intent();
        // The result intent names a chat activity class and carries the cleared flag. That lets
        // the caller reload its messages after a clear.
        intent.setClassName(SinglePersonInfo.this, "com.yuntongxun.rongxin.ui.chatting.ChattingActivity");
        intent.putExtra("com.yuntongxun.rongxin_reload", mClearChatmsg);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sending the back key through goBack makes sure the result is set. Returning true
            // consumes the key, so the default finish does not run.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void dismissPostingDialog() {
        // Does nothing if there is no dialog or it is already hidden. Otherwise it dismisses the
        // dialog and clears the field, so the next action builds a new one.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        mPostingdialog.dismiss();
        mPostingdialog = null;
    }

    private void initBaseChatEnableSetting() {

        // An empty username is taken to mean there is no stored row yet. The record is then
        // inserted with the contact id, after the notification switch has been set from it and
        // before the sticky-top switch is.
        RXUserSetting userSetting = DBRXUserSettingTools.getInstance().getUserSetting(recipients);
        mNewsNotify.setChecked(userSetting.getNewMsgNotification());
        if (TextUtil.isEmpty(userSetting.getUsername())) {
            userSetting.setUsername(recipients);
            DBRXUserSettingTools.getInstance().insert(userSetting);
        }
        mTopChat.setChecked(userSetting.getStickyTop());


    }

    @Override
    public BasePresenter getPresenter() {
        // This screen has no presenter and returns null to the base class.
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
