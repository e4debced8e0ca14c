package com.ralbenor.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.SDKCoreHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * MainActivity and its tabs against the rental server's stand-in (LoginScreens), on a phone whose
 * user has granted what the home tab asks for and which stands in Dalian (app.location).
 */
public abstract class TabScreens {
    @Rule
    public LoginScreens screens = new LoginScreens();
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void grantAndLocate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        System.setProperty("app.location", "38.914,121.614,大连市,中山区,人民路");
    }

    @After
    public void closeAndLogOut() {
        for (ActivityController<MainActivity> main : mains) {
            main.destroy();
        }
        System.clearProperty("app.location");
        SDKCoreHelper.logout();
        ECDevice.unInitialize();
    }

    /** Logs the member in through the log-in screen, and forgets the screens it started. */
    protected void signIn(String phone) {
        screens.signIn(phone, "123456");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** A member who logged in on an earlier run of the app, whose chat session ended with that run. */
    protected void signedInEarlier(String phone) {
        signIn(phone);
        SDKCoreHelper.logout();
        ECDevice.unInitialize();
    }

    /** MainActivity as the app opens it, once the home tab has had its answers. */
    protected MainActivity main(Intent intent) {
        mains.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        settle();
        return mains.get(mains.size() - 1).get();
    }

    protected MainActivity main() {
        return main(new Intent());
    }

    /** The activity goes to the background and comes back (another screen opened and closed). */
    protected void comeBack() {
        mains.get(mains.size() - 1).pause().stop().restart().start().resume();
        settle();
    }

    /** Opens a tab of MainActivity. */
    protected static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        settle();
    }

    /** Lets the server's answers arrive, and the device's clock run on half a second. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(30);
        }
    }

    /** As LoginScreens.waitFor, with the device's clock running (Picasso hands pictures on after a delay). */
    protected static void waitWithClock(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
        LoginScreens.waitFor(done);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view guarded by Constants.isFastDoubleClick and gives the screen its answers. */
    protected static void tap(View view) {
        LoginScreens.pause();
        view.performClick();
        settle();
    }

    /** The class name of the screen that the activity started last, or null. */
    protected static String started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The tab's own fragment of the given class (the news lists live in the activity's manager). */
    protected static <T extends Fragment> T fragment(MainActivity main, Class<T> kind) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return kind.cast(fragment);
            }
        }
        return null;
    }

    /** The texts of a shown list's rows at the given id, as they are bound, separated by "|". */
    protected static String rows(RecyclerView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            texts.append(((TextView) holder.itemView.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
