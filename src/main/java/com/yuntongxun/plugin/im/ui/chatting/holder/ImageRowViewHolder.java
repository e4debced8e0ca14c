/*
 * Binds image-message rows in a chat list. initBaseHolder looks up the row's views once and sets
 * the row type, 1 for the right side and 2 for the left. init is then called for each message: it
 * sizes the picture, loads it unless the message is a burn message, and attaches click handlers
 * tagged with the message and its position. initBurnMsg switches between the mask container and
 * the picture according to the message type stored in DBECMessageTools. getBubbleView reads that
 * same stored type for the message last passed to init.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.base.RongXinImageView;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import java.io.File;

public class ImageRowViewHolder extends BaseHolder {

    /**
     * The picture itself: onLayoutParamsInset gives it a pixel size, showImageView2 fills it, and
     * initBurnMsg hides it for burn messages.
     */
    public ImageView chattingContentIv;

    private static final String TAG = "ImageRowViewHolder";
    public ImageView maskView;


    /**
     * Carries the ViewHolderTag and the page's click and long-click listeners, so shared listeners
     * can tell which message was tapped.
     */
    public View chatting_click_area;

    public View maskViewContainer;

    public ImageRowViewHolder(int type) {
        super(type);
    }

    /**
     * Assigned only for left-side rows (isRight false), so it stays null in right-side holders.
     */
    public TextView uploadingText;

    /**
     * Set only by init, so getBubbleView returns null until the first bind.
     */
    private ECMessage mMessage;

    @Override
    public View getBubbleView() {
        // The message type is looked up in the database on every call, keyed by message id, rather
        // than cached on the holder.
        if (mMessage != null) {
            String messageId = mMessage.getMsgId();
            UserData.messagType messageType = DBECMessageTools.getInstance().getMessageType(messageId);
            if (messageType == UserData.messagType.BurnMsg || messageType == UserData.messagType.BurnMsg_OPEN) {
                return maskViewContainer;
            }
        }
        return null;
    }

    /**
     * Must run before init or initOnclickListener, because those dereference the click area, mask
     * container and image view found here. Right rows take downloading_pb and left rows take
     * uploading_pb as their progress bar.
     */
    public BaseHolder initBaseHolder(View convertView, boolean isRight) {
        super.initBaseHolder(convertView);
        chattingTime = (TextView) convertView.findViewById(R.id.chatting_time_tv);



        chattingContentIv = (ImageView) convertView.findViewById(R.id.chatting_content_iv);
        checkBox = (CheckBox) convertView.findViewById(R.id.chatting_checkbox);
        chattingMaskView = convertView.findViewById(R.id.chatting_maskview);

        chatting_click_area = convertView.findViewById(R.id.chatting_click_area);


        if (isRight) {
            chattingUser = (TextView) convertView.findViewById(R.id.chatting_user_tv);
            progressBar = (ProgressBar) convertView.findViewById(R.id.downloading_pb);

            type = 1;
        } else {
            progressBar = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
      uploadingText = (TextView) convertView.findViewById(R.id.uploading_tv);
            chattingUser = (TextView) convertView.findViewById(R.id.chatting_user_tv);

            type = 2;
        }

        maskView = (ImageView) convertView.findViewById(R.id.chatting_content_mask_iv);
        maskViewContainer = convertView.findViewById(R.id.ll_mask);
        return this;
    }


    /**
     * The same tag and listener objects come from the page for every row, so the tag alone
     * identifies the message and position when a click arrives.
     */
    public void initOnclickListener(MessagePageAble context, ViewHolderTag holderTag) {
        chatting_click_area.setTag(holderTag);
        View.OnClickListener listener = context.getOnClickListener();


        chatting_click_area.setOnClickListener(listener);
        chatting_click_area.setOnLongClickListener(context.getOnLongClickListener());

        // Taps on the mask of a burn message are forwarded through performClick, so they reach the
        // same listener with the same tag as taps on the normal click area.
        maskViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "maskViewContainer.onClick  performClick of chatting_click_area ");
                chatting_click_area.performClick();
            }
        });
    }

    /**
     * Burn messages skip image loading here, and initBurnMsg decides what they show. The tag value
     * 3 is the one RichImageHolder also uses.
     */
    public void init(MessagePageAble context, ECMessage detail, int position) {
        mMessage = detail;
        initBaseImageRowView(detail);
        if (!DBECMessageTools.getInstance().isBurnMessage(detail)) {
            showImageView2(context.getCurrentActivity(), detail);
        }

        ViewHolderTag holderTag = ViewHolderTag.createTag(detail, 3, position);

        initOnclickListener(context, holderTag);
    }

    /**
     * Works out the displayed size in pixels. With density 2 the box is 300 px: a 600x400 image
     * becomes 300x200, a 1000x100 image becomes 300x30 and then has its height raised to the 150
     * px minimum, and a 100x80 image is kept and then raised to 150x150.
     */
    public void initBaseImageRowView(ECMessage detail) {
        ECImageMessageBody imgb = (ECImageMessageBody) detail.getBody();
        int width = imgb != null ? imgb.getWidth() : 0;
        int height = imgb != null ? imgb.getHeight() : 0;
        String userData = detail.getUserData();
        // The user-data fallback is used only when the body reports both dimensions as 0, or when
        // there is no body at all.
        if (width == 0 && height == 0 && !TextUtils.isEmpty(userData)) {
            int indexOf = userData.indexOf("THUMBNAIL://");
            int indexOf_outWidth = userData.indexOf("outWidth://");
            int indexOf_outHeight = userData.indexOf(",outHeight://");


            if (indexOf_outWidth != -1 && indexOf_outHeight != -1 && indexOf != -1) {
                String iWd = userData.substring(indexOf_outWidth + "outWidth://".length(), indexOf_outHeight);
                String iHd = userData.substring(indexOf_outHeight + ",outHeight://".length(), indexOf - 1);
                width = DemoUtils.getInt(iWd, -1);
                height = DemoUtils.getInt(iHd, -1);
            }
        }

        // The bounding box is a 150 dp square converted to pixels.
        float widthM = DensityUtil.getDensity(SDKCoreHelper.getContext()) * (float) 150;
        float heightM = widthM;
        if (width < widthM && height < heightM) {
            // small enough, keep the original size
        } else if (height > width) {
            width = (int) (((float) width) * (heightM / height));
            height = (int) (((float) height) * (heightM / height));

        } else {
            height = (int) (((float) height) * (widthM / width));
            width = (int) (((float) width) * (widthM / width));
        }
        // The 75 dp minimum is applied to each side independently after scaling, so very thin
        // images lose their aspect ratio.
        if (width < 75 * DensityUtil.getDensity(SDKCoreHelper.getContext())) {
            LogUtil.d(TAG, "pic to small width is " + width);
            width = (int) (75 * DensityUtil.getDensity(SDKCoreHelper.getContext()));
        }
        if (height < 75 * DensityUtil.getDensity(SDKCoreHelper.getContext())) {
            LogUtil.d(TAG, "pic to small height is" + height);
            height = (int) (75 * DensityUtil.getDensity(SDKCoreHelper.getContext()));
        }
        onLayoutParamsInset(width, height);

    }

    /**
     * The LinearLayout params set second replace the wrap-content FrameLayout ones, so the view
     * ends up with the computed width and height. It is protected so subclasses can change how the
     * size is applied.
     */
    protected void onLayoutParamsInset(int width, int height) {
        chattingContentIv.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));

        LinearLayout.LayoutParams listViewLp = new LinearLayout.LayoutParams(width, height);
        chattingContentIv.setLayoutParams(listViewLp);
    }


    /**
     * For received messages with empty user data it loads only the remote URL, at 0.2 thumbnail
     * scale, and returns true. Otherwise it shows the decoded local or thumbnail file immediately,
     * or requests a thumbnail download when both paths are empty. It then still loads the remote
     * URL into the same view and returns false.
     */
    public boolean showImageView1(Context context, ECMessage detail) {
        ECImageMessageBody imgb = (ECImageMessageBody) detail.getBody();
        if (detail.getDirection() == ECMessage.Direction.RECEIVE) {
            String userData = detail.getUserData();
            if (TextUtils.isEmpty(userData)) {
                LogUtil.d(TAG, "ImageRxRow userData empty,load default...");
                Glide.with(context).load(imgb.getRemoteUrl())
                        .thumbnail(0.2f)
                        .into(chattingContentIv);
                return true;
            }

            String localurl = TextUtils.isEmpty(imgb.getLocalUrl()) ? imgb.getThumbnailFileUrl() : imgb.getLocalUrl();
            LogUtil.d(TAG, "localurl is " + localurl);

            if (!TextUtils.isEmpty(localurl)) {
                Bitmap decodeFile = BitmapFactory.decodeFile(localurl);
                if (decodeFile != null) {
                    LogUtil.d(TAG, "BitmapFactory.decodeFile(localurl) not null ");
                    chattingContentIv.setImageBitmap(decodeFile);
                }
            } else {
                LogUtil.d(TAG, "localurl.null re downLoadImageThum  ");
                IMChattingHelper.getInstance().downLoadImageThum(detail);
            }
            Glide.with(context).load(imgb.getRemoteUrl())
                    .dontAnimate()
                    .thumbnail(0.1f)
                    .into(chattingContentIv);
        } else {
            Glide.with(context).load(imgb.getLocalUrl())
                    .dontAnimate()
                    .thumbnail(0.1f)
                    .into(chattingContentIv);
        }
        return false;
    }

    /**
     * Always returns false, and does nothing when the body is null. Received images use the local
     * file, or the thumbnail file when that is empty, as the preview and the remote URL as the
     * full image. Sent images prefer an existing local file, then the thumbnail file plus the
     * remote URL, and otherwise fall back to the local path anyway.
     */
    public boolean showImageView2(Context context, ECMessage detail) {
        ECImageMessageBody imgb = (ECImageMessageBody) detail.getBody();
        if (imgb != null) {

            if (detail.getDirection() == ECMessage.Direction.RECEIVE) {
                String localUrl = TextUtils.isEmpty(imgb.getLocalUrl()) ? imgb.getThumbnailFileUrl() : imgb.getLocalUrl();
                LogUtil.d(TAG, "localUrl is " + localUrl + " exists " + (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()));
                doGlideImageView(context, localUrl, imgb.getRemoteUrl());
            } else {
                if (new File(imgb.getLocalUrl()).exists()) {
                    doGlideImageView(context, null, imgb.getLocalUrl());
                } else if (!BackwardSupportUtil.isNullOrNil(imgb.getThumbnailFileUrl())) {
                    doGlideImageView(context, imgb.getThumbnailFileUrl(), imgb.getRemoteUrl());
                } else {
                    doGlideImageView(context, null, imgb.getLocalUrl());
                }
            }

        }
        return false;
    }

    /**
     * Does nothing without a context. A RongXinImageView receives both the preview and the full
     * URL. A plain ImageView loads only the URL, ignoring the thumbnail argument, with Glide's 0.1
     * size-multiplier preview.
     */
    private void doGlideImageView(Context context, String thumbnail, String url) {
        if (context != null) {
            if (chattingContentIv instanceof RongXinImageView) {
                RongXinImageView rongXinImageView = (RongXinImageView) chattingContentIv;
                rongXinImageView.displayMask(context, thumbnail, url);
            } else {
                Glide.with(context).load(url)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .into(chattingContentIv);
            }
        }
    }


    /**
     * Burn types show the mask and hide the picture. Any other type reverses that and reloads the
     * picture with the application context from SDKCoreHelper.
     */
    @Override
    public void initBurnMsg(ECMessage detail) {
        super.initBurnMsg(detail);
        String messageId = detail.getMsgId();
        UserData.messagType messageType = DBECMessageTools.getInstance().getMessageType(messageId);
        if (messageType == UserData.messagType.BurnMsg || messageType == UserData.messagType.BurnMsg_OPEN) {

            maskViewContainer.setVisibility(View.VISIBLE);

            chattingContentIv.setVisibility(View.GONE);

        } else {

            maskViewContainer.setVisibility(View.GONE);
            chattingContentIv.setVisibility(View.VISIBLE);
            showImageView2(SDKCoreHelper.getContext(), detail);
        }
    }

}
