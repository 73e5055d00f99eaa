/*
 * Tracks how many activities are currently started in order to tell when the app as a whole enters
 * the foreground or background. The start and stop callbacks move a shared counter, and only the
 * transitions to one and to zero send a HomeStateEvent through ReactEventManager. Reaching zero
 * also raises a flag that getAlreadyBackground reads once. When a finishing activity is destroyed
 * while none are started, the process exits.
 */
package com.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.utils.event.HomeStateEvent;
import com.utils.event.ReactEventManager;

public class ActivityStatistics implements Application.ActivityLifecycleCallbacks {

    private static ActivityStatistics mActivityStatistics;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; zero means no
     * activity is visible.
     */
    private int  startedActivities = 0;

    private boolean alreadyBackground = false;

    public static ActivityStatistics getInstance() {
        if ( mActivityStatistics == null) {
            mActivityStatistics = new ActivityStatistics();
        }

        return  mActivityStatistics;
    }

    public ActivityStatistics() {

    }

    /**
     * Read-and-clear: after one background transition, the first call returns true and later calls
     * return false until the counter reaches zero again.
     */
    public boolean getAlreadyBackground() {
        boolean isBackground = alreadyBackground;
        alreadyBackground = false;
        return isBackground;
    }


    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Switching screens starts the new activity before the old one stops, so the count goes 1,
        // 2, 1 and no event fires.
        if (startedActivities == 1) {
            sendHomeState(HomeStateEvent.STATE_ACTIVE);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;

        if (startedActivities == 0) {
            alreadyBackground = true;
            sendHomeState(HomeStateEvent.STATE_BACKGROUND);
        }
    }



    private void sendHomeState(String state) {
        ReactEventManager manager = ReactEventManager.getInstance();
        // With no manager available the state change is dropped, not queued.
        if (manager != null) {
            HomeStateEvent event = new HomeStateEvent();
            event.setState(state);
            manager.sendEvent(event);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Ends the whole process when the last finishing activity is destroyed after everything
        // has stopped.
        if (startedActivities == 0 && activity.isFinishing()) {
            System.exit(0);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }


    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
};
