/*
 * Static helpers that connect the chat screens to the host app and handle forwarding a message.
 * Nicknames, avatar URLs, avatar clicks and avatar images go through the OnIMBindViewListener and
 * default drawable held by IMPluginManager, with a fallback for each when they are absent.
 * shouldInit reports whether the caller runs in the app's main process. doRetransmits copies a
 * message and removes its readInfo entry from user data. On an io thread it downloads an image
 * body's remote file so a local path is present, then on the main thread it readdresses the copy
 * to the target contact and sends it.
 */
package com.yuntongxun.plugin.im.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ImageLoaderUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.port.OnIMBindViewListener;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IMPluginHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(IMPluginHelper.class);

    /**
     * 使用方初始化 用户id 对应的昵称
     */
    public static String initNickName(Context context, String id) {
        // The id itself is the result in three cases: the id is empty, no listener is set, or the
        // listener returns null. For example, id "u1" with a listener returning null gives "u1".
        // For an empty id the listener is never asked.
        String nickname = id;
        if (!TextUtils.isEmpty(id)) {
            if (IMPluginManager.getManager().onImBindViewListener == null) {
                return nickname;
            }
            nickname = IMPluginManager.getManager().onImBindViewListener.onBindNickName(context, id);
            nickname = nickname == null ? id : nickname;
        }
        return nickname;
    }

    public static void initAvatarClickListener(Context context, String id) {
        // Without a listener a click does nothing. The id is passed through even when empty.
        if (IMPluginManager.getManager().onImBindViewListener == null) {
            return;
        }
        IMPluginManager.getManager().onImBindViewListener.OnAvatarClickListener(context, id);
    }

    /**
     * 提供自定义头像的绑定
     *
     * @param context context
     * @param atvAvatar 要设置的ImageView
     * @param id id
     */
    public static void initAvatarBindCallBack(Context context, ImageView atvAvatar, String id) {
        // There are four cases. With a listener, the URL it returns is loaded with the host's
        // default drawable, or else the built-in portrait resource. Without a listener, no URL is
        // requested and the default drawable or built-in resource is set directly. The URL is
        // passed on as returned, even if null.
        OnIMBindViewListener listener = IMPluginManager.getManager().onImBindViewListener;
        Drawable defaultAvater = IMPluginManager.getManager().mDefaultAvater;
        LogUtil.d(TAG, "listener:" + listener + ",defaultAvater:" + defaultAvater);
        if (listener != null) {
            String imgurl = listener.onBindAvatarByUrl(context, id);
            LogUtil.i(TAG, "listener onBindAtarByUrl is :" + imgurl);
            if (defaultAvater != null) {
                ImageLoaderUtils.loadImage(defaultAvater, imgurl, atvAvatar);
            }
            else {
                ImageLoaderUtils.loadImage(R.drawable.personal_center_head_portrait,
                        imgurl, atvAvatar);
            }
        } else {
            if (defaultAvater != null) {
                atvAvatar.setImageDrawable(defaultAvater);
            }
            else {
                atvAvatar.setImageResource(R.drawable.personal_center_head_portrait);
            }
        }
    }

    public static String getHeadUrlbyId(Context context, String id) {
        // Returns null when no listener is registered; otherwise the listener's answer is returned
        // unchanged.
        if (IMPluginManager.getManager().onImBindViewListener != null)
            return IMPluginManager.getManager().onImBindViewListener.onBindAvatarByUrl(context, id);
        return null;
    }

    public static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        // True only when an entry has this pid and a process name exactly equal to the package
        // name. A secondary process named like "com.app:push" fails the equals check, so the
        // result is false there.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The class-level lock covers only the copying and user-data rewrite. The download and the
     * send run later on other threads, after this method has returned.
     */
    public synchronized static void doRetransmits(final ECMessage msg, final String contactId) {
        if (TextUtils.isEmpty(contactId) || msg == null) {
            return;
        }

        // The copy is sent, so the caller's message keeps its session, recipient and user data.
        // Its id is zeroed so the copy does not carry the original's id.
        ECMessage clone = (ECMessage) msg.clone();
        clone.setId(0);

        // Strip read receipt info before forwarding
        String userData = msg.getUserData();
        // User data containing "ShareCard" is not rewritten, so it goes out as the clone already
        // holds it. Other non-empty user data is cleared, reloaded, stripped of readInfo and
        // rebuilt.
        if (!TextUtils.isEmpty(userData)
                && !userData.contains("ShareCard")) {
            UserData userDataObj = UserData.getInstance();
            userDataObj.clear();
            userDataObj.setUserData(userData);
            if (userDataObj.containsKey("readInfo")) {
                userDataObj.removeUserData("readInfo");
            }
            clone.setUserData(userDataObj.create());
        }

        final ECMessage message = clone;
        // The Observable emits the one copied message. Its source runs on an io thread, because
        // the Glide get() below blocks until the file is downloaded, and the observer runs on the
        // main thread.
        Observable.create(new Observable.OnSubscribe<ECMessage>() {
                @Override
                public void call(Subscriber<? super ECMessage> subscriber) {
                    // Only image messages take the download step; every other type is emitted
                    // straight away.
                    if (message.getType().equals(ECMessage.Type.IMAGE)) {
                        try {
                            ECImageMessageBody body = (ECImageMessageBody) message.getBody();
                            File cacheFile = Glide.with(SDKCoreHelper.getContext())
                                    .load(body.getRemoteUrl())
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            // The local path is replaced only when a file really exists. A failed
                            // download is printed and skipped, and the message is still forwarded
                            // with its earlier local path.
                            if (cacheFile != null && cacheFile.exists()) {
                                body.setLocalUrl(cacheFile.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Always emitted exactly once, whether or not the image step succeeded.
                    // onCompleted follows the single emission.
                    subscriber.onNext(message);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ECMessage>() {
                    @Override
                    public void call(ECMessage message) {
                        // Runs on the main thread; the copy is readdressed to the target contact
                        // as both session and recipient before it is handed to the chat sender.
                        message.setSessionId(contactId);
                        message.setTo(contactId);
                        IMChattingHelper.getInstance().sendECMessage(message);
                    }
                });
    }
}
