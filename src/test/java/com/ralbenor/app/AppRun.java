package com.ralbenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenor.app.activity.StartActivity;
import com.ralbenor.app.stub.RentalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the rental server's replacement and the app under
 * Robolectric as a new user would, follows it from StartActivity to its first screens, prints what
 * each screen shows and saves a screenshot of each in target/screens. It is not a test (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void start() throws Exception {
        // The rental server's replacement on a free loopback port, and the device the app asks for.
        RentalServer server = RentalServer.start(0);
        System.setProperty("rest.cdn", server.url());
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The first open: the guide, whose button leads on.
        Activity activity = show(Robolectric.buildActivity(StartActivity.class).setup().get());
        for (int screens = 0; screens < 4; screens++) {
            Intent next = waitForNext(activity);
            if (next == null) {
                break;
            }
            activity = show(Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            View button = activity.findViewById(R.id.boot_start);
            if (button != null) {
                button.performClick();
            }
        }
        // A later open: the splash, then MainActivity.
        activity = show(Robolectric.buildActivity(StartActivity.class).setup().get());
        Intent next = waitForNext(activity);
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        server.stop();
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int tries = 0; next == null && tries < 50; tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static int shot;

    private static Activity show(Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing: it goes straight on)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root);
        if (!activity.isFinishing() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, (++shot) + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file.getPath());
        }
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
