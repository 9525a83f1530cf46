/*
 * Base for presenters: keeps the hosting activity and lets subclasses run a block on its UI thread
 * through ui.
 */
package com.sollefen.smscheeked.presenter;

import android.app.Activity;

public class BasePresenter {
    public Activity activity;

    /**
     * Subclasses pass their view cast to Activity, so each view must be an Activity.
     */
    public BasePresenter(Activity _activity) {
        activity = _activity;
    }

    protected void ui(final UxThread uxThread) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uxThread.run();
            }
        });
    }

    protected interface UxThread {
        void run();
    }
}
