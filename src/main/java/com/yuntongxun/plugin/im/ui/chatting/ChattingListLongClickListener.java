/*
 * Builds and handles the long-press menu for rows in a ChattingFragment. Delete is always the last
 * item. Forward, copy and revoke are added depending on the stored extra type, the message kind,
 * its direction and its status. ReadPacketInfoMsg, ReadPacketStateMsg and call records get delete
 * only. The chosen label is matched back to its action by string comparison. Forward sends ids
 * from the plugin's return-ids listener to a background retransmit per id. Revoke replaces the
 * local copy with a notice on success, and delete asks for confirmation first.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.dialog.ECAlertDialog;
import com.yuntongxun.plugin.common.common.dialog.ECListDialog;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.bean.RETURN_TYPE;
import com.yuntongxun.plugin.im.manager.port.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChattingListLongClickListener implements View.OnLongClickListener {
	private static final String TAG = LogUtil.getLogUtilsTag(ChattingListLongClickListener.class);

	ChattingFragment mContext;

	public ChattingListLongClickListener(ChattingFragment fragment) {
		this.mContext = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		LogUtil.d(TAG, "ChattingListLongClickListener onLongClick");
		// The press is consumed only when the tag carries a message; otherwise returning false
		// lets normal click handling continue.
		boolean flag = false;
		ViewHolderTag viewHolderTag = ((ViewHolderTag) v.getTag());
		if (viewHolderTag != null && viewHolderTag.detail != null) {
			contentLongClick(viewHolderTag.detail, viewHolderTag.mCopy);
			flag = true;
		}

		return flag;
	}

	public void contentLongClick(ECMessage item, boolean copyText) {

		String userData = item.getUserData();
		String message_type = UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.message_type");
		String smiley_emoji = UserData.getInstance().getResultByKey(userData, "SmileyEmoji");

		final List<String> strings = new ArrayList<String>();

		// The extra type is read from the database by message id. It decides which branch of menu
		// building applies.
		UserData.messagType msgExtraType = DBECMessageTools.getInstance().getMessageType(item.getMsgId());

        if(msgExtraType != UserData.messagType.ReadPacketInfoMsg
                && msgExtraType != UserData.messagType.ReadPacketStateMsg
                && msgExtraType != UserData.messagType.VOICE_CALL
                && msgExtraType != UserData.messagType.VIDEO_CALL) {

			// Burn messages cannot be forwarded or copied. Only the sender may revoke them, after
			// SUCCESS or READ, and only when no message_type is set.
			if (msgExtraType == UserData.messagType.BurnMsg || msgExtraType == UserData.messagType.BurnMsg_OPEN){
				if (TextUtil.isEmpty(message_type) && item.getDirection() == ECMessage.Direction.SEND &&
						(item.getMsgStatus() == ECMessage.MessageStatus.SUCCESS || item.getMsgStatus() == ECMessage.MessageStatus.READ)) {
					strings.add(mContext.getString(R.string.app_revoke));
				}
			} else {
				// Non-burn messages are always forwardable. Copy needs the holder's mCopy flag, a
				// TXT message, a message_type other than FriendCardMsg and no SmileyEmoji value.
				strings.add(mContext.getString(R.string.app_forward));

				// copy
				if (copyText
						&& item.getType() == ECMessage.Type.TXT
						&& !UserData.messagType.FriendCardMsg.toString().equals(message_type)
						&& TextUtils.isEmpty(smiley_emoji))
				{
					strings.add(mContext.getString(R.string.app_copy));
				} else if (item.getType() == ECMessage.Type.IMAGE) {

				} else if (item.getType() == ECMessage.Type.RICH_TEXT) {

				}

				// Revoke is offered only for plain messages this user sent (no message_type) that
				// reached SUCCESS or READ.
				if (TextUtil.isEmpty(message_type) && item.getDirection() == ECMessage.Direction.SEND &&
						(item.getMsgStatus() == ECMessage.MessageStatus.SUCCESS || item.getMsgStatus() == ECMessage.MessageStatus.READ)) {
					strings.add(mContext.getString(R.string.app_revoke));
				}

			}
        }

		strings.add(mContext.getString(R.string.app_delete));

		// Dialog positions follow the list order, so the tapped label is read back from the same
		// list.
		final ECListDialog dialog = new ECListDialog(mContext.getActivity(), strings);
		dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {
			@Override
			public void onDialogItemClick(Dialog d, int position) {
                String sessionId = item.getSessionId();

                LogUtil.i("sessionId", "sessionId == " + sessionId);

				// The label string, not the position, selects the action, because the menu's
				// length and order vary per message.
				handleContentMenuClick(item, strings.get(position));
			}
		});
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		dialog.setTitleVisibility(View.GONE);
		dialog.show();
	}

	private void handleContentMenuClick(final ECMessage msg, String menuItem) {

		if (menuItem.equals(mContext.getString(R.string.app_delete)))
		{
			doDelMsgTips(msg);
		} else if (menuItem.equals(mContext.getString(R.string.app_forward))) {

			// Forward does nothing unless the host app has registered a return-ids listener.
			if (null != IMPluginManager.getManager().onReturnIdsClickListener){

				// A video must have a local file before forwarding. A null url counts as missing
				// and stops with a toast.
				if (msg.getType().equals(ECMessage.Type.VIDEO)) {
					String localUrl = ((ECVideoMessageBody) msg.getBody()).getLocalUrl();
					if (!new File(localUrl == null ? "" : localUrl).exists()) {
						ToastUtil.showMessage("小视频还未缓存，请观看后再转发", 1);
						return;
					}
				}

				// Preselected ids are the group members when isPeerChat reports true for the
				// session; otherwise the session id alone.
				IMPluginManager.getManager().onReturnIdsClickListener.onReturnIdsClick(
						mContext.getContext(), RETURN_TYPE.TRANSMIT_CONTACTID,
						new OnReturnIdsCallback() {
							@Override
							public void returnIds(String... id) {
								// Each returned account is retransmitted on the io scheduler, one
								// call per account.
								Observable.from(id)
										.subscribeOn(Schedulers.io())
										.observeOn(Schedulers.io())
										.subscribe(new Action1<String>() {
											@Override
											public void call(String account) {
												IMPluginHelper.doRetransmits(msg, account);
											}
										});

							}
						},
						IMPluginManager.getManager().isPeerChat(msg.getSessionId()) ?
								IMPluginManager.getManager().getGroupMember(msg.getSessionId()) :
								new String[]{msg.getSessionId()});
			}

		} else if (menuItem.equals(mContext.getString(R.string.app_revoke))) {
			LogUtil.d(TAG, "revokeMessage message:" + msg);

			IMChattingHelper.getInstance().revokeMessage(msg, new ECChatManager.OnRevokeMessageListener() {
				@Override
				public void onRevokeMessage(ECError ecError, ECMessage ecMessage) {
					LogUtil.d(TAG, "onRevokeMessage error:" + ecError + ",msgId:" + ecMessage.getMsgId() + ",\nmessage:" + ecMessage);
					// Code 200 means revoked: the local copy is deleted and a revoke notice is
					// inserted in its place. Code 580033 shows a time-limit toast, and any other
					// code shows the raw code.
					if (ecError.errorCode == 200) {
						DBECMessageTools.getInstance().delete(msg);
						IMChattingHelper.insertRevokeNoticeMsg(msg);
					} else if (ecError.errorCode == 580033) {
						ToastUtil.showMessage("只能撤回2分钟以内的消息");
					}else {
						ToastUtil.showMessage("ecError.errorCode " + ecError.errorCode);
					}
				}
			});
		} else if (menuItem.equals(mContext.getString(R.string.app_copy))) {
			try {
				// Copy only acts on TXT bodies. Any clipboard error is logged and swallowed.
				if (msg.getType() == ECMessage.Type.TXT) {
					ECTextMessageBody body = (ECTextMessageBody)msg.getBody();
					ClipboardUtils.copyFromEdit(mContext.getActivity(), mContext.getString(R.string.app_pic),body.getMessage());
					ToastUtil.showMessage(R.string.app_copy_ok);
				}
			} catch (Exception e) {
				LogUtil.e(getClass().getName(), "clip.setText error ");
			}
		}
	}

	/**
	 * Deletion runs only after confirmation. It removes the message by id, then calls
	 * notifyChanged so observers reload.
	 */
	public void doDelMsgTips(final ECMessage msg) {
		ECAlertDialog buildAlert = ECAlertDialog.buildAlert(mContext.getActivity(),
				R.string.app_delete_tips, null,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						DBECMessageTools.getInstance().delMessage(msg.getMsgId());
						DBECMessageTools.getInstance().notifyChanged("");
					}
				});
		buildAlert.setTitle(R.string.app_tip);
		buildAlert.getWindow().setBackgroundDrawable(new ColorDrawable());
		buildAlert.show();
	}

}
