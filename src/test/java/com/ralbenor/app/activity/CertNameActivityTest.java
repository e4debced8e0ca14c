/*
 * Checks the identity and profession certification screens reached from the personal information
 * screen, signed in as a member whose idCardIsauth is reset to "0". Photos come from pickPhoto,
 * which answers the album pick with a generated PNG and waits until the slot shows it. The tests
 * assert the toasts for missing or malformed input. After a successful submit they check the
 * fields written to the server's member record and the state shown back on the information screen.
 */
package com.ralbenor.app.activity;

import static com.ralbenor.app.activity.MyInformationActivityTest.text;
import static com.ralbenor.app.activity.LoginScreens.type;
import static com.ralbenor.app.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CertNameActivityTest {
    @Rule
    public LoginScreens rest = new LoginScreens();

    private MyInformationActivity info;

    @Before
    public void signIn() {
        // The pictures picked from the album are copied to the storage before they are sent.
        Environment.getExternalStorageDirectory().mkdirs();
        // The flag is reset before signing in, so the information screen starts from the
        // unverified state that signIn waits for.
        rest.member("13800000002").addProperty("idCardIsauth", "0");
        rest.signIn("13800000002", "123456");
        info = rest.open(MyInformationActivity.class, new Intent());
        waitFor(() -> "未认证".equals(text(info, R.id.tv_state_cert_duty)));
    }

    /** Picks a picture from the album for the slot; the screen sends it and shows it. */
    private static void pickPhoto(Activity screen, int slot) {
        LoginScreens.pause();
        screen.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album_upload_dialog).performClick();
        // The album choice starts an activity for result, and the pending request is taken here so
        // its result can be delivered by hand.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap compressed to PNG is small but real, so the screen can decode it
        // and show it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The slot's resource id is part of the URI, so each slot gets its own registered picture.
        Uri picture = Uri.parse("content://media/external/images/media/" + slot);
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The wait ends only when the ImageView holds a BitmapDrawable, that is, once the picked
        // picture has been loaded into it.
        waitFor(() -> ((ImageView) screen.findViewById(slot)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void certifyTheNameWithThreePhotos() {
        LoginScreens.pause();
        info.findViewById(R.id.ll_name_cert_my).performClick();
        CertNameActivity cert = rest.open(CertNameActivity.class, shadowOf(info).getNextStartedActivity());
        type(cert, R.id.et_name, "李明");
        type(cert, R.id.et_card, "110101199001011234");
        type(cert, R.id.et_pay_password, "135790");
        type(cert, R.id.et_sure_pay_password, "135790");
        pickPhoto(cert, R.id.iv_card_cert1);
        pickPhoto(cert, R.id.iv_card_cert2);
        LoginScreens.pause();
        cert.findViewById(R.id.btn_sure_name_cert).performClick();
        // With two of the three photos the submit is refused, and the toast asks for the photo of
        // the card held in hand.
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());

        pickPhoto(cert, R.id.iv_card_cert3);
        LoginScreens.pause();
        cert.findViewById(R.id.btn_sure_name_cert).performClick();
        // Success closes the screen, and only then are the member record's fields read.
        waitFor(cert::isFinishing);
        JsonObject member = rest.member("13800000002");
        assertEquals("1", member.get("idCardIsauth").getAsString());
        assertEquals("135790", member.get("payPassword").getAsString());
        // The third picture's stored URL points at the test server, which shows that the upload
        // went there before the certification was saved.
        assertTrue(member.get("idCardUrl3").getAsString().startsWith(rest.server.url()));
        waitFor(() -> "已认证".equals(text(info, R.id.tv_state_cert_name)));
    }

    @Test
    public void theCardNumberAndPayPasswordAreChecked() {
        LoginScreens.pause();
        info.findViewById(R.id.ll_name_cert_my).performClick();
        CertNameActivity cert = rest.open(CertNameActivity.class, shadowOf(info).getNextStartedActivity());
        type(cert, R.id.et_name, "李明");
        type(cert, R.id.et_card, "11010119900101");
        type(cert, R.id.et_pay_password, "1357");
        LoginScreens.pause();
        cert.findViewById(R.id.btn_sure_name_cert).performClick();
        // A 14-digit card number and a 4-digit pay password together produce only the password
        // message, so the pay password is checked before the card number.
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        type(cert, R.id.et_pay_password, "135790");
        type(cert, R.id.et_sure_pay_password, "135790");
        LoginScreens.pause();
        cert.findViewById(R.id.btn_sure_name_cert).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certifyTheProfessionWithTwoPhotos() {
        LoginScreens.pause();
        info.findViewById(R.id.ll_duty_cert_my).performClick();
        CertDutyActivity cert = rest.open(CertDutyActivity.class, shadowOf(info).getNextStartedActivity());
        cert.findViewById(R.id.btn_sure_duty_cert).performClick();
        // Submitting with no photos is refused, and the message asks for the front of the work
        // card first.
        assertEquals("请上传工作证正面照", ShadowToast.getTextOfLatestToast());
        pickPhoto(cert, R.id.iv_duty_cert1);
        pickPhoto(cert, R.id.iv_duty_cert2);
        cert.findViewById(R.id.btn_sure_duty_cert).performClick();
        waitFor(() -> "审核中".equals(text(info, R.id.tv_state_cert_duty)));
        // The member's skillAssIsauth becomes "2" while the information screen shows the
        // certification as under review.
        assertEquals("2", rest.member("13800000002").get("skillAssIsauth").getAsString());
        // The screen closes when its message is confirmed.
        LoginScreens.sureButton().performClick();
        assertTrue(cert.isFinishing());
    }
}
