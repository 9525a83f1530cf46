/*
 * Detail screen for one sent message. It rebuilds the SendMessageModel from the JSON extra that
 * MainActivity passes as "sms-data", shows the text and copies it to the clipboard on tap. It
 * lists every recipient in a grid with a letter avatar colored by initial. Leaving by the back
 * control or by system back starts a fresh MainActivity and clears the task rather than simply
 * finishing.
 */
package com.sollefen.smscheeked.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.sollefen.smscheeked.R;
import com.sollefen.smscheeked.model.SavePhoneNumber;
import com.sollefen.smscheeked.model.sugerdb.SendMessageModel;
import com.sollefen.smscheeked.utility.ColorUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SMSDetailesActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsdetailes);
        // Gson returns null when the extra is missing; then only the back control is wired and the
        // screen stays empty.
        final SendMessageModel sendMessageModel = new Gson().fromJson(getIntent().getStringExtra("sms-data"), SendMessageModel.class);
        if (sendMessageModel != null) {
            ((TextView) findViewById(R.id.view_message)).setText(sendMessageModel.message);
            final List<SavePhoneNumber> contacts = new ArrayList<>();
            ((TextView) findViewById(R.id.view_message)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the older text clipboard below API level 11 and a plain-text ClipData
                    // from then on. The empty-string prefix turns a null message into "null"
                    // instead of throwing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText("" + sendMessageModel.message);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("text label", "" + sendMessageModel.message);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(SMSDetailesActivity.this, "Copied", Toast.LENGTH_SHORT).show();
                }
            });

            // Each map key is a number and its value is the name, matching how messageSend stored
            // them. Email is left empty because the grid does not show it.
            for (Map.Entry<String, String> userContact : sendMessageModel.getNumbers().entrySet()) {
                contacts.add(new SavePhoneNumber(userContact.getKey(), userContact.getValue(), ""));

            }
            ((GridView) findViewById(R.id.gridView)).setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return contacts.size();
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Inflates a fresh cell on each call and hides the layout's switch_on_off
                    // view.
                    View itemView = getLayoutInflater().inflate(R.layout.layout_sms_box_send_all, null);

                    TextView userIcon = itemView.findViewById(R.id.user_icon);
                    TextView userName = itemView.findViewById(R.id.user_name);
                    TextView userPhone = itemView.findViewById(R.id.user_phone);
                    itemView.findViewById(R.id.switch_on_off).setVisibility(View.GONE);
                    userIcon.setText(contacts.get(position).getUserIcon());
                    userName.setText(contacts.get(position).getUserName());
                    userPhone.setText(contacts.get(position).getPhoneNumber());
                    // The initial from getUserIcon is already upper case, so ColorUtility gives
                    // each letter a fixed color. Names whose initial has no branch get its
                    // fallback.
                    userIcon.setBackgroundTintList(new ColorStateList(
                            new int[][]{new int[]{}},
                            new int[]{ColorUtility.randomColor(
                                    SMSDetailesActivity.this,
                                    contacts.get(position).getUserIcon().toUpperCase())
                            }
                    ));


                    return itemView;
                }
            });

        }

        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and clears the task so the list reloads from the database,
                // sliding back to the left.
                startActivity(new Intent(SMSDetailesActivity.this, MainActivity.class));
                ActivityCompat.finishAffinity(SMSDetailesActivity.this);
                SMSDetailesActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        });
    }

    /**
     * Overrides system back to behave like the go_back control instead of just finishing this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        ActivityCompat.finishAffinity(this);
        SMSDetailesActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
