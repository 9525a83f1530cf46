/*
 * Shows the saved contacts in a grid, lets the user pick recipients with a switch on each row or a
 * master switch, and sends one typed message to every picked number through the presenter. The
 * contact list arrives through getSavePhoneNumbers, which installs a fresh adapter and updates the
 * count badge. The selectedNumber map, from phone number to user name, is shared by the master
 * switch handler, the adapter constructor and every row listener. The send button hands that map
 * to the presenter, and messageSend updates a progress dialog until the sent count reaches the
 * total. Both back paths start MainActivity and finish this task's activities.
 */
package com.sollefen.smscheeked.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.sollefen.smscheeked.R;
import com.sollefen.smscheeked.model.SavePhoneNumber;
import com.sollefen.smscheeked.presenter.SendSMSActivityPresenter;
import com.sollefen.smscheeked.utility.ColorUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendSMSActivity extends AppCompatActivity implements SendSMSActivityPresenter.IView {
    private SendSMSActivityPresenter presenter;
    private GridView gridView;
    private EditText editText;
    private Switch switchOnOff;
    /**
     * Replaced wholesale when the contacts arrive; until then it is empty and the grid shows no
     * rows.
     */
    private List<SavePhoneNumber> savePhoneNumberList = new ArrayList<>();
    /**
     * Row listeners and the adapter read this field each time they run, so when the master switch
     * swaps in a new map they all use the new one.
     */
    private Map<String, String> selectedNumber = new HashMap<>();
    private TextView totalUser;
    private ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        presenter = new SendSMSActivityPresenter(this);
        gridView = findViewById(R.id.gridView);
        editText = findViewById(R.id.editText);
        switchOnOff = findViewById(R.id.switch_on_off);
        totalUser = findViewById(R.id.user_icon);
        progress = new ProgressDialog(this);
        progress.setMessage("");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        // Runs after the views are bound, because the contact callback sets the grid adapter and
        // the count badge.
        presenter.requestForSavePhoneNumbers();
        switchOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the master switch always starts from an empty selection; the new
                // adapter then adds every listed contact when checked, or leaves all rows off.
                selectedNumber = new HashMap<>();
                if(switchOnOff.isChecked()){
                    gridView.setAdapter(new GridViewAdapter(true));
                }else {
                    gridView.setAdapter(new GridViewAdapter(false));
                }
            }
        });
        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SendSMSActivity.this, MainActivity.class));
                // Finishes this activity and the ones below it in the task, so the freshly started
                // MainActivity is left as the screen to return to.
                ActivityCompat.finishAffinity(presenter.activity);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is blank or only whitespace is rejected before recipients are checked,
                // and the trimmed text is what gets sent.
                if(editText.getText().toString().trim().length() > 0){
                    if(selectedNumber.size() > 0){
                        // The dialog starts at zero, for example "SMS Sending 0/3" for three
                        // picked numbers; messageSend then advances the count.
                        progress.setMessage(String.format("SMS Sending %d/%d", 0,selectedNumber.size()));
                        progress.show(); // display the progress dialog
                        presenter.messageSend(editText.getText().toString().trim(),selectedNumber);
                    }else {
                        Toast.makeText(SendSMSActivity.this, "Please add number", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(SendSMSActivity.this, "Please add your text message", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        ActivityCompat.finishAffinity(this);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void getSavePhoneNumbers(List<SavePhoneNumber> savePhoneNumbers) {
        savePhoneNumberList = savePhoneNumbers;
        // A new contact list is first shown with no row forced on, but selectedNumber is not
        // cleared here, so earlier picks can still render checked.
        gridView.setAdapter(new GridViewAdapter(false));
        // The badge shows "100" for exactly 100 contacts and "99+" from 101 upward.
        if(savePhoneNumbers.size() > 100){
            totalUser.setText("99+");
        }else {
            totalUser.setText(savePhoneNumbers.size()+"");
        }

    }

    @Override
    public void messageSend(int count, int size) {
        progress.setMessage(String.format("SMS Sending %d/%d", count,size));
        // The dialog closes only when the reported count equals the total, for example at 3/3;
        // until then it stays up and cannot be dismissed.
        if(count == size){
            progress.cancel();
        }
    }

    @Override
    public void toastMessage(String message) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // passing null to the toast.
        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Backs the grid with savePhoneNumberList by position; selection state lives in the activity's
     * map, not in the adapter.
     */
    class GridViewAdapter extends BaseAdapter{
        public GridViewAdapter(boolean isLoadAll){
            // Select-all adds every contact with a non-empty number, so those rows render checked;
            // a later duplicate number overwrites the earlier name.
            if(isLoadAll){
                for(SavePhoneNumber savePhoneNumber : savePhoneNumberList){
                    if(!savePhoneNumber.getPhoneNumber().isEmpty()){
                        selectedNumber.put(savePhoneNumber.getPhoneNumber(),savePhoneNumber.getUserName());
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return savePhoneNumberList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; getView reads the contact list by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SavePhoneNumber savePhoneNumber = savePhoneNumberList.get(position);
            // Each row is inflated fresh and convertView is ignored; its switch shows whether its
            // number is in selectedNumber.
            View itemView = getLayoutInflater().inflate(R.layout.layout_sms_box_send_all, null);
            TextView userIcon,userName,userPhone;
            Switch onOffSwitch;
            userIcon = itemView.findViewById(R.id.user_icon);
            userName = itemView.findViewById(R.id.user_name);
            userPhone = itemView.findViewById(R.id.user_phone);
            onOffSwitch = itemView.findViewById(R.id.switch_on_off);
            userIcon.setText(savePhoneNumber.getUserIcon());
            userName.setText(savePhoneNumber.getUserName());
            userPhone.setText(savePhoneNumber.getPhoneNumber());
            // A single empty state set matches every view state, so the icon gets one tint, the
            // color ColorUtility picks for this contact's icon text.
            userIcon.setBackgroundTintList(new ColorStateList(
                    new int [] []
                            {
                                    new int []
                                            {
                                            }
                            },
                    new int []
                            {
                                    ColorUtility.randomColor(presenter.activity, savePhoneNumber.getUserIcon())
                            }
            ));
            onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Remove first so toggling is idempotent: the map keyed by phone number holds
                    // each contact at most once, and two contacts sharing a number count as one
                    // entry. A contact kept for its email alone has no number to send to.
                    selectedNumber.remove(savePhoneNumber.getPhoneNumber());
                    if(isChecked && !savePhoneNumber.getPhoneNumber().isEmpty()){
                        selectedNumber.put(savePhoneNumber.getPhoneNumber(),savePhoneNumber.getUserName());
                    }

                    // The master switch turns on only when the map size equals the row count. For
                    // example, with five contacts where one has no number, at most four entries
                    // exist, so it stays off. Calling setChecked here does not trigger the master
                    // switch's click listener, so the selection is not reset.
                    if(selectedNumber.size() == savePhoneNumberList.size()){
                        switchOnOff.setChecked(true);
                    }else {
                        switchOnOff.setChecked(false);
                    }
                }
            });

            // The listener is attached before this, so setChecked(true) fires it too and stores
            // the same entry again.
            if(selectedNumber.containsKey(savePhoneNumber.getPhoneNumber())){
                onOffSwitch.setChecked(true);
            }
            return itemView;
        }


    }
}
