/*
 * Shows one message's picture on a gallery page. newInstance stores the message in the fragment's
 * arguments. onCreateView reads it back, picks where the picture comes from with source, and has
 * Glide load it into the page's ImageView. A message without a file body, or with no source found,
 * leaves the view empty.
 */
package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.im.R;

import java.io.File;

/**
 * One page of the image viewer: a message's picture (a video's still), from its local file when
 * it is here, else from its address.
 */
public class ImageGalleryFragment extends Fragment {

    /**
     * The argument key under which newInstance stores the message and onCreateView reads it.
     */
    private static final String ARG_MESSAGE = "message";

    public static ImageGalleryFragment newInstance(ECMessage message) {
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        Bundle args = new Bundle();
        // Stored as a Parcelable in the arguments, so the message is still there when the fragment
        // is created again.
        args.putParcelable(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.ytx_image_gallery_page, container, false);
        ECMessage message = getArguments().getParcelable(ARG_MESSAGE);
        // A missing message gives no source, so nothing is loaded.
        String source = message == null ? null : source(message);
        if (!TextUtils.isEmpty(source)) {
            Glide.with(this).load(source).into(imageView);
        }
        return imageView;
    }

    private static String source(ECMessage message) {
        // Only file bodies carry a picture. Any other body gives null, which leaves the page
        // empty.
        if (!(message.getBody() instanceof ECFileMessageBody)) {
            return null;
        }
        ECFileMessageBody body = (ECFileMessageBody) message.getBody();
        // A local copy is used only if its path is set and the file exists on the device.
        if (!TextUtils.isEmpty(body.getLocalUrl()) && new File(body.getLocalUrl()).exists()) {
            return body.getLocalUrl();
        }
        // A video without a local file shows its thumbnail address instead of the video itself.
        if (body instanceof ECVideoMessageBody) {
            return ((ECVideoMessageBody) body).getThumbnailUrl();
        }
        // An image with no remote address falls back to its thumbnail file. Any other image, or
        // any other file body, uses its remote address.
        if (body instanceof ECImageMessageBody && TextUtils.isEmpty(body.getRemoteUrl())) {
            return ((ECImageMessageBody) body).getThumbnailFileUrl();
        }
        return body.getRemoteUrl();
    }
}
