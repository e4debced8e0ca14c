/*
 * Builds and shows the app's popups from inflated layouts. The instance methods all reuse the one
 * Dialog made in the constructor and swap its content view, so each call replaces whatever this
 * instance was showing. They store the new layout's buttons in public fields, which callers read
 * after the show call to attach their own click handlers. The static methods instead create a
 * fresh styled Dialog per call and wire every button themselves: they post EventBus events, copy
 * to the clipboard, or start camera, gallery or map activities. The camera and album flows report
 * back through the activity's onActivityResult, using request codes from Constants.
 */
package com.ralbenor.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.HomeCityEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 各种dialog弹框Util
 */
public class DialogUtil {
    private Activity activity;
    /**
     * Created once per instance and shared by every instance method, including showLoad. Showing
     * the loading view on this instance therefore replaces any prompt it holds, and callers close
     * either one through this field.
     */
    public Dialog mDialog;
    /**
     * These view fields stay null until the matching show method runs, and every call that
     * inflates them reassigns them. A handler must therefore be attached after the show call that
     * created the view.
     */
    public TextView mTv_title_dialog;
    public EditText mEt_price_dialog;
    public TextView mTv_cancel_dialog;
    public TextView mTv_sure_dialog;
    public Button mBtn_sure_dialog;
    public TextView mTv_public_apply_service_dialog;
    public TextView mTv_room_apply_service_dialog;
    public LinearLayout mLl_wx;
    public LinearLayout mLl_zfb;
    public LinearLayout mLl_bank_card;

    public DialogUtil(Activity activity) {
        this.activity = activity;
        mDialog = new Dialog(activity);
    }

