package com.sollefen.smscheeked.utility;

import android.content.Context;
import android.graphics.Color;

import com.sollefen.smscheeked.R;

import java.util.Random;

/**
 * Picks tint colours for contact avatars.
 */
public class ColorUtility {
    /**
     * Random entry from the androidcolors resource array; the array must not be empty, because
     * nextInt(0) throws.
     */
    public static int randomColor(Context context) {
        int[] mMaterialColors = context.getResources().getIntArray(R.array.androidcolors);
        return mMaterialColors[new Random().nextInt(mMaterialColors.length)];
    }


    /**
     * Maps an upper-case initial to a fixed colour, so the same letter always gets the same tint.
     */
    public static int randomColor(Context context, String message) {


        // Exact, case-sensitive match; letters without a case here, such as "F", "K", "Q", "W",
        // "X", "Z" and lower case, fall to black.
        if (message.equals("A")) {
            return Color.parseColor("#9966CC");
        } else if (message.equals("B")) {

            return Color.parseColor("#0000FF");

        } else if (message.equals("C")) {

            return Color.parseColor("#DE3163");
        } else if (message.equals("D")) {
            return Color.parseColor("#EDC9Af");
        } else if (message.equals("E")) {
            return Color.parseColor("#00FF3F");
        } else if (message.equals("G")) {
            return Color.parseColor("#008000");
        } else if (message.equals("H")) {
            return Color.parseColor("#3FFF00");
        } else if (message.equals("I")) {
            return Color.parseColor("#4B0082");
        } else if (message.equals("J")) {
            return Color.parseColor("#00A86B");
        } else if (message.equals("L")) {
            return Color.parseColor("#B57EDC");
        } else if (message.equals("M")) {
            return Color.parseColor("#FF00FF");
        } else if (message.equals("N")) {
            return Color.parseColor("#000080");
        } else if (message.equals("O")) {
            return Color.parseColor("#FF6600");
        } else if (message.equals("P")) {
            return Color.parseColor("#FFE5B4");
        } else if (message.equals("R")) {
            return Color.parseColor("#FF0000");
        } else if (message.equals("S")) {
            return Color.parseColor("#C0C0C0");
        } else if (message.equals("T")) {
            return Color.parseColor("#D2B48C");
        } else if (message.equals("U")) {
            return Color.parseColor("#3F00FF");
        } else if (message.equals("V")) {
            return Color.parseColor("#7F00FF");
        } else if (message.equals("Y")) {
            return Color.parseColor("#FFFF00");
        } else {
            return Color.parseColor("#000000");
        }


    }
}
