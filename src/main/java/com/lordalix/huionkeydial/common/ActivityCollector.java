package com.lordalix.huionkeydial.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive: BaseActivity adds each one when it is created, and an activity
 * removes itself when it is destroyed.
 */
public class ActivityCollector {

    private static ActivityCollector instance;
    /**
     * Holds strong references, so an activity that is never removed stays in memory.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removing an activity that is not in the list leaves the list unchanged.
        activities.remove(activity);
    }
}
