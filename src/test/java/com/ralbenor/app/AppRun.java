package com.ralbenor.app;

import static org.robolectric.Shadows.shadowOf;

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

import com.ralbenor.app.activity.BootActivity;
import com.ralbenor.app.activity.MainActivity;
import com.ralbenor.app.activity.StartActivity;
import com.ralbenor.app.stub.RentalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: starts the rental server's replacement and the app under
 * Robolectric as a new user would, follows it from StartActivity to MainActivity and its tabs,
 * prints what each screen shows and saves a screenshot of each in target/screens. It is not a test
 * (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void start() throws Exception {
        // The rental server's replacement on a free loopback port; the device's id and its place.
        RentalServer server = RentalServer.start(0);
        System.setProperty("rest.cdn", server.url());
        System.setProperty("app.location", "38.914,121.614,大连市,中山区,人民路");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        // The first open: the guide, whose button leads on to MainActivity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        BootActivity boot = show(Robolectric.buildActivity(BootActivity.class, next(start)).setup().get());
        boot.findViewById(R.id.boot_start).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(boot)).setup().get();
        // The home tab asks for its permissions; the user grants them all in the dialog's answer
        // (each PERMISSION_GRANTED, 0).
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(application).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        show(main);
        for (int tab : new int[]{R.id.tab_service, R.id.tab_information, R.id.tab_my, R.id.tab_home}) {
            main.findViewById(tab).performClick();
            show(main);
        }

        // A later open: the splash, then MainActivity.
        start = show(Robolectric.buildActivity(StartActivity.class).setup().get());
        show(Robolectric.buildActivity(MainActivity.class, next(start)).setup().get());
        server.stop();
    }

    /**
     * The activity that the given one started, waiting for it as a user would (the splash waits 3 s).
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int tries = 0; next == null && tries < 50; tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static int shot;

    /**
     * Lets the screen settle (the server's answers arrive on the main looper), then prints its texts
     * and saves its picture.
     */
    private static <T extends Activity> T show(T activity) throws IOException, InterruptedException {
        // The device's clock runs with the real one (under Robolectric it stands still unless moved),
        // so what waits on it comes: Picasso hands its pictures to their views after a delay.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, (++shot) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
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
