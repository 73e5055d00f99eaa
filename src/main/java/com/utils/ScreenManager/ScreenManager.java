package com.utils.ScreenManager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of open bundle pages (CustomerActivity), so JS can pop back to the root bundle.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ScreenManager getManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        activities.add(activity);
    }

    // No-op if the activity was already removed (popAllActivity ran before its onDestroy).
    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public void popAllActivity() {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isFinishing()) {
                open.get(i).finish();
            }
        }
    }
}
