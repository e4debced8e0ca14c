/*
 * Image row that adds a caption under the picture, taken from the "Rich_text" entry of the
 * message's user data. Its own view lookup sets the row type to 26 for the right side and 27 for
 * the left. getBubbleView returns mBubbleView for every message, not the burn mask. init follows
 * the same steps as the parent's but takes the ChattingFragment, using its getContext for image
 * loading and the fragment itself as the click source.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

public class RichImageHolder extends ImageRowViewHolder {

    public RichImageHolder(int type) {
        super(type);
    }

    public TextView richText;

    @Override
    public View getBubbleView() {
        return mBubbleView;
    }

    @Override
    public ImageRowViewHolder initBaseHolder(View convertView, boolean isRight) {
        super.initBaseHolder(convertView);

        richText = (TextView) convertView.findViewById(R.id.rich_txt);

        chattingContentIv = (ImageView) convertView.findViewById(R.id.chatting_content_iv);

        chatting_click_area = convertView.findViewById(R.id.chatting_click_area);

        maskViewContainer = convertView.findViewById(R.id.ll_mask);
        if (isRight) {
            type = 26;

            progressBar = (ProgressBar) convertView.findViewById(R.id.downloading_pb);
        } else {
            type = 27;
            progressBar = (ProgressBar) convertView.findViewById(R.id.uploading_pb);
        }

        return this;
    }


    public void init(ChattingFragment context, ECMessage detail, int position) {

        initBaseImageRowView(detail);
        if (!DBECMessageTools.getInstance().isBurnMessage(detail)) {
            showImageView2(context.getContext(), detail);
        }

        ViewHolderTag holderTag = ViewHolderTag.createTag(detail, 3, position);

        initOnclickListener(context, holderTag);
    }

    @Override
    public void initBaseImageRowView(ECMessage detail) {
        // The parent sizes the image first; the caption is set afterwards.
        super.initBaseImageRowView(detail);

        String userData = detail.getUserData();

        // The caption is whatever UserData returns for the "Rich_text" key of the raw user-data
        // string.
        userData = UserData.getInstance().getResultByKey(userData, "Rich_text");
        // An empty caption clears the text a recycled row already showed.
        if (!TextUtil.isEmpty(userData)) {
            richText.setText(userData);
        } else {
            richText.setText("");
        }

    }


}
