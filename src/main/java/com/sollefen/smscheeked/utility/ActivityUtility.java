/*
 * Static helpers for activities: requesting the app's runtime permissions, opening a URI in
 * another app, and turning an epoch-millisecond time into a short "ago" text.
 */
package com.sollefen.smscheeked.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ActivityUtility {
    public static void setPermission(Activity activity) {
        String PERMISSIONS[] = {
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS
        };

        // Relaxes StrictMode for the calling thread so disk and network work on it is not flagged.
        // This happens even when every permission is already granted.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Requests once, at the first permission still not granted.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                return;
            }
        }
    }

    /**
     * Any failure to start the view intent, such as no app handling the URI, ends in a toast
     * instead of a crash.
     */
    public static void openLink(Context context, String uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            Toast.makeText(context, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Picks the largest fitting unit, counting months as 30 days and years as 360. For example, 25
     * hours gives "1 days ago", 30 days gives "4 week ago", 45 days gives "1 month ago" and 400
     * days gives "1 year ago". It returns null only if an exception is caught.
     */
    public static String covertTimeToText(long time) {
        String convTime = null;

        try {
            Date now = new Date();
            long diff = now.getTime() - time;
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
            long diffDays = TimeUnit.MILLISECONDS.toDays(diff);

            if (diffSeconds < 60) {
                convTime = diffSeconds + " sec ago";
            } else if (diffMinutes < 60) {
                convTime = diffMinutes + " min ago";
            } else if (diffHours < 24) {
                convTime = diffHours + " h ago";
            } else if (diffDays >= 7) {
                if (diffDays > 360) {
                    convTime = (diffDays / 360) + " year ago";
                } else if (diffDays > 30) {
                    convTime = (diffDays / 30) + " month ago";
                } else {
                    convTime = (diffDays / 7) + " week ago";
                }
            } else if (diffDays < 7) {
                convTime = diffDays + " days ago";
            }


        } catch (Exception e) {
        }
        return convTime;
    }
}
