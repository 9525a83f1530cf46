/*
 * Checks that starting the package the way the launcher does gives the expected home screen. The
 * application object must be a SugarApp, and the launcher activity is found from the package
 * manager's launch intent rather than named directly. After setup, that activity must have asked
 * for the SMS, phone-state and contacts permissions in that order. It must also show an empty
 * history with the no-data view visible.
 */
package com.sollefen.smscheeked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.orm.SugarApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Starts the app as Android does: the manifest's application class, then its MAIN/LAUNCHER
 * activity. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherBringsUpHomeScreen() throws Exception {
        // Checked first, since the later steps assume the application class came from the
        // manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SugarApp);
        // getLaunchIntentForPackage returns null when no activity in the package has a launcher
        // filter, so losing that filter fails on the next line with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sollefen.smscheeked");
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the permission request made at
        // startup has already been recorded.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        // Compared as lists, so both the order and the set of permissions matter, and only the
        // most recent request is seen.
        assertEquals(Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // The history is looked up by the id gridView and assigned to a ListView, so the view
        // behind that id must stay a ListView or this throws ClassCastException.
        ListView history = home.findViewById(R.id.gridView);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_found).getVisibility());
        System.out.println("Started " + launcher.getSimpleName() + " in "
                + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                + ": history shows " + history.getAdapter().getCount() + " sent messages");
    }
}