    /**
     * Shows a two-button prompt. Only the message is set here and neither button gets a listener,
     * so the caller must handle both through mTv_cancel_dialog and mTv_sure_dialog. Outside
     * touches are ignored, but the back key still cancels. The window is centred, given a
     * transparent background so the layout's own shape shows, and stretched to full width with its
     * height fitted to the content.
     */
    public void showDialog(String content) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout, null);
        TextView mTv_message_dialog = view.findViewById(R.id.tv_message_dialog);
        mTv_cancel_dialog = view.findViewById(R.id.tv_cancel_dialog);
        mTv_sure_dialog = view.findViewById(R.id.tv_sure_dialog);
        mTv_message_dialog.setText(content);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 确定弹框
     */
    public void showSureDialog(String content) {
        // Shows a single-button notice that also blocks the back key. It closes only when the
        // caller's handler on mBtn_sure_dialog dismisses mDialog; mTv_title_dialog is exposed so
        // the caller can set a title.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sure_layout, null);
        TextView mTv_message_dialog = view.findViewById(R.id.tv_message_dialog);
        mBtn_sure_dialog = view.findViewById(R.id.btn_sure_dialog);
        mTv_title_dialog = view.findViewById(R.id.tv_title_dialog);
        mTv_message_dialog.setText(content);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 改价dialog
     */
    public void showPriceDialog(String content) {
        // Prefills the price field with content. Cancel is wired here, while the confirm view is
        // left to the caller, who reads the edited text from mEt_price_dialog.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_price_layout, null);
        mEt_price_dialog = view.findViewById(R.id.et_price_dialog);
        mTv_sure_dialog = view.findViewById(R.id.tv_sure_dialog);
        view.findViewById(R.id.tv_cancel_dialog).setOnClickListener(v -> mDialog.dismiss());
        mEt_price_dialog.setText(content);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // 拍照弹框
    public static void showUpLoadDialog(Activity activity) {
        // Shows a bottom-anchored photo source picker; each choice starts its flow before closing
        // the dialog. With bottom gravity, lp.y = 20 lifts the window 20 pixels above the screen's
        // bottom edge.
        Dialog mDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.upload_dialog_layout, null);
        view.findViewById(R.id.tv_cancel_upload_dialog).setOnClickListener(v -> mDialog.dismiss());
        view.findViewById(R.id.tv_take_photo_upload_dialog).setOnClickListener(v -> {
            getPicFromCamera(activity);
            mDialog.dismiss();
        });
        view.findViewById(R.id.tv_album_upload_dialog).setOnClickListener(v -> {
            getPicFromAlbum(activity);
            mDialog.dismiss();
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog);
    }

    /**
     * 给手机验证dialog
     */
    public static void showMobileDialog(Activity activity, String content) {
        // Shows content with a copy action that puts it on the clipboard and leaves the dialog
        // open for further copies. Both the confirm view and the cancel view only dismiss.
        Dialog mDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.validate_mobile_dialog, null);
        view.findViewById(R.id.tv_sure_dialog).setOnClickListener(v -> mDialog.dismiss());
        TextView mTv_password_send = view.findViewById(R.id.tv_password_send);
        mTv_password_send.setText(content);
        view.findViewById(R.id.tv_copy).setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", content);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            ToastUtils.showShortToast(activity, "复制成功");
        });
        view.findViewById(R.id.tv_cancel_dialog).setOnClickListener(v -> mDialog.dismiss());
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 申请服务选择弹框
     */
    public void showServiceDialog() {
        // Shows a bottom-anchored choice between two services. The caller wires
        // mTv_public_apply_service_dialog and mTv_room_apply_service_dialog; only cancel is
        // handled here.
        View view = LayoutInflater.from(activity).inflate(R.layout.apply_service_dialog, null);
        mTv_public_apply_service_dialog = view.findViewById(R.id.tv_public_apply_service_dialog);
        mTv_room_apply_service_dialog = view.findViewById(R.id.tv_room_apply_service_dialog);
        view.findViewById(R.id.tv_cancel_apply_service_dialog).setOnClickListener(v -> mDialog.dismiss());
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 选择城市dialog
     */
    public static void showCityChooseDialog(Activity activity, String city) {
        // Each city button posts HomeCityEvent only when the given city is empty or differs from
        // that button's city. It then closes and always saves the button's city under the city
        // preference. Example: when city equals city_dl, tapping that button posts nothing but
        // still saves city_dl, while tapping the other button posts an event for city_qd.
        Dialog mDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_choose_city_dialog, null);
        view.findViewById(R.id.tv_cancel_choose_city_dialog).setOnClickListener(v -> mDialog.dismiss());
        view.findViewById(R.id.tv_dl_dialog).setOnClickListener(v -> {
            if (TextUtils.isEmpty(city) || !city.equals(activity.getString(R.string.city_dl))) {
                EventBus.getDefault().post(new HomeCityEvent(activity.getString(R.string.city_dl)));
                mDialog.dismiss();
            } else {
                mDialog.dismiss();
            }
            SharedPreferencesUtil.saveString(activity,"city",activity.getString(R.string.city_dl));
        });
        view.findViewById(R.id.tv_qd_dialog).setOnClickListener(v -> {
            if (TextUtils.isEmpty(city) || !city.equals(activity.getString(R.string.city_qd))) {
                EventBus.getDefault().post(new HomeCityEvent(activity.getString(R.string.city_qd)));
                mDialog.dismiss();
            } else {
                mDialog.dismiss();
            }
            SharedPreferencesUtil.saveString(activity,"city",activity.getString(R.string.city_qd));
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog);
    }

    /**
     * 拍照
     */
    private static void getPicFromCamera(Activity activity) {
        // Opens the camera only when all three storage and camera permissions are granted.
        // Otherwise it requests all three and returns without opening the camera, so the capture
        // must be started again from the permission result. The photo is written to card.jpg at
        // the external storage root, replacing the previous capture, and the activity receives
        // CAMERA_REQUEST_CODE.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, permissions[1]) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, permissions[2]) ==
                PackageManager.PERMISSION_GRANTED) {
            //启动相机程序
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File picture = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/card.jpg");
            Uri fileUri = Uri.fromFile(picture);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent1.putExtra("orientation", 0);
            activity.startActivityForResult(intent1, Constants.CAMERA_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, Constants.MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * 选择图片
     */
    private static void getPicFromAlbum(Activity activity) {
        // Opens a picker limited to images; unlike the camera path, it checks no permission. The
        // chosen image's Uri arrives in the result Intent under ALBUM_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, Constants.ALBUM_REQUEST_CODE);
    }

    /**
     * 加载中
     */
    public void showLoad() {
        // Shows a transparent loading overlay on the shared dialog. The decor padding is cleared
        // and the width and height are set to MATCH_PARENT so it covers the whole screen. Only
        // outside touches are blocked, so the back key can cancel it; otherwise the caller must
        // dismiss mDialog when the work ends.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_load_layout, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度 占满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * 导航弹框
     */
    public static void showNaviDialog(Activity activity,double dlat, double dlon, String dname) {
        // Each map button first checks that its app's package is installed. If so, it opens a
        // driving route to the destination and closes the dialog: only the name is encoded, while
        // the coordinates are written as plain double text, such as 38.91. If not, it shows a
        // toast and leaves the dialog open so the other option can be tried. The second option
        // also sets the package on its Intent, so only that app can handle it.
        Dialog mDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_navi_dialog, null);
        view.findViewById(R.id.tv_cancel_choose_city_dialog).setOnClickListener(v -> mDialog.dismiss());
        view.findViewById(R.id.tv_bd_dialog).setOnClickListener(v -> {
            if (Constants.checkMapAppsIsExist(activity, "com.baidu.BaiduMap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("baidumap://map/direction?" +
                        "origin=我的位置" +
                        "&destination=name:"+Uri.encode(dname)+"|latlng:"+dlat+","+dlon+
                        "&mode=driving" +
                        "&sy=3&index=0&target=1"));
                activity.startActivity(intent);
                mDialog.dismiss();
            } else {
                ToastUtils.showShortToast(activity,"您还未安装百度地图");
            }

        });
        view.findViewById(R.id.tv_gd_dialog).setOnClickListener(v -> {
            if (Constants.checkMapAppsIsExist(activity, "com.autonavi.minimap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.autonavi.minimap");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("androidamap://route?sourceApplication="+activity.getString(R.string.app_name)+"" +
                        "&sname=我的位置" +
                        "&dlat="+dlat+"&dlon="+dlon+"&dname="+Uri.encode(dname)+"" +
                        "&dev=0" +
                        "&m=0&t=0"));
                activity.startActivity(intent);
                mDialog.dismiss();
            } else {
                ToastUtils.showShortToast(activity,"您还未安装高德地图");
            }
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog);
    }

    // 收款信息
    public void showMoneyDialog() {
        // Shows a payment-details panel with three option rows exposed for the caller. Only the
        // back row is wired here, and because cancelling is disabled, that row or a caller's
        // handler is the only way to close it.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_show_money, null);
        view.findViewById(R.id.ll_back).setOnClickListener(v -> mDialog.dismiss());
        mLl_wx = view.findViewById(R.id.ll_wx);
        mLl_zfb = view.findViewById(R.id.ll_zfb);
        mLl_bank_card = view.findViewById(R.id.ll_bank_card);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
