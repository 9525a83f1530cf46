/*
 * Exercises the compose screen against a fake contacts provider and Robolectric's SmsManager
 * shadow. setUp registers ContactsProvider under the ContactsContract authority, so the activity's
 * contact queries read what each test add()s. It also clears the last recorded multipart send and
 * registers an "isms" binder service. Tests select contacts with the row switches or the
 * select-all switch, type into editText and click send_button. They then check the toasts, the
 * parts recorded by the shadow, the saved SendMessageModel row and the MainActivity intent started
 * afterwards.
 */
package com.sollefen.smscheeked.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.sollefen.smscheeked.R;
import com.sollefen.smscheeked.model.sugerdb.SendMessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SendSMSActivityTest {
    /**
     * Recreated in setUp for each test; add() fills its tables and its cursors list records every
     * query result.
     */
    private ContactsProvider contacts;

    @Before
    public void setUp() {
        // setupContentProvider creates the provider, calls onCreate and registers it for the
        // authority; the provider then picks its table from each URI's last path segment.
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Cleared so that a null result later means nothing was sent during this test.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        // The device's SMS service, which divideMessage asks for the subscription.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                // Returns a live Binder in place of the null that ISms.Default gives from
                // asBinder.
                return new Binder();
            }
        });
    }

    private static SendSMSActivity start() {
        SendSMSActivity activity = Robolectric.buildActivity(SendSMSActivity.class).setup().get();
        // Runs the work posted during startup, so the grid and badge are filled before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the switch on the drawn row; getChildAt counts visible children, so this matches
     * adapter positions only while the grid sits at its top.
     */
    private static Switch cellSwitch(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.switch_on_off);
    }

    /**
     * Asks the adapter for a fresh view with no convertView, so the switch state must come from
     * what the adapter keeps, not from the drawn row.
     */
    private static Switch rebuiltSwitch(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.switch_on_off);
    }

    /**
     * Tests call this after one send, so entry 0 is that message; the map goes from number to
     * name.
     */
    private static Map<String, String> savedNumbers() {
        return SendMessageModel.listAll(SendMessageModel.class).get(0).getNumbers();
    }

    /**
     * The text is set just before the click, so the activity reads it when the click is handled.
     */
    private static void send(SendSMSActivity activity, String message) {
        ((TextView) activity.findViewById(R.id.editText)).setText(message);
        activity.findViewById(R.id.send_button).performClick();
    }

    @Test
    public void listsContactsWithInitialNameNumberAndCount() {
        contacts.add("bob", null, "222");
        // Anna is added second but listed first, so the list is ordered by name, not by insertion.
        contacts.add("Anna", "anna@mail.com", "111");
        GridView grid = start().findViewById(R.id.gridView);

        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("A", text(first, R.id.user_icon));
        assertEquals("Anna", text(first, R.id.user_name));
        assertEquals("111", text(first, R.id.user_phone));
        // "bob" still shows the upper-case initial "B".
        assertEquals("B", text(grid.getAdapter().getView(1, null, grid), R.id.user_icon));
        // The recipient-count badge lives in the grid's parent layout and shows the number of
        // listed contacts.
        assertEquals("2", text((View) grid.getParent(), R.id.user_icon));
    }

    @Test
    public void keepsPhoneOrDistinctValidEmailOnly() {
        // Of these five contacts, only Carl is expected in the list.
        contacts.add("Carl", "carl@mail.com", null);
        contacts.add("dee@mail.com", null, "333");
        contacts.add("Eve", "eve at home", null);
        contacts.add("Fay@Mail.com", "fay@mail.com", null);
        contacts.add("Gus", null, null);
        SendSMSActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);

        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Carl", text(grid.getAdapter().getView(0, null, grid), R.id.user_name));
        cellSwitch(grid, 0).setChecked(true);
        send(activity, "Hi");
        // Carl is listed but has no phone, so selecting him still leaves no number to send to.
        assertEquals("Please add number", ShadowToast.getTextOfLatestToast());
        // Every cursor the provider handed out must have been closed by the activity.
        for (Cursor cursor : contacts.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void countBadgeCapsAbove100() {
        for (int i = 0; i < 101; i++) {
            contacts.add("Name " + i, null, "" + i);
        }
        // With 101 contacts, the badge shows "99+" rather than the count.
        assertEquals("99+", ((TextView) start().findViewById(R.id.user_icon)).getText().toString());
    }

    @Test
    public void selectAllAndEachSwitchKeepSelectionInStep() {
        contacts.add("Anna", null, "111");
        contacts.add("Bob", null, "222");
        SendSMSActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);
        Switch all = activity.findViewById(R.id.switch_on_off);

        // Select-all follows the rows: it is checked only while every row is checked.
        cellSwitch(grid, 0).setChecked(true);
        assertFalse(all.isChecked());
        cellSwitch(grid, 1).setChecked(true);
        assertTrue(all.isChecked());
        cellSwitch(grid, 1).setChecked(false);
        assertFalse(all.isChecked());

        all.performClick();
        // Lets work posted by the select-all click run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cellSwitch(grid, 0).isChecked() && cellSwitch(grid, 1).isChecked());
        assertTrue(all.isChecked());

        all.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cellSwitch(grid, 0).isChecked() || cellSwitch(grid, 1).isChecked());
        // After select-all is cleared, no numbers remain, so sending is refused.
        send(activity, "Hi");
        assertEquals("Please add number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllReachesRowsNotDrawn() {
        for (int i = 0; i < 40; i++) {
            contacts.add("Name " + i, null, "" + (100 + i));
        }
        SendSMSActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);
        // 40 rows do not all fit, so some rows exist only in the adapter.
        assertTrue(grid.getChildCount() < 40);
        activity.findViewById(R.id.switch_on_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        send(activity, "Hi");
        // All 40 numbers are saved, so select-all must also mark rows that were never drawn.
        assertEquals(40, savedNumbers().size());
    }

    @Test
    public void rebuiltRowKeepsItsSelection() {
        contacts.add("Anna", null, "111");
        contacts.add("Bob", null, "222");
        SendSMSActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);
        cellSwitch(grid, 1).setChecked(true);
        // The selection survives the row being rebuilt.
        assertTrue(rebuiltSwitch(grid, 1).isChecked());

        activity.findViewById(R.id.switch_on_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cellSwitch(grid, 0).setChecked(false);
        // Unchecking one row after select-all must also clear that row's kept state, so only Bob
        // is sent to.
        assertFalse(rebuiltSwitch(grid, 0).isChecked());
        send(activity, "Hi");
        assertEquals(Collections.singletonMap("222", "Bob"), savedNumbers());
    }

    @Test
    public void refusesBlankMessageOrNoContact() {
        contacts.add("Anna", null, "111");
        SendSMSActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);
        cellSwitch(grid, 0).setChecked(true);
        send(activity, "   ");
        // A message of only spaces counts as blank and is refused even with a contact selected.
        assertEquals("Please add your text message", ShadowToast.getTextOfLatestToast());
        cellSwitch(grid, 0).setChecked(false);
        send(activity, "Hi");
        assertEquals("Please add number", ShadowToast.getTextOfLatestToast());
        // Neither refusal sends anything.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    @Test
    public void sendsToSelectedSavesHistoryAndReturnsHome() {
        contacts.add("Anna", null, "111");
        contacts.add("Bob", null, "222");
        contacts.add("Cid", null, "333");
        SendSMSActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);
        cellSwitch(grid, 0).setChecked(true);
        cellSwitch(grid, 2).setChecked(true);
        // The message is sent, and saved, without its leading and trailing spaces.
        send(activity, " See you at 8 ");

        assertEquals(Collections.singletonList("See you at 8"),
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
        // Any dialog shown during the send must be closed once it finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Send successfully", ShadowToast.getTextOfLatestToast());
        List<SendMessageModel> saved = SendMessageModel.listAll(SendMessageModel.class);
        assertEquals(1, saved.size());
        assertEquals("See you at 8", saved.get(0).message);
        // A HashMap is fine here, since map equality ignores order.
        Map<String, String> expected = new HashMap<>();
        expected.put("111", "Anna");
        expected.put("333", "Cid");
        assertEquals(expected, saved.get(0).getNumbers());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Opening the home screen from the started intent must show the new message in the
        // history's first row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ListView history = main.findViewById(R.id.gridView);
        assertEquals("See you at 8", text(history.getAdapter().getView(0, null, history), R.id.user_message));
    }

    @Test
    public void sendsLongMessageInParts() {
        contacts.add("Anna", null, "111");
        SendSMSActivity activity = start();
        cellSwitch(activity.findViewById(R.id.gridView), 0).setChecked(true);
        // Fifty words joined by spaces give 50 × 4 + 49 = 249 characters, more than the 160 one
        // GSM SMS holds, so the text must be split.
        String message = String.join(" ", Collections.nCopies(50, "word"));
        send(activity, message);

        List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
        assertTrue(parts.size() > 1);
        // Joining the parts gives back the exact message, so the split neither drops nor adds
        // characters.
        assertEquals(message, String.join("", parts));
    }
}
