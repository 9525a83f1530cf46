/*
 * Stand-in for the swipe-to-dismiss library's ListViewAdapter, which no registry serves. Written
 * from MainActivity's calls only: it wraps the ListView whose rows SwipeToDismissTouchListener
 * swipes away.
 */
package com.hudomju.swipe.adapter;

import android.widget.ListView;

public class ListViewAdapter {
    private final ListView listView;

    public ListViewAdapter(ListView listView) {
        this.listView = listView;
    }

    public ListView getListView() {
        return listView;
    }
}
