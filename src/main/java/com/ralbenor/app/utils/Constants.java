/*
 * Holds shared preference keys, request codes and flags, plus static helpers that screens call
 * directly. The network helpers build a request model, enqueue it on a Retrofit Service call and,
 * on success, show a toast and post an EventBus event so that any subscriber can refresh. Every
 * onFail here is empty, so a failed request changes nothing in this class. Most helpers take a
 * DialogUtil, which is passed on to ApiCallback, while applyEntrust and changePrice build their
 * own DialogUtil and Service. The mutable state is lastClickTime, which every isFastDoubleClick
 * caller shares, and the public non-final static strings, which any class can overwrite.
 */
package com.ralbenor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.CollectEvent;
import com.ralbenor.app.eventmessage.EntrustRentEvent;
import com.ralbenor.app.model.request.ApplyEntrustRequestModel;
import com.ralbenor.app.model.request.ChangePriceRequestModel;
import com.ralbenor.app.model.request.CollectionRequestModel;
import com.ralbenor.app.model.request.ShareUrlRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.WebResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 常量配置类
 */

public class Constants {
    public static final String IMG_LIST = "img_list";
    public static final int MAX_SELECT_PIV_NUM = 9;
    public static String LOGIN_STATE_TRUE = "1";
    public static String LOGIN_STATE_FALSE = "0";
    public static String LOGIN_STATE;
    public static String CERT_STATE_FALSE = "0";
    public static String CERT_STATE_TRUE = "1";
    public static String USER_ID = "user_id";
    public static String USER_NAME = "user_name";
    public static final int LOGIN_REQUEST = 1;
    /**
     * The camera and album request codes are what DialogUtil passes to startActivityForResult, so
     * the calling activity's onActivityResult must test for these exact values to tell a camera
     * shot from an album pick.
     */
    public static final int ALBUM_REQUEST_CODE = 0x02;
    public static final int CAMERA_REQUEST_CODE = 0x01;
    public static final int REQUEST_CODE_MAIN = 0x0A;
    public static final int RESULT_CODE_VIEW_IMG = 0x0B;
    public static final int MAX_NUM = 200;
    public static final String PIC_PATH = "pic_path";
    public static final String POSITION = "position";
    public static int READ_PHONE_STATE = 100;
    // 微信
    public static String WECHAT_APPID = "YOUR_WECHAT_APPID";
    public static String SECRET = "YOUR_WECHAT_SECRET";
    public final static String REQUEST_CODE_SUCCESS = "200";
    public final static String REQUEST_CODE_NO_FOUND = "404";
    /**
     * DialogUtil.getPicFromCamera passes this code when it requests permissions; the
     * permission-result handler must start the capture again, because that method returns without
     * opening the camera.
     */
    public final static int MY_PERMISSIONS_REQUEST_CAMERA = 0x03;
    // IM
    public static String IM_APPID = "YOUR_IM_APPID";
    public static String IM_APPTOKEN = "YOUR_IM_APPTOKEN";
    /**
     * Holds the time, in milliseconds, of the last click that isFastDoubleClick accepted. It is
     * static, so one value is shared by every screen that calls it.
     */
    private static long lastClickTime;

    /**
     * Returns decode options that halve each dimension, so a 2000x1000 image decodes to 1000x500,
     * a quarter of the pixels. System.gc() only asks the runtime for a collection before the
     * caller decodes.
     */
    public static BitmapFactory.Options getBitmapOption() {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 2;
        return options;
    }

    /**
     * Shows the password as plain text when is is true and masks it when false, swapping the icon
     * to match. Both branches move the cursor back to the end, because replacing the
     * transformation method can reset the selection.
     */
    public static void isShow(ImageView imageView, EditText editText, boolean is) {
        if (is) {
            imageView.setImageResource(R.drawable.icon_open_login);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editText.setSelection(editText.getText().toString().length());
        } else {
            imageView.setImageResource(R.drawable.icon_close_login);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editText.setSelection(editText.getText().toString().length());
        }
    }

