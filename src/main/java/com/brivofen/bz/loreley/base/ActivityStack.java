/*
 * Keeps one static list of NoTitleFragAct instances so they can all be finished together. register
 * and unregister keep at most one entry per activity.
 */
package com.brivofen.bz.loreley.base;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStack {
    private static final List<NoTitleFragAct> activities = new ArrayList();

    public static final void finishAll() {
        // Walks from the end, so removing the current entry never shifts an index that is still to
        // be visited.
        for (int i = activities.size() - 1; i >= 0; --i) {
            NoTitleFragAct activity = activities.get(i);
            activities.remove(activity);
            activity.finish();
        }
    }

    public static void register(NoTitleFragAct activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Returns the live static list itself, so a caller's changes alter the registry.
     */
    public static List getActivities() {
        return activities;
    }

    public static void unregister(NoTitleFragAct activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }
}
