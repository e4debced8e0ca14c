/*
 * Routes taps on chat list rows to the action for each kind of message, using the ViewHolderTag on
 * the tapped view for the message, its row position and a numeric type code. Received
 * burn-after-reading text is only marked opened. Other taps open files, toggle voice playback
 * through the shared MediaPlayTools instance, start image or video preview, offer resend, or
 * launch the location, link and meeting screens. Image preview installs a static ImagePreViewMgr
 * listener whose lookups scan the host's visible ListView rows. The host therefore supplies its
 * activity, adapter and list view through MessagePageAble.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.utils.ImagePreViewMgr;
import com.yuntongxun.plugin.im.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.history.MessageHistoryActivity;

import java.io.File;

public class ChattingListClickListener<T extends MessagePageAble> implements View.OnClickListener {

	private long lastClickTime = 0;
	/**
	 * Host page that supplies the activity, the adapter and the list view for every action below.
	 */
	private T mContext;

	public ChattingListClickListener(T fragment) {
		mContext = fragment;
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("ChattingListClickListener onClick");
		// Views without a tag are ignored, so only rows whose adapter set a ViewHolderTag react.
		ViewHolderTag viewHolderTag = ((ViewHolderTag) v.getTag());
		if (viewHolderTag == null) {
			return;
		}

		final ECMessage iMessage = viewHolderTag.detail;

		// A burn message not yet READ is reported read before the branch below runs, whichever
		// branch that is.
		if((DBECMessageTools.getInstance().isBurnMessage(iMessage)) && (iMessage.getMsgStatus() != ECMessage.MessageStatus.READ)){
			IMChattingHelper.readMessage(iMessage);
		}
		// The extra type comes from the local database by message id, not from the message object.
		// It is captured here and reused later by the voice completion callback.
		UserData.messagType msgExtraType = DBECMessageTools.getInstance().getMessageType(iMessage.getMsgId());
		// A received burn text only has its stored type changed to BurnMsg_OPEN. No type-specific
		// action runs on that tap.
		if (iMessage.getDirection() == ECMessage.Direction.RECEIVE && iMessage.getType() == ECMessage.Type.TXT
				&& msgExtraType == UserData.messagType.BurnMsg){//阅后即焚消息标记为已打开
			DBECMessageTools.getInstance().updataMessageType(iMessage.getMsgId(),UserData.messagType.BurnMsg_OPEN.ordinal());
		}else {
			// Type codes come from the row's view holder: 0 text, 1 file, 2 voice, 3 image, 4
			// resend, 7 location, 8 link preview, 9 video. Any other code does nothing.
			switch (viewHolderTag.type) {
				case 0://文本
					contentClick(iMessage);
					break;
				case 1://文件
					FileHelper.getInstance().handleClickFileMessage(mContext.getCurrentActivity(), iMessage);
					break;
				case 2://语音
					// A received voice message not yet READ also gets READ set on the object and
					// written to the database, so the row stops showing as unread after redraw.
					IMChattingHelper.readMessage(iMessage);
					if (iMessage.getDirection() == ECMessage.Direction.RECEIVE
							&& iMessage.getMsgStatus() != ECMessage.MessageStatus.READ) {
						iMessage.setMsgStatus(ECMessage.MessageStatus.READ);
						DBECMessageTools.getInstance().update(iMessage);
					}
					final MediaPlayTools instance = MediaPlayTools.getInstance();
					final BaseAdapter adapterForce = mContext.getBaseAdapter();

					// Whatever is playing is stopped first, so at most one voice clip plays at a
					// time.
					final boolean isPlaying = instance.isPlaying();
					if (isPlaying) {
						instance.stop();
					}
					// Tapping the row that is already playing works as a stop toggle. The stored
					// position is cleared, the list is redrawn and playback is not restarted.
					// Example: row 5 is playing, tap row 5, playback stops and the position
					// becomes -1.
					if (instance.mVoicePosition == viewHolderTag.position) {
						instance.mVoicePosition = -1;
						adapterForce.notifyDataSetChanged();
						return;
					}
					// A new completion listener is set on each play. It clears the playing
					// position and redraws, so the row loses its playing state when the clip ends.
					instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {

						@Override
						public void OnVoicePlayCompletion() {

							ECVoiceMessageBody voiceBody = (ECVoiceMessageBody)iMessage.getBody();

							LogUtil.d("OnVoicePlayCompletion " + viewHolderTag.position
									+ " - this is " + isPlaying
									+ " - instance isplaying " + instance.isPlaying()
									+ " msg " + iMessage.getMsgId() + " voiceBody " + voiceBody.getDuration());

							instance.mVoicePosition = -1;
							adapterForce.notifyDataSetChanged();

                            // Because msgExtraType was read at tap time, a received burn voice
                            // message becomes BurnMsg_OPEN only after it finishes playing.
                            if (iMessage.getDirection() == ECMessage.Direction.RECEIVE
                                    && msgExtraType == UserData.messagType.BurnMsg)//阅后即焚消息标记为已打开
							{
								DBECMessageTools.getInstance().updataMessageType(iMessage.getMsgId(),UserData.messagType.BurnMsg_OPEN.ordinal());
							}
						}
					});

					ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) viewHolderTag.detail.getBody();
					String fileLocalPath = voiceBody.getLocalUrl();


					// Plays the local file using the plugin's handset setting. The position is
					// then recorded and the list redrawn so the adapter can show which row is
					// playing.
					instance.playVoice(fileLocalPath, IMPluginManager.getManager().getHandSetSetting());
					instance.mVoicePosition = viewHolderTag.position;



					adapterForce.notifyDataSetChanged();
					break;
				case 3://图片

					// The history screen gets the whole message in the intent. The chat screen
					// gets only its id.
					if (mContext.getCurrentActivity() instanceof MessageHistoryActivity) {

						startChattingHistoryImageViewAction(mContext.getCurrentActivity(), v,
								iMessage);
					} else {
						startChattingImageViewAction2(mContext.getCurrentActivity(), v, iMessage.getMsgId());
					}
					break;
				case 4://重发
					// Resend works only when the host is a ChattingFragment. Other hosts ignore
					// the tap.
					if (mContext instanceof ChattingFragment) {
						ChattingFragment fragment = (ChattingFragment) mContext;
						fragment.doResendMsgRetryTips(iMessage, viewHolderTag.position);
					}
					break;
				case 7:
					if (iMessage.getBody() instanceof ECLocationMessageBody) {
						ECLocationMessageBody msgBody = (ECLocationMessageBody) iMessage.getBody();

						Intent action = new Intent();
						action.putExtra("com.yuntongxun.rongxin.location_lat", msgBody.getLatitude());
						action.putExtra("com.yuntongxun.rongxin.location_lng", msgBody.getLongitude());

						action.putExtra("com.yuntongxun.rongxin.location_addr", msgBody.getTitle());

						// The message id is sent only when the body has no local url.
						if (TextUtil.isEmpty(msgBody.getLocalUrl())) {
							action.putExtra("com.yuntongxun.rongxin.location_msgId", iMessage.getMsgId());
						}

						action.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.plugin.im.ui.location.RongXinProxyUI");

						mContext.getCurrentActivity().startActivity(action);
					}
					break;
				case 8:
					if (iMessage.getBody() instanceof ECPreviewMessageBody) {
						Intent shareIntent = new Intent();
						shareIntent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.plugin.im.ui.webview.RongXinWebViewUI");
						shareIntent.putExtra("com.yuntongxun.rongxin_rawUrl", ((ECPreviewMessageBody) iMessage.getBody()).getUrl());
						mContext.getCurrentActivity().startActivity(shareIntent);
					}
					break;
				case 9:
					if (iMessage.getBody() instanceof ECVideoMessageBody) {
						IMChattingHelper.readMessage(iMessage);
						ECVideoMessageBody videoBody = (ECVideoMessageBody) iMessage.getBody();
						((ECVideoMessageBody) iMessage.getBody()).getLocalUrl();
						// 收到的视频还没有下载下来，就打开小视频播放页
						if (iMessage.getDirection() == ECMessage.Direction.RECEIVE) {
							// A null local url becomes an empty path, which never exists, so that
							// case counts as not downloaded.
							File file = new File(videoBody.getLocalUrl() == null ? "" : videoBody.getLocalUrl());

							// A received video with no file, or a zero-length file, opens the
							// sight player instead of the gallery. The player gets the local url
							// only when it ends in .mp4 and the file exists; otherwise it gets the
							// remote url. Example: local x.mp4 of length 0 passes the local path.
							if (!file.exists() || (file.length() == 0)) {
								Intent sightIntent = new Intent();
								sightIntent.putExtra("com.yuntongxun.rongxin.msgId", iMessage.getMsgId());
								if (videoBody.getLocalUrl() != null && videoBody.getLocalUrl().endsWith(".mp4")
										&&  file.exists()) {
									sightIntent.putExtra("com.yuntongxun.rongxin.sightUrl", videoBody.getLocalUrl());
								}else{
									sightIntent.putExtra("com.yuntongxun.rongxin.sightUrl", videoBody.getRemoteUrl());
								}
								sightIntent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.plugin.im.ui.sight.SightVideoPlayUI");
								// A local path that is not .mp4 and contains thumb_ is passed
								// along as the thumbnail path.
								if (videoBody.getLocalUrl() != null && !videoBody.getLocalUrl().endsWith(".mp4")
										&& (videoBody.getLocalUrl().contains("thumb_"))) {
									sightIntent.putExtra("com.yuntongxun.rongxin.sighThumbnailPath", videoBody.getLocalUrl());
								}
								sightIntent.putExtra("com.yuntongxun.rongxin.sighThumbnailUrl", videoBody.getThumbnailUrl());

								ImagePreViewMgr.startPreViewAnimationActivity(mContext.getCurrentActivity(), v, sightIntent);
								return;
							}
						}
						// Sent videos, and received ones that are already on disk, use the same
						// gallery preview as pictures.
						if (mContext.getCurrentActivity() instanceof MessageHistoryActivity) {
							startChattingHistoryImageViewAction(mContext.getCurrentActivity(), v,
									iMessage);
						} else {
							startChattingImageViewAction2(mContext.getCurrentActivity(), v, iMessage.getMsgId());
						}
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Reads message_type from userData. The value 1 maps to voice meeting and 2 to video meeting.
	 * Any other value is looked up as an enum constant of the same name, and an unknown name is
	 * logged and leaves type null. Only a video meeting starts an activity, passing the session id
	 * as creator and the meeting id taken from userData.
	 */
	public void contentClick(ECMessage item) {

		String userData = item.getUserData();

		String message_type = UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.message_type");

		UserData.messagType type = null;
		if (!TextUtils.isEmpty(message_type)) {

			if (message_type.equals("1")) {
				type = UserData.messagType.VOICE_MEETING;

			} else if (message_type.equals("2")) {

				type = UserData.messagType.VIDEO_MEETING;
			} else {
				try {
					type = Enum.valueOf(UserData.messagType.class, message_type);
				} catch (IllegalArgumentException e) {
					LogUtil.e("ChattingListClickListener", "unknown message_type " + message_type);
					type = null;
				}
			}

		}

		if (type == UserData.messagType.VIDEO_MEETING) {
			Intent intent = new Intent();
			intent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.rongxin.ui.videomeeting.VideoMeetingActivity");

			String mId = UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.meeting_id");


			intent.putExtra("EXTRA_Meeting_creator", item.getSessionId());
			intent.putExtra("EXTRA_Meetingid", mId);

			mContext.getCurrentActivity().startActivity(intent);
		}

	}

	public void startChattingImageViewAction2(Activity ctx, View srcView, String tId) {
		// The static listener replaces any earlier one. The pager resolves message ids back to
		// list rows through getImageEntry; position lookups return null.
		ImagePreViewMgr.mOnPreviewImageListener = new ImagePreViewMgr.OnPreviewImageListener() {

			@Override
			public ImagePreViewMgr.ImageEntry onPreviewImage(int mediaPosition) {
				return null;
			}

			@Override
			public ImagePreViewMgr.ImageEntry onPreviewImage(String msgId) {
				return getImageEntry(msgId);
			}
		};
		Intent intent = new Intent(ctx, ECImageGralleryPagerActivity.class);
		// Only the id travels in the intent; the gallery works from it.
		intent.putExtra("message_id", tId);
		ImagePreViewMgr.startPreViewAnimationActivity(ctx, srcView, intent);

	}

	public void startChattingHistoryImageViewAction(Activity ctx, View srcView, ECMessage message) {
		ImagePreViewMgr.mOnPreviewImageListener = new ImagePreViewMgr.OnPreviewImageListener() {

			@Override
			public ImagePreViewMgr.ImageEntry onPreviewImage(int mediaPosition) {

				return null;
			}

			@Override
			public ImagePreViewMgr.ImageEntry onPreviewImage(String msgId) {
				return getImageEntry(msgId);
			}
		};
		Intent intent = new Intent(ctx, ECImageGralleryPagerActivity.class);

		// The history variant passes the whole message under rx_message_info instead of an id.
		intent.putExtra("rx_message_info", message);
		ImagePreViewMgr.startPreViewAnimationActivity(ctx, srcView, intent);

	}

	/**
	 * Scans only the rows on screen, from the first visible position up to that position plus the
	 * child count minus one. Example: first 10 with 4 children scans indices 10 to 13. The header
	 * count is added when fetching the row view. An entry is built from a row's
	 * chatting_click_area. If nothing matches or anything throws, an empty ImageEntry is returned
	 * instead of null.
	 */
	private ImagePreViewMgr.ImageEntry getImageEntry(String msgId) {
		try {
			ListView listView = mContext.getListView();
			if (listView != null) {
				int startPosition = listView.getFirstVisiblePosition();
				int endPosition = startPosition + listView.getChildCount() - 1;
				for (int index = startPosition; index <= endPosition; index++) {
					ECMessage item = (ECMessage) mContext.getBaseAdapter().getItem(index);
					if (null != item && msgId.equals(item.getMsgId())) {
						View childAt = ImagePreViewMgr.getViewByPosition(listView.getHeaderViewsCount() + index, listView);
						if (null != childAt && childAt.findViewById(R.id.chatting_click_area) != null) {
							return ImagePreViewMgr.buildImageEntry(childAt.findViewById(R.id.chatting_click_area));
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return new ImagePreViewMgr.ImageEntry();
	}

}