    //判断是否双击事件
    public static boolean isFastDoubleClick() {
        // Returns false when this call comes 1 to 499 ms after the last accepted one, and true
        // otherwise. A rejected call leaves lastClickTime unchanged, so the window counts from the
        // last accepted click. Example: after a click is accepted at 1000, a call at 1300 returns
        // false; a call at 1600 is 600 ms later, so it returns true and stores 1600. A zero or
        // negative gap is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    /**
     * 获取本地存储字符串内容
     */
    public static String getUserId(Activity mContext) {
        // Passes null as the default for a missing key, so callers must handle a null id when no
        // user has been stored.
        return SharedPreferencesUtil.getStringValue(mContext, Constants.USER_ID, null);
    }

    public static String getIMEI(Activity context) {
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission at run time;
        // getShareUrl appends this result to every share link.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    // 验证手机号
    public static boolean validatePhoneNumber(String mobiles) {
        // Accepts exactly eleven characters. The first three come from 130-139, 15 followed by
        // anything but 4, 170-178, 180-189, 145 or 147, and eight digits follow. For example,
        // 13812345678 matches as 138 plus 12345678, while 15412345678 fails. Null or empty input
        // returns false before matching.
        String telRegex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    // 添加收藏
    public static boolean addCollect(Activity activity, Service service, DialogUtil dialog, String userId, String
            houseId, ImageView mIv_collect) {
        // The request is asynchronous and the method returns true at once, before the server
        // answers, so the return value is the state the caller asked for, not a confirmed result.
        // The icon view may be null when there is nothing to update.
        Call<ErrorModel> call = service.addCollect(new CollectionRequestModel(userId, houseId));
        call.enqueue(new ApiCallback<ErrorModel>(activity, null, dialog) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(activity, "收藏成功");
                if (mIv_collect != null) {
                    mIv_collect.setImageResource(R.drawable.icon_collect_true);
                }
                EventBus.getDefault().post(new CollectEvent());
            }

            @Override
            public void onFail() {

            }
        });
        return true;
    }

    // 取消收藏
    public static boolean deleteCollect(Activity activity, Service service, DialogUtil dialog, String userId, String
            houseId, ImageView mIv_collect) {
        // Mirrors addCollect with the delete endpoint and returns false immediately, whatever the
        // server answers. It posts the same CollectEvent, so subscribers cannot tell an add from a
        // removal by the event alone.
        Call<ErrorModel> call = service.deleteCollect(new CollectionRequestModel(userId, houseId));
        call.enqueue(new ApiCallback<ErrorModel>(activity, null, dialog) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(activity, "取消收藏");
                if (mIv_collect != null) {
                    mIv_collect.setImageResource(R.drawable.icon_collect_false);
                }
                EventBus.getDefault().post(new CollectEvent());
            }

            @Override
            public void onFail() {

            }
        });
        return false;
    }

    /**
     * 获取分享地址
     */
    public static void getShareUrl(Activity activity, Service service, DialogUtil dialog, String houseId, String
            userId, String money, String imageUrl, String content, String type, String applyId, String shareType) {
        // Only houseId, userId, money and shareType go to the server. The type and applyId values
        // are appended to the returned link, while content and imageUrl go to ShareUtil.
        Call<WebResponseModel> call = service.getShareUrl(new ShareUrlRequestModel(houseId, userId, money,
                shareType));
        call.enqueue(new ApiCallback<WebResponseModel>(activity, null, dialog) {
            @Override
            public void onSuccess(WebResponseModel res) {
                // The appended parameters start with &, so the link in res.weburl.webUrl must
                // already carry a query string. The requestKey value comes from getIMEI.
                ShareUtil shareUtil = new ShareUtil(activity, res.weburl.webUrl+"&rentTypeZhuanOrNor=" + type +
                        "&applyId=" + applyId + "&requestKey=" + getIMEI(activity), content, imageUrl);
                shareUtil.startShare();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 把日期类型转换年月日时分秒字符串
     */
    public static String DateToString(Date date) {
        // Builds a new SimpleDateFormat on each call because an instance keeps mutable state. The
        // result uses the default time zone, a four-digit year and 24-hour time.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        return dateStr;
    }
    /**
     * 申请托管
     */
    public static void applyEntrust(Activity mContext, String id, String houseId, String type) {
        // Builds its own DialogUtil and Service through ApiClientFactory, so callers pass only
        // ids. On success it shows a toast and posts EntrustRentEvent.
        final Class<Service> c = Service.class;
        DialogUtil dialog = new DialogUtil(mContext);
        Service service = ApiClientFactory.Build(mContext, c, dialog);
        Call<ErrorModel> call = service.applyEntrust(new ApplyEntrustRequestModel(houseId, id, type));
        call.enqueue(new ApiCallback<ErrorModel>(mContext, null, dialog) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(mContext, "已提交申请，请等待后台审核");
                EventBus.getDefault().post(new EntrustRentEvent());
            }

            @Override
            public void onFail() {

            }
        });
    }
    /**
     * 改价
     */
    public static void changePrice(Activity mContext, String houseId, String userId, String price) {
        // Follows the same flow as applyEntrust against the price-change endpoint and posts the
        // same EntrustRentEvent, so subscribers refresh the same way after either request.
        final Class<Service> c = Service.class;
        DialogUtil dialog = new DialogUtil(mContext);
        Service service = ApiClientFactory.Build(mContext, c, dialog);
        Call<ErrorModel> call = service.changePrice(new ChangePriceRequestModel(houseId, userId, price));
        call.enqueue(new ApiCallback<ErrorModel>(mContext, null, dialog) {
            @Override
            public void onSuccess(ErrorModel res) {
                ToastUtils.showShortToast(mContext, "已提交申请，请等待后台审核");
                EventBus.getDefault().post(new EntrustRentEvent());
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 判断地图软件是否安装
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws when the package is not installed. Catching Exception turns
            // that, and any other failure, into a false result.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 隐藏部分手机号
     */
    public static StringBuilder hidePhone(String phone){
        // Masks characters 3 to 6, counted from zero, with asterisks: 13812345678 becomes
        // 138****5678 and 1234567 becomes 123****. Null or empty input, or input of six characters
        // or fewer, returns an empty builder rather than the input.
        StringBuilder sb = new StringBuilder();
        char c;
        if (!TextUtils.isEmpty(phone)&&phone.length() > 6){
            for (int i = 0; i < phone.length(); i++) {
                c = phone.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
        }
        return sb;
    }
}
