/*
 * Home screen listing the sent messages stored as SendMessageModel records. Swiping a row deletes
 * it from both the database and the list, tapping a row opens SMSDetailesActivity with the record
 * as JSON, and a slide-in navigation panel offers links, sharing and a store entry. getSendSms
 * replaces the shared data list and builds a new adapter. The adapter, the dismiss callback and
 * the click listener all index that same list.
 */
package com.sollefen.smscheeked.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.google.gson.Gson;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.sollefen.smscheeked.R;
import com.sollefen.smscheeked.model.sugerdb.SendMessageModel;
import com.sollefen.smscheeked.presenter.MainActivityPresenter;
import com.sollefen.smscheeked.utility.ActivityUtility;
import com.sollefen.smscheeked.utility.ColorUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements MainActivityPresenter.IView, View.OnClickListener {
    private MainActivityPresenter presenter;
    private ListView listView;
    private ImageView noDataFound;
    private GridViewAdapter gridViewAdapter;
    /**
     * Shared list behind the adapter, the dismiss callback and the item click. getSendSms replaces
     * it, and the adapter's remove shrinks it.
     */
    private List<SendMessageModel> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Requests the SMS, phone-state and contacts permissions if any is missing. The request is
        // asynchronous, so this screen does not wait for the answer.
        ActivityUtility.setPermission(MainActivity.this);
        presenter = new MainActivityPresenter(MainActivity.this);
        listView = findViewById(R.id.gridView);
        noDataFound = findViewById(R.id.no_data_found);

        //presenter methods
        presenter.requestForSendedMessage();


        findViewById(R.id.add_message).setOnClickListener(this);
        findViewById(R.id.go_menu).setOnClickListener(this);
        findViewById(R.id.close_nav).setOnClickListener(this);
        findViewById(R.id.nav_contact).setOnClickListener(this);
        findViewById(R.id.nav_share).setOnClickListener(this);
        findViewById(R.id.nav_blog).setOnClickListener(this);
        findViewById(R.id.nav_update).setOnClickListener(this);


        // Loads the records again directly, replacing the list and adapter that the presenter call
        // just set.
        getSendSms(SendMessageModel.listAll(SendMessageModel.class));


        // Swipe-to-dismiss wrapper around the list. While a dismissal is pending, a tap undoes it
        // instead of opening the item (see the item click listener).
        final SwipeToDismissTouchListener<ListViewAdapter> touchListener =
                new SwipeToDismissTouchListener<>(
                        new ListViewAdapter(listView),
                        new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            // Deletes the swiped row's database record, found by its id, before
                            // removing the row from the list. The order matters because position
                            // indexes data and would point at a different row after the removal.
                            @Override
                            public void onDismiss(ListViewAdapter view, int position) {

                                for (SendMessageModel model : data) {
                                    if (model.getId() == data.get(position).getId()) {
                                        model.delete();
                                        break;
                                    }
                                }

                                gridViewAdapter.remove(position);

                                if (data.size() == 0) {
                                    noDataFound.setVisibility(View.VISIBLE);
                                } else {
                                    noDataFound.setVisibility(View.GONE);
                                }

                            }
                        });

        listView.setDivider(null);
        listView.setOnTouchListener(touchListener);

        listView.setOnScrollListener((AbsListView.OnScrollListener) touchListener.makeScrollListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (touchListener.existPendingDismisses()) {
                    touchListener.undoPendingDismiss();
                } else {
                    // Passes the whole record as JSON under "sms-data", the key that
                    // SMSDetailesActivity reads back.
                    startActivity(new Intent(presenter.activity, SMSDetailesActivity.class)
                            .putExtra("sms-data", new Gson().toJson(data.get(position))));
                    MainActivity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }
            }
        });


    }



    @Override
    public void getSendSms(List<SendMessageModel> data) {
        // Reverses the passed list in place, so rows appear in the reverse of the order listAll
        // returned, and keeps that same list object as data.
        Collections.reverse(data);
        this.data = data;
        // A new adapter on each call points the list view at the new data.
        gridViewAdapter = new GridViewAdapter();
        listView.setAdapter(gridViewAdapter);


        if (this.data != null && this.data.size() > 0) {
            noDataFound.setVisibility(View.GONE);
        } else {
            noDataFound.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adapter over the activity's data list. getItem and getItemId return placeholders, so row
     * lookups go through data and positions directly.
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Changes only the in-memory list; the database deletion happens in onDismiss.
         */
        public void remove(int position) {
            data.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SendMessageModel current = data.get(position);
            // Inflates a fresh row every time and ignores convertView, so nothing from a previous
            // row is reused.
            View itemView = getLayoutInflater().inflate(R.layout.layout_sms_box, null);
            TextView user_name = itemView.findViewById(R.id.user_name);
            TextView user_icon = itemView.findViewById(R.id.user_icon);
            TextView user_time = itemView.findViewById(R.id.user_time);
            TextView user_message = itemView.findViewById(R.id.user_message);

            // The circle shows how many recipients the message had, counted from the stored number
            // map.
            user_icon.setText(String.valueOf(current.getNumbers().size()));
            user_time.setText(ActivityUtility.covertTimeToText(current.sendTime));
            user_message.setText(current.message);

            // Tints the circle with a random app color, so a row's color can change each time it
            // is redrawn.
            user_icon.setBackgroundTintList(new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{ColorUtility.randomColor(presenter.activity)}
            ));

            // Collects up to three names, because the check allows adding while the list holds 0,
            // 1 or 2. With five recipients the label reads "A, B, C and 2 number"; with three or
            // fewer it is just the joined names.
            List<String> userName = new ArrayList<>();

            for (Map.Entry<String, String> userContact : current.getNumbers().entrySet()) {
                if (userName.size() <= 2) {
                    userName.add(userContact.getValue());
                }
            }
            if (userName.size() != current.getNumbers().size()) {
                user_name.setText(TextUtils.join(", ", userName) + " and " + (current.getNumbers().size() - userName.size()) + " number");
            } else {
                user_name.setText(TextUtils.join(", ", userName));
            }
            return itemView;
        }
    }

    /**
     * Dispatches by view id. go_menu shows the navigation panel with a slide-in and fades in the
     * close view, and every navigation entry hides the panel after acting.
     */
    @Override
    public void onClick(View view) {
        View nav_bar = findViewById(R.id.nav_bar);
        View nav_close_view = findViewById(R.id.close_nav);
        if (view.getId() == R.id.add_message) {
            startActivity(new Intent(this, SendSMSActivity.class));
            this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);


        } else if (view.getId() == R.id.go_menu) {
            nav_bar.setVisibility(View.VISIBLE);
            nav_bar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left));

            nav_close_view.setAlpha(0.0f);
            nav_close_view.animate().alpha(1.0f).setDuration(600)
                    .withEndAction(new Runnable() {
                        public void run() {
                        }
                    });
        } else if (view.getId() == R.id.close_nav) {
            nav_bar.setVisibility(View.GONE);
        } else if (view.getId() == R.id.nav_contact) {
            ActivityUtility.openLink(MainActivity.this, "https://www.vendor.example/contact.php");
            nav_bar.setVisibility(View.GONE);
        } else if (view.getId() == R.id.nav_blog) {
            ActivityUtility.openLink(MainActivity.this, "https://www.vendor.example/blog/");
            nav_bar.setVisibility(View.GONE);
        } else if (view.getId() == R.id.nav_update) {
            try {
                // Tries the store app's market URI first and falls back to the store's web page
                // when no activity handles it. The finally block hides the panel either way.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } finally {
                nav_bar.setVisibility(View.GONE);
            }

        } else if (view.getId() == R.id.nav_share) {
            // Shares a plain-text store link through the system chooser.
            ShareCompat.IntentBuilder.from(MainActivity.this)
                    .setType("text/plain")
                    .setChooserTitle("Share App")
                    .setText("http://play.google.com/store/apps/details?id=" + getPackageName())
                    .startChooser();

            nav_bar.setVisibility(View.GONE);
        }
    }

}
