/*
 * Serves the message-composing screen. requestForSavePhoneNumbers reads device contacts into
 * SavePhoneNumber items and delivers them through IView. messageSend sends one text to every
 * number in a number-to-name map, reports progress, stores the send as a SendMessageModel and
 * returns to a fresh MainActivity. Both run on the calling thread and need the contacts and SMS
 * permissions that ActivityUtility.setPermission requests.
 */
package com.sollefen.smscheeked.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.sollefen.smscheeked.R;
import com.sollefen.smscheeked.model.SavePhoneNumber;
import com.sollefen.smscheeked.model.sugerdb.SendMessageModel;
import com.sollefen.smscheeked.view.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SendSMSActivityPresenter extends BasePresenter {
    /**
     * Uses the primary display-name column on API level 11 and later, and the older column before
     * that; FILTER and ORDER are built on it.
     */
    private final String DISPLAY_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
            Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME;
    /**
     * Drops contacts whose display name contains '@', that is, names that are really email
     * addresses.
     */
    private final String FILTER = DISPLAY_NAME + " NOT LIKE '%@%'";
    /**
     * Sorts by display name, ignoring letter case.
     */
    private final String ORDER = String.format("%1$s COLLATE NOCASE", DISPLAY_NAME);
    private final String[] PROJECTION = {
            Contacts._ID,
            DISPLAY_NAME,
            Contacts.HAS_PHONE_NUMBER
    };

    private IView view;

    public SendSMSActivityPresenter(IView _iView) {
        super((Activity) _iView);
        view = _iView;
    }


    /**
     * For each contact it runs one email query and, only when HAS_PHONE_NUMBER is above zero, one
     * phone query, keeping only the first row of each. The list is delivered even after a caught
     * exception, holding the contacts read up to that point.
     */
    public void requestForSavePhoneNumbers() {
        List<SavePhoneNumber> savePhoneNumbers = new ArrayList<>();
        try {
            ContentResolver cr = activity.getContentResolver();
            String email;
            String phoneNumber;
            Integer hasPhone;
            Cursor contactCur =
                    cr.query(Contacts.CONTENT_URI, PROJECTION, FILTER, null, ORDER);
            if (contactCur != null) {
                if (contactCur.moveToFirst()) {
                    do {
                        String id = contactCur.getString(contactCur.getColumnIndex(Contacts._ID));
                        String name = (contactCur.getString(contactCur.getColumnIndex(DISPLAY_NAME)));
                        // Reset for each contact so a previous contact's number never carries over
                        // when this one has none.
                        phoneNumber = null;
                        hasPhone = contactCur.getInt(contactCur.getColumnIndex(Contacts.HAS_PHONE_NUMBER));

                        Cursor emailCur = cr.query(
                                CommonDataKinds.Email.CONTENT_URI, null,
                                CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        email = null;
                        if (emailCur != null) {
                            if (emailCur.moveToFirst()) {
                                email = emailCur.getString(emailCur.getColumnIndex(CommonDataKinds.Email.DATA));
                            }
                            emailCur.close();
                        }
                        if (hasPhone > 0) {

                            Cursor cursor = cr.query(CommonDataKinds.Phone.CONTENT_URI, null,
                                    CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    phoneNumber = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DATA));
                                }
                                cursor.close();
                            }
                        }
                        // Because && binds tighter than ||, a contact is kept when it has a
                        // well-formed email that differs from its name, or when it has any phone
                        // number. An email-only contact is therefore kept with a null number,
                        // which getPhoneNumber later shows as empty.
                        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches() &&
                                !email.equalsIgnoreCase(name) || (!TextUtils.isEmpty(phoneNumber))) {
                            savePhoneNumbers.add(new SavePhoneNumber(phoneNumber, name, email));
                        }


                    } while (contactCur.moveToNext());
                }
                contactCur.close();
            }
        } catch (Exception ex) {

            // Reports the failure but falls through, so the partial list is still delivered.
            view.toastMessage(String.format("Something went wrong(%s)", ex.getMessage()));
        }
        view.getSavePhoneNumbers(savePhoneNumbers);
    }

    /**
     * Keys of contacts are the destination numbers and values are the names. After each send the
     * view gets the running count, so three contacts give (1,3), (2,3) and (3,3).
     */
    public void messageSend(String message, Map<String, String> contacts) {

        List<String> message_sent = new ArrayList<>();

        // message send
        for (Map.Entry<String, String> userContact : contacts.entrySet()) {

            // Sent in as many parts as the text needs, without delivery or sent intents, so
            // failures per number are not reported back.
            SmsManager.getDefault().sendMultipartTextMessage(userContact.getKey(), null,
                    SmsManager.getDefault().divideMessage(message), null, null);
            message_sent.add(userContact.getKey());
            view.messageSend(message_sent.size(), contacts.size());

        }

        Toast.makeText(activity, "Send successfully", Toast.LENGTH_SHORT).show();

        // Stores one record for the whole batch, with the current time and the full map as JSON,
        // which SendMessageModel.getNumbers later parses.
        new SendMessageModel(
                message,
                new Date().getTime(),
                new Gson().toJson(contacts)
        ).save();


        // Starts MainActivity and clears the task, so the list is rebuilt from the database and
        // includes this record.
        activity.startActivity(new Intent(activity, MainActivity.class));
        ActivityCompat.finishAffinity(activity);
        activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    public interface IView {
        void getSavePhoneNumbers(List<SavePhoneNumber> contacts);

        void messageSend(int sentMessageCount, int contactSize);

        void toastMessage(String message);
    }
}
