/*
 * Turns the server's history-message reply into ECMessage objects for an IHistoryView.
 * getHistoryMessage reads the client user, stores its lvsHost and sends the request. On a success
 * status the callback passes the result list through parseHistroyMessage, which Base64-decodes the
 * text fields, builds a typed message with createMessage and fills its body through one handle
 * method per type. The image and rich-text handlers prefix remote paths with the stored lvsHost,
 * so parsing relies on getHistoryMessage having run first. Voice and video items without a local
 * file are handed to the chat manager for download with this presenter as listener, and
 * onDownloadMessageComplete finishes their bodies and notifies the registered
 * OnDownloadMessageListener.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ClientUser;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgResponse;
import com.yuntongxun.plugin.im.presentercore.view.IHistoryView;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: (实现历史消息的Presenter类)
 */

public class IMHistoryPresenter extends BasePresenter<IHistoryView> implements
        ECChatManager.OnDownloadMessageListener {
    /**
     * Host prefix for image and rich-text URLs. Only getHistoryMessage sets it, from the client
     * user, so it is null until a request has been made and then holds the value from the latest
     * call.
     */
    private String lvsHost;
    private static final String TAG = LogUtil.getLogUtilsTag(IMHistoryPresenter.class);
    /**
     * Used by createMessage to parse msgDateCreated. The text must match this pattern exactly,
     * including a dot and three-digit milliseconds after the seconds, or the message time falls
     * back to -1.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 下载完成的监听
     */
    private OnDownloadMessageListener onDownloadMessageListener;

    /**
     * 解析历史消息
     * @param messageHistroyList 服务器返回的历史消息
     * @return 解析后的消息列表
     */
    private List<ECMessage> parseHistroyMessage(List<GetClientHistroyMsgResponse.MessageHistroy> messageHistroyList) {
        // Items are handled in the server's order. Unknown types and burn-after-reading messages
        // are dropped, so the result can be shorter than the input.
        List<ECMessage> resultList = new ArrayList<>();
        for (GetClientHistroyMsgResponse.MessageHistroy item : messageHistroyList) {

            String msgId        = item.getMsgId();              // 消息id
            String msgReceiver  = item.getMsgReceiver();        // 接收方
            String msgSender    = item.getMsgSender();          // 发送方

            String msgContent   = null;                         // 消息内容
            String msgDomain    = null;                         // 消息扩展字段
            String msgFileName  = null;                         // 文件名称
            String msgExtOpts   = null;                         // 扩展字段

            try {
                // nullAsNil turns a missing field into an empty string before decoding. If one
                // decode throws, the fields assigned before it keep their text, the rest stay
                // null, and the item is still processed.
                msgContent      = new String(Base64.decode(BackwardSupportUtil.nullAsNil(item.getMsgContent())));
                msgDomain       = new String(Base64.decode(BackwardSupportUtil.nullAsNil(item.getMsgDomain())));
                msgFileName     = new String(Base64.decode(BackwardSupportUtil.nullAsNil(item.getMsgFileName())));
                msgExtOpts      = new String(Base64.decode(BackwardSupportUtil.nullAsNil(item.getExtOpts())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String msgDateCreated = item.getMsgDateCreated();   // 消息创建时间
            String msgFileUrl   = item.getMsgFileUrl();         // 文件路径
            String msgFileSize  = item.getMsgFileSize();        // 文件大小
            Integer msgType     = item.getMsgType();            // 消息类型

            // 创建消息
            ECMessage message = createMessage(msgType, msgId, msgSender,
                    msgReceiver, msgDateCreated);

            ECMessageBody messageBody;
            // The cases here are the same types createMessage maps, so message is non-null in
            // every case below. Any other type leaves message null, falls to default and is
            // skipped further down.
            switch (msgType) {
                case 1:         // 文本消息
                case 11:
                case 26:        // CMD消息
                    // Types 1, 11 and 26 share a plain text body holding the decoded content;
                    // createMessage has already given 26 the CMD type.
                    messageBody = new ECTextMessageBody(msgContent);
                    message.setUserData(msgDomain);
                    message.setBody(messageBody);
                    break;
                case 2:         // 音频消息
                    handleVoiceMessage(message, msgFileUrl,
                            msgDomain, msgFileName);
                    break;
                case 3:         // 视频消息
                    handleVideoMessage(message, msgFileUrl,
                            msgDomain, parseFileSize(msgFileSize));
                    break;
                case 4:         // 图片消息
                    handleImageMessage(message, msgFileUrl,
                            msgDomain, msgExtOpts);
                    break;
                case 6:         // 文件消息
                    handleFileMessage(message, msgFileUrl,
                            msgDomain, msgFileName, parseFileSize(msgFileSize));
                    break;
                case 8:         // 图文消息
                    handleRichTextMessage(message, msgFileUrl,
                            msgDomain, msgExtOpts);
                    break;
                default:
                    break;
            }

            // Reached only for types createMessage does not map, which have neither a message nor
            // a body.
            if (message == null) {
                continue;
            }
            // 过滤阅后即焚消息
            if (DBECMessageTools.getInstance().isBurnMessage(message)) {
                continue;
            }
            resultList.add(message);
        }
        return resultList;
    }

    /**
     * Missing or non-numeric sizes become 0 instead of throwing. For example, "1024" gives 1024,
     * while "" or null give 0.
     */
    private long parseFileSize(String msgFileSize) {
        try {
            return Long.parseLong(msgFileSize);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 处理图文消息
     * @param message     消息体
     * @param msgFileUrl  远端消息内容根路径
     * @param msgDomain   扩展字段
     * @param msgExtOpts  扩展字段
     */
    private void handleRichTextMessage(ECMessage message, String msgFileUrl,
                                       String msgDomain, String msgExtOpts) {
        LogUtil.d(TAG, "[handleRichTextMessage] msgDomain:" + msgExtOpts);
        // If no lvsHost is stored, the method returns before any body is set, and the message is
        // still added to the result without a body.
        if (TextUtils.isEmpty(lvsHost)) {
            LogUtil.e(TAG, "clientUser is null or lvsHost is null...");
            return;
        }
        // msgExtOpts is the decoded JSON that carries title, desc and url; when it is empty, the
        // message also gets no body.
        if (TextUtils.isEmpty(msgExtOpts)) {
            LogUtil.e(TAG, "msgExtOpts is null...");
            return;
        }
        try {
            String lvsServer = lvsHost;
            ECPreviewMessageBody body = new ECPreviewMessageBody();
            // Each of the three keys is optional, and a missing key leaves its field unset.
            // Malformed JSON is only logged, and the message then has no body because setBody is
            // the last step.
            JSONObject jsonObject = new JSONObject(msgExtOpts);
            if (jsonObject.has("title")) {
                body.setTitle(jsonObject.getString("title"));
            }
            if (jsonObject.has("desc")) {
                body.setDescContent(jsonObject.getString("desc"));
            }
            if (jsonObject.has("url")) {
                body.setUrl(jsonObject.getString("url"));
            }
            // The thumbnail URL is lvsHost joined directly to the relative file path, with no
            // separator added, so one of the two must supply the slash.
            body.setThumbnailFileUrl(lvsServer + msgFileUrl);
            message.setBody(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理文件消息
     * @param message     消息体
     * @param msgFileUrl  远端消息内容根路径
     * @param msgDomain   扩展字段
     * @param msgFileName 文件名称
     * @param msgFileSize 消息大小
     */
    private void handleFileMessage(ECMessage message, String msgFileUrl,
                                   String msgDomain, String msgFileName, long msgFileSize) {
        LogUtil.d(TAG, "[handleFileMessage] msgDomain " + msgDomain);
        ECFileMessageBody fileBody = new ECFileMessageBody();

        // Unlike the image and rich-text handlers, the remote URL is stored as received, without
        // the lvsHost prefix.
        String fileExt  = DemoUtils.getExtensionName(msgFileUrl);
        String fileName = msgFileName;

        if (TextUtils.isEmpty(msgFileName)) {
            // A missing name is replaced by the MD5 of the current time in milliseconds, so the
            // name differs each time the history is reloaded.
            fileName = DemoUtils.md5(String.valueOf(System.currentTimeMillis()));
        }

        fileBody.setRemoteUrl(msgFileUrl);
        fileBody.setFileExt(fileExt);
        fileBody.setFileName(fileName);
        fileBody.setLength(msgFileSize);

        if (!TextUtils.isEmpty(msgDomain)) {
            try {
                // 自定义类型501的消息不设置扩展字段
                if (!msgDomain.contains("customtype=501")) {
                    message.setUserData(msgDomain);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        message.setBody(fileBody);
    }

    /**
     * 处理图片消息
     * @param message     消息体
     * @param msgFileUrl  远端消息内容根路径
     * @param msgDomain   扩展字段
     * @param msgExtOpts  扩展字段
     */
    private void handleImageMessage(ECMessage message, String msgFileUrl,
                                    String msgDomain, String msgExtOpts) {
        // Same lvsHost guard as for rich text: with no host the message keeps neither a body nor
        // user data.
        if (TextUtils.isEmpty(lvsHost)) {
            LogUtil.e(TAG, "clientUser is null or lvsHost is null...");
            return;
        }
        ECImageMessageBody imageBody = new ECImageMessageBody();
        String lvsServer = lvsHost;

        // 去掉缩略图后缀得到原图路径
        String preUrl = msgFileUrl;
        // Example: a path ending in "/img/a.jpg_thum" becomes "/img/a.jpg" for the full image,
        // while preUrl keeps the suffix for the thumbnail; 5 is the length of "_thum".
        if (msgFileUrl.endsWith("_thum")) {
            msgFileUrl = msgFileUrl.substring(0, msgFileUrl.length() - 5);
        }

        String fileExt  = DemoUtils.getExtensionName(msgFileUrl);
        // The cache file is named by the MD5 of the unstripped path plus the stripped path's
        // extension, so the same history item always maps to the same local file.
        String localUrl = new File(FileAccessor.getImagePathName(),
                DemoUtils.md5(preUrl) + "." + fileExt).getAbsolutePath();

        imageBody.setThumbnailFileUrl(lvsServer + preUrl);
        imageBody.setRemoteUrl(lvsServer + msgFileUrl);
        imageBody.setFileExt(fileExt);
        imageBody.setLocalUrl(localUrl);

        setImageWidthAndHeight(imageBody, msgExtOpts);
        message.setBody(imageBody);
        message.setUserData(msgDomain);
    }

    /**
     * 设置图片的宽高
     * @param imageBody 消息内容
     * @param exOpt     解析宽高的Json
     */
    private void setImageWidthAndHeight(ECImageMessageBody imageBody, String exOpt) {
        // Empty options leave width and height unset. sizeH is read before sizeW, so a non-integer
        // sizeH throws and sizeW is then skipped as well.
        if (BackwardSupportUtil.isNullOrNil(exOpt)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(exOpt);
            if (object.has("sizeH")) {
                imageBody.setHeight(object.getInt("sizeH"));
            }
            if (object.has("sizeW")) {
                imageBody.setWidth(object.getInt("sizeW"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 处理视频消息
     * @param message     消息体
     * @param msgFileUrl  远端消息内容根路径
     * @param msgDomain   扩展字段
     * @param lenth       消息大小
     */
    private void handleVideoMessage(ECMessage message, String msgFileUrl,
                                    String msgDomain, long lenth) {
        ECVideoMessageBody videoBody = new ECVideoMessageBody();
        String fileExt  = DemoUtils.getExtensionName(msgFileUrl);
        // The local name is the URL's last segment, starting with its slash. For example,
        // "/v/x/clip.mp4" gives clip.mp4 inside the video directory.
        String localUrl = new File(FileAccessor.getVideoPathName(),
                msgFileUrl.substring(msgFileUrl.lastIndexOf("/"))).getAbsolutePath();

        // Stored as received, without the lvsHost prefix used for images.
        videoBody.setRemoteUrl(msgFileUrl);
        videoBody.setFileExt(fileExt);
        videoBody.setLocalUrl(localUrl);
        videoBody.setLength(lenth);

        message.setBody(videoBody);
        message.setUserData(msgDomain);

        // A download starts only when the local file is missing and the chat manager exists. Its
        // result arrives in onDownloadMessageComplete, possibly after the list has already reached
        // the view.
        if (!new File(localUrl).exists() && IMChattingHelper.getECChatManager() != null) {
            // 下载视频资源
            IMChattingHelper.getECChatManager().downloadMediaMessage(message, this);
        }
    }

    /**
     * 处理音频消息
     * @param message     消息体
     * @param msgFileUrl  远端消息内容根路径
     * @param msgDomain   扩展字段
     * @param msgFileName 文件名称
     */
    private void handleVoiceMessage(ECMessage message, String msgFileUrl,
                                    String msgDomain, String msgFileName) {
        // getName keeps only the last path element, so "dir/sub/a.amr" is stored as a.amr inside
        // the voice directory. Empty names, "." and ".." are replaced by a time-based MD5 below.
        String fileName = TextUtils.isEmpty(msgFileName) ? null : new File(msgFileName).getName();

        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            fileName = DemoUtils.md5(String.valueOf(System.currentTimeMillis()));
        }

        String localUrl = new File(FileAccessor.getVoicePathName(),
                fileName).getAbsolutePath();

        // The body starts with length 0. The duration is filled in either from an existing local
        // file below or after the download in onDownloadMessageComplete.
        ECVoiceMessageBody voiceBody = new ECVoiceMessageBody(new File(localUrl), 0);
        voiceBody.setLocalUrl(localUrl);
        voiceBody.setRemoteUrl(msgFileUrl);
        // User data is set before the branch, so both paths keep it.
        message.setUserData(msgDomain);

        if (!new File(localUrl).exists() && IMChattingHelper.getECChatManager() != null) {
            message.setBody(voiceBody);

            // 下载音频资源
            IMChattingHelper.getECChatManager().downloadMediaMessage(message, this);
        } else {
            voiceBody.setDuration(DemoUtils.calculateVoiceTime(voiceBody.getLocalUrl()));
            message.setBody(voiceBody);
        }
    }

    /**
     * 创建消息
     * @param msgType       消息类型
     * @param msgId         消息id
     * @param msgSender     发送方
     * @param msgReceiver   接收方
     * @param msgDateCreated 消息创建时间
     * @return 创建的消息，未知类型返回null
     */
    private ECMessage createMessage(Integer msgType, String msgId, String msgSender,
                                    String msgReceiver, String msgDateCreated) {
        // Returns null for any type not listed, and parseHistroyMessage uses that to skip the
        // item.
        ECMessage message = null;
        switch (msgType) {
            case 1:         // 文本消息
            case 11:
                message = ECMessage.createECMessage(ECMessage.Type.TXT);
                break;
            case 2:         // 音频消息
                message = ECMessage.createECMessage(ECMessage.Type.VOICE);
                break;
            case 3:         // 视频消息
                message = ECMessage.createECMessage(ECMessage.Type.VIDEO);
                break;
            case 4:         // 图片消息
                message = ECMessage.createECMessage(ECMessage.Type.IMAGE);
                break;
            case 6:         // 文件消息
                message = ECMessage.createECMessage(ECMessage.Type.FILE);
                break;
            case 8:         // 图文消息
                message = ECMessage.createECMessage(ECMessage.Type.RICH_TEXT);
                break;
            case 26:        // IMCMD消息类型
                message = ECMessage.createECMessage(ECMessage.Type.CMD);
                break;
            default:
                break;
        }

        if (message != null) {
            message.setMsgId(msgId);
            message.setFrom(msgSender);
            message.setTo(msgReceiver);
            // The session id is the receiver for sent and received items alike.
            message.setSessionId(msgReceiver);
            // 取消息创建时间
            long time = -1;
            try {
                // A string that does not match sdf leaves the time at -1 instead of dropping the
                // message.
                time = sdf.parse(msgDateCreated).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            message.setMsgTime(time);
            // Every history item is marked SUCCESS.
            message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
            // If msgSender equals the current user id the message is SEND, otherwise RECEIVE;
            // AppMgr.getUserId() has to be non-null here.
            message.setDirection(AppMgr.getUserId().equals(msgSender) ?
                    ECMessage.Direction.SEND : ECMessage.Direction.RECEIVE);
        }
        return message;
    }

    /**
     * 从服务器获取历史消息
     * @param isGroup true 群聊 false 单聊
     * @param talker  当前聊天用户（设备ID或者群组ID）
     * @param order   加载顺序
     * @param msgTime 加载起始时间
     */
    public void getHistoryMessage(boolean isGroup, String talker, int order, String msgTime) {
        // Without a client user, nothing is requested and the view is not told.
        ClientUser clientUser = AppMgr.getClientUser();
        if (null == clientUser) {
            LogUtil.e(TAG, "clientnUser is null...");
            return;
        }
        // Stored before the request so that the image and rich-text handlers, which run later
        // inside the callback, can build full URLs.
        lvsHost = clientUser.getLvsHost();
        IMRequestUtils.clientHistroyMsg(clientUser.getRestHost(),
                clientUser.getAppKey(), clientUser.getAppToken(), isGroup, talker, order, msgTime,
                new Callback<GetClientHistroyMsgResponse>() {
                    @Override
                    public void onResponse(Call<GetClientHistroyMsgResponse> call, Response<GetClientHistroyMsgResponse> response) {
                        LogUtil.d(TAG, "[onResponse] " + response);
                        // A missing response or body is reported to the view as code "-2";
                        // transport failures below use "-1".
                        if (response == null || response.body() == null) {
                            if (mView != null) {
                                mView.onFailure("-2", "返回包体异常");
                            }
                            return;
                        }
                        GetClientHistroyMsgResponse body = response.body();
                        LogUtil.d(TAG, "[onResponse] body " + body);
                        // Only this status leads to parsing, and the view receives the filtered
                        // list.
                        if ("000000".equals(body.getStatusCode())) {
                            if (mView != null) {
                                mView.onLoadComplete(parseHistroyMessage(body.getResult()));
                            }
                        } else {
                            if (mView != null) {
                                // These two status codes end loading through onLoadFinish instead
                                // of an error. Every other code goes to onFailure with the
                                // server's code and message.
                                if ("560105".equals(body.getStatusCode())
                                        || "560106".equals(body.getStatusCode())) {

                                    mView.onLoadFinish();

                                } else {
                                    mView.onFailure(body.getStatusCode(),
                                            body.getStatusMsg());
                                }

                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<GetClientHistroyMsgResponse> call, Throwable t) {
                        LogUtil.e(TAG, "[onFailure] " + t.getMessage());
                        if (mView != null) {
                            mView.onFailure("-1", t.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Replaces any earlier listener; passing null stops download notifications.
     */
    public void setOnDownloadMessageListener(OnDownloadMessageListener onDownloadMessageListener) {
        this.onDownloadMessageListener = onDownloadMessageListener;
    }

    @Override
    public void onDownloadMessageComplete(ECError ecError, ECMessage ecMessage) {
        if (ecMessage != null) {
            // The voice duration is recomputed from the local file whatever the error, while a
            // video thumbnail is generated only when errorCode is 200.
            if (ecMessage.getType() == ECMessage.Type.VOICE) {
                ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) ecMessage.getBody();
                voiceBody.setDuration(DemoUtils.calculateVoiceTime(voiceBody.getLocalUrl()));
            } else if (ecMessage.getType() == ECMessage.Type.VIDEO
                    && ecError.errorCode == 200) {
                // 生成视频缩略图
                ECVideoMessageBody videoMessageBody = (ECVideoMessageBody) ecMessage.getBody();
                if (videoMessageBody != null && videoMessageBody.getLocalUrl() != null) {
                    BackwardSupportUtil.generateThumbnail(videoMessageBody.getLocalUrl());
                }
            }

            // After the type-specific work, the listener is told about every non-null message.
            if (onDownloadMessageListener != null) {
                onDownloadMessageListener.onDownloadComplete(ecMessage);
            }
        }

    }

    @Override
    public void onProgress(String s, int i, int i1) {
    }

    /**
     * Lets a screen refresh an item once its media download has finished.
     */
    public interface OnDownloadMessageListener {

        void onDownloadComplete(ECMessage ecMessage);
    }
}
