package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;
import com.ralbenor.app.stub.RentalServer;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.SharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The service and wallet screens run against the rental server's stand-in on loopback, signed in
 * as one of the seed's members (13800000001 the landlord, ...02 the tenant, ...04 the service staff).
 */
public abstract class ServiceScreens extends ServerScreens {
    static {
        // Retrofit answers on the main thread where the VM is Android's, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startTheServer() throws Exception {
        startTheServer("860000000000010", Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Signs the member in and opens a screen as the app does: from the entry of a tab of MainActivity;
     * the intent the entry starts (once the tab has what the entry needs from the server).
     */
    protected Intent openFromTab(String mobile, int tab, int entry, Class<? extends Activity> screen) throws Exception {
        signInAs(mobile);
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), Constants.LOGIN_STATE, Constants.LOGIN_STATE_TRUE);
        MainActivity main = open(MainActivity.class, null);
        ((RadioButton) main.findViewById(tab)).setChecked(true);
        Intent[] opened = new Intent[1];
        await(() -> {
            // The home tab asks for its permissions first; the entry is tried until the tab lets it through.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null)
                opened[0] = next;
            else if (next == null && main.findViewById(entry) != null)
                clickOnce(main.findViewById(entry));
            return opened[0] != null;
        });
        assertEquals(screen.getName(), opened[0].getComponent().getClassName());
        return opened[0];
    }

    /** The server's record of the kind with the id under idField. */
    protected JsonObject record(String kind, String idField, String id) {
        return server.records(kind).stream().filter(r -> id.equals(r.get(idField).getAsString())).findFirst().orElse(null);
    }

    /** Takes a photo through the screen's upload dialog: the camera writes card.jpg and answers OK. */
    protected static void takePhoto(Activity screen, View upload) throws Exception {
        upload.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo_upload_dialog).performClick();
        File picture = new File(Environment.getExternalStorageDirectory(), "card.jpg");
        picture.getParentFile().mkdirs();
        Files.copy(RentalServer.SEED.resolveSibling("house.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** The view of the screen's tab at index, in the order the tabs were first opened (null before). */
    protected static View tab(AppCompatActivity screen, int index) {
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        return index < tabs.size() ? tabs.get(index).getView() : null;
    }

    /** The number of rows the list under root shows. */
    protected static int rows(View root) {
        return rows((RecyclerView) root.findViewById(R.id.rv_public));
    }

    /** The view of a row of the list under root, laid out as on a phone's screen. */
    protected static View row(View root, int position) {
        return row((RecyclerView) root.findViewById(R.id.rv_public), position);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
