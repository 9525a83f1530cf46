/*
 * Drives the home screen's history list and drawer through Robolectric. Tests seed
 * SendMessageModel rows directly with save() and open MainActivity with start(). They then read
 * rows by building adapter views, or by dispatching synthetic touches to the list. Swipe deletions
 * are checked by advancing the main looper's clock by the listener's dismissal delay, so posted
 * dismissals run. The last test follows a tap into SMSDetailesActivity, built from the intent the
 * home screen started.
 */
package com.sollefen.smscheeked.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.sollefen.smscheeked.R;
import com.sollefen.smscheeked.model.sugerdb.SendMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Stores one history entry sent age milliseconds ago; numbersAndNames alternates number and
     * name, so ("1", "Ann", "2", "Bob") becomes {1=Ann, 2=Bob}, and an odd count throws
     * ArrayIndexOutOfBoundsException at numbersAndNames[i + 1].
     */
    private static void save(String message, long age, String... numbersAndNames) {
        // LinkedHashMap keeps the pairs in argument order in the JSON, which the expected names
        // line and the detail cell order rely on.
        Map<String, String> numbers = new LinkedHashMap<>();
        for (int i = 0; i < numbersAndNames.length; i += 2) {
            numbers.put(numbersAndNames[i], numbersAndNames[i + 1]);
        }
        new SendMessageModel(message, System.currentTimeMillis() - age, new Gson().toJson(numbers)).save();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever startup posted to the main looper, so the list is filled before a test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the permission requests of onCreate.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Down time and event time are both now, with no meta state; each call builds one standalone
     * event.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent lets an OnTouchListener set on the view see the event before the
        // view's own handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * position is a child index, so it matches the adapter position only while the list shows its
     * first row at the top.
     */
    private static void swipe(ListView list, int position) {
        View row = list.getChildAt(position);
        // Touches at the row's vertical middle, so pointToPosition resolves to this row.
        float y = row.getTop() + row.getHeight() / 2f;
        // DOWN at x 10 and MOVE/UP at x 200 give a 190-pixel horizontal move with no vertical
        // change.
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_UP, 200, y);
    }

    @Test
    public void historyListsNewestFirstWithCountTimeAndNames() {
        // The older entry is saved first, so seeing the newer one at position 0 shows the list is
        // sorted by time, not by insertion.
        save("old one", TimeUnit.DAYS.toMillis(2), "100", "Dan");
        save("new one", TimeUnit.MINUTES.toMillis(5),
                "1", "Ann", "2", "Bob", "3", "Cid", "4", "Dee", "5", "Eve");
        MainActivity activity = start();

        ListView list = activity.findViewById(R.id.gridView);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("new one", text(newest, R.id.user_message));
        // The icon shows the recipient count, 5.
        assertEquals("5", text(newest, R.id.user_icon));
        assertEquals("5 min ago", text(newest, R.id.user_time));
        // Five recipients: the first three names are shown, and the other 5 - 3 = 2 are counted.
        assertEquals("Ann, Bob, Cid and 2 number", text(newest, R.id.user_name));
        View oldest = list.getAdapter().getView(1, null, list);
        assertEquals("2 days ago", text(oldest, R.id.user_time));
        // A single recipient is shown by name alone, with no count suffix.
        assertEquals("Dan", text(oldest, R.id.user_name));
        // The empty-state view stays hidden while the history has rows.
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_found).getVisibility());
    }

    @Test
    public void drawerOpensClosesAndStartsItsLinks() {
        MainActivity activity = start();
        View navBar = activity.findViewById(R.id.nav_bar);
        // go_menu shows nav_bar and close_nav hides it again.
        activity.findViewById(R.id.go_menu).performClick();
        assertEquals(View.VISIBLE, navBar.getVisibility());
        activity.findViewById(R.id.close_nav).performClick();
        assertEquals(View.GONE, navBar.getVisibility());

        activity.findViewById(R.id.go_menu).performClick();
        activity.findViewById(R.id.nav_contact).performClick();
        // Following a drawer link also closes the drawer.
        assertEquals(View.GONE, navBar.getVisibility());
        // getNextStartedActivity removes each intent as it is read, so the next reads get the blog
        // and update intents in click order.
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("https://www.vendor.example/contact.php", contact.getDataString());
        activity.findViewById(R.id.nav_blog).performClick();
        assertEquals("https://www.vendor.example/blog/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.nav_update).performClick();
        // The update link opens this package's store details page through the market scheme.
        assertEquals("market://details?id=com.sollefen.smscheeked",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.nav_share).performClick();
        // Share is wrapped in a chooser; the store link travels in the inner intent's EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.sollefen.smscheeked",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void swipeDeletesRowUnlessTapUndoesIt() {
        // "first" is saved one second earlier, so "second" is row 0.
        save("first", 1000, "1", "Ann");
        save("second", 0, "2", "Bob");
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.gridView);

        swipe(list, 0);
        // A tap while a dismissal is pending undoes it instead of opening the message. The clock
        // then moves past the full delay to show that nothing is removed later and nothing is
        // started.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SwipeToDismissTouchListener.DISMISS_DELAY_MILLIS));
        assertEquals(2, list.getAdapter().getCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        swipe(list, 0);
        // Without a tap, the delayed dismissal removes the row from both the adapter and the
        // database, leaving "first".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SwipeToDismissTouchListener.DISMISS_DELAY_MILLIS));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, SendMessageModel.listAll(SendMessageModel.class).size());
        assertEquals("first", SendMessageModel.listAll(SendMessageModel.class).get(0).message);
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_found).getVisibility());

        // Swiping the last row empties the history, so the empty-state view must reappear.
        swipe(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SwipeToDismissTouchListener.DISMISS_DELAY_MILLIS));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_found).getVisibility());
    }

    @Test
    public void tapOpensMessageWithRecipientsCopyAndBack() {
        // Map order puts Ann at cell 0 and Bob at cell 1.
        save("Hello both", 0, "111", "Ann", "222", "Bob");
        MainActivity home = start();
        ListView list = home.findViewById(R.id.gridView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SMSDetailesActivity.class.getName(), open.getComponent().getClassName());

        // Built from the intent the home screen started, so whatever it put there is what the
        // details screen reads.
        SMSDetailesActivity details = Robolectric.buildActivity(SMSDetailesActivity.class, open).setup().get();
        TextView message = details.findViewById(R.id.view_message);
        assertEquals("Hello both", message.getText().toString());
        GridView cells = details.findViewById(R.id.gridView);
        assertEquals(2, cells.getAdapter().getCount());
        View cell = cells.getAdapter().getView(1, null, cells);
        // The icon shows the name's first letter.
        assertEquals("B", text(cell, R.id.user_icon));
        assertEquals("Bob", text(cell, R.id.user_name));
        assertEquals("222", text(cell, R.id.user_phone));
        // Recipients here are read-only, so their switch is hidden.
        assertEquals(View.GONE, cell.findViewById(R.id.switch_on_off).getVisibility());

        // Clicking the message copies it to the clipboard and confirms with a toast.
        message.performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello both", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Back is expected to start MainActivity explicitly.
        details.findViewById(R.id.go_back).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
