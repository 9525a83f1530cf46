/*
 * Picks avatar background colors, either at random from an app color array or fixed by an
 * upper-case initial so the same letter always gets the same color.
 */
package com.sollefen.smscheeked.utility;

import android.content.Context;
import android.graphics.Color;

import com.sollefen.smscheeked.R;

import java.util.Random;

public class ColorUtility {
    /**
     * Draws uniformly from the androidcolors array resource with a new Random on each call, so
     * repeated calls for the same item can differ.
     */
    public static int randomColor(Context context) {
        int[] mMaterialColors = context.getResources().getIntArray(R.array.androidcolors);
        return mMaterialColors[new Random().nextInt(mMaterialColors.length)];
    }


    /**
     * Compares with equals, so only a single upper-case letter can match. Letters without a branch
     * (F, K, Q, W, X and Z), lower-case input and longer strings all get the final fallback color,
     * and a null initial throws NullPointerException.
     */
    public static int randomColor(Context context, String initial) {


        if (initial.equals("A")) {
            return Color.parseColor("#9966CC");
        } else if (initial.equals("B")) {

            return Color.parseColor("#0000FF");

        } else if (initial.equals("C")) {

            return Color.parseColor("#DE3163");
        } else if (initial.equals("D")) {
            return Color.parseColor("#EDC9Af");
        } else if (initial.equals("E")) {
            return Color.parseColor("#00FF3F");
        } else if (initial.equals("G")) {
            return Color.parseColor("#008000");
        } else if (initial.equals("H")) {
            return Color.parseColor("#3FFF00");
        } else if (initial.equals("I")) {
            return Color.parseColor("#4B0082");
        } else if (initial.equals("J")) {
            return Color.parseColor("#00A86B");
        } else if (initial.equals("L")) {
            return Color.parseColor("#B57EDC");
        } else if (initial.equals("M")) {
            return Color.parseColor("#FF00FF");
        } else if (initial.equals("N")) {
            return Color.parseColor("#000080");
        } else if (initial.equals("O")) {
            return Color.parseColor("#FF6600");
        } else if (initial.equals("P")) {
            return Color.parseColor("#FFE5B4");
        } else if (initial.equals("R")) {
            return Color.parseColor("#FF0000");
        } else if (initial.equals("S")) {
            return Color.parseColor("#C0C0C0");
        } else if (initial.equals("T")) {
            return Color.parseColor("#D2B48C");
        } else if (initial.equals("U")) {
            return Color.parseColor("#3F00FF");
        } else if (initial.equals("V")) {
            return Color.parseColor("#7F00FF");
        } else if (initial.equals("Y")) {
            return Color.parseColor("#FFFF00");
        } else {
            return Color.parseColor("#000000");
        }


    }
}
