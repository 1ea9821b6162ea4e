/*
 * Holds process-wide static state for the visible screen: an ActivityName code plus an optional
 * object id. Other code uses it to test which screen is showing.
 */
package com.raldarel.mtnets.service;

public final class CurrentActivity {
    private static int currentActivityName;
    private static int objId;

    private CurrentActivity() {

    }

    public static int getCurrentActivityName() {
        return currentActivityName;
    }

    public static int getObjId() {
        return objId;
    }

    public static void setCurrentActivity(int activityName, int objId) {
        currentActivityName = activityName;
        CurrentActivity.objId = objId;
    }

    /**
     * Resets objId to 0, so a two-argument check with a nonzero id then fails.
     */
    public static void setCurrentActivity(int activityName) {
        setCurrentActivity(activityName, 0);
    }

    public static boolean isCurrentActivity(int activityName) {
        return currentActivityName == activityName;
    }

    /**
     * Both the code and the id must match. After setCurrentActivity(CHAT, 42),
     * isCurrentActivity(CHAT, 7) is false, while isCurrentActivity(CHAT) is true.
     */
    public static boolean isCurrentActivity(int activityName, int objId) {
        return currentActivityName == activityName && CurrentActivity.objId == objId;
    }
}
