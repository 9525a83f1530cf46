/*
 * Stand-in for the swipe-to-dismiss library's touch listener, which no registry serves. Written
 * from MainActivity's calls only: a horizontal swipe over a row slides it out and makes its
 * dismissal pending; the dismissal is carried out (onDismiss) after DISMISS_DELAY_MILLIS or when
 * the list starts to scroll, and undoPendingDismiss() puts the row back instead.
 */
package com.hudomju.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hudomju.swipe.adapter.ListViewAdapter;

public class SwipeToDismissTouchListener<V extends ListViewAdapter> implements View.OnTouchListener {
    public static final long DISMISS_DELAY_MILLIS = 3000;

    private final V adapter;
    private final DismissCallbacks<V> callbacks;
    private final ListView listView;
    private final int slop;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            processPendingDismisses();
        }
    };
    private float downX;
    private float downY;
    private int downPosition = ListView.INVALID_POSITION;
    private int pendingPosition = ListView.INVALID_POSITION;
    private boolean swiping;

    public SwipeToDismissTouchListener(V adapter, DismissCallbacks<V> callbacks) {
        this.adapter = adapter;
        this.callbacks = callbacks;
        listView = adapter.getListView();
        slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The row already pending is not swiped again; a tap on the list undoes it.
                if (!swiping && downPosition != ListView.INVALID_POSITION
                        && downPosition != pendingPosition && Math.abs(dx) > slop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)
                        && callbacks.canDismiss(downPosition)) {
                    swiping = true;
                    // The list's own press ends here, so the swipe is not taken for a tap.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    slide(downPosition, dx);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    slide(downPosition, 0);
                    return true;
                }
                // One dismissal is pending at a time: an earlier one is carried out first, and a
                // row below it moves up by one.
                int position = downPosition;
                if (pendingPosition != ListView.INVALID_POSITION && pendingPosition < position) {
                    position--;
                }
                processPendingDismisses();
                pendingPosition = position;
                slide(position, Math.signum(dx) * listView.getWidth());
                listView.postDelayed(dismiss, DISMISS_DELAY_MILLIS);
                return true;
            default:
                return swiping;
        }
    }

    public boolean existPendingDismisses() {
        return pendingPosition != ListView.INVALID_POSITION;
    }

    public boolean undoPendingDismiss() {
        listView.removeCallbacks(dismiss);
        if (!existPendingDismisses()) {
            return false;
        }
        slide(pendingPosition, 0);
        pendingPosition = ListView.INVALID_POSITION;
        return true;
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    processPendingDismisses();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        };
    }

    private void processPendingDismisses() {
        listView.removeCallbacks(dismiss);
        if (!existPendingDismisses()) {
            return;
        }
        int position = pendingPosition;
        pendingPosition = ListView.INVALID_POSITION;
        slide(position, 0);
        callbacks.onDismiss(adapter, position);
    }

    private void slide(int position, float x) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row != null) {
            row.setTranslationX(x);
        }
    }

    public interface DismissCallbacks<V> {
        boolean canDismiss(int position);

        void onDismiss(V view, int position);
    }
}
