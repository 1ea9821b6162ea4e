package com.raldarel.mtnets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: starts the activities and services the app asks for, pauses
 * and stops the screens a new one covers and brings them back when it finishes, hands results
 * back, and runs the main looper while the app's threads and servers answer.
 */
public final class Host {

    private static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    private static final List<ServiceController<? extends Service>> SERVICES = new ArrayList<>();

    private Host() {
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() throws Exception {
        // the device plays the app's sounds (the bell of a new message): every source lasts half a second
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ComponentName c = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.getComponentName();
        return start(main.setComponent(c), null, -1);
    }

    /** Starts one activity of the app as the system would. */
    public static <T extends Activity> T start(Intent intent) {
        return start(intent, null, -1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent, Activity caller, int requestCode) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            // the screens below are paused, and stopped unless the new one lets them show through
            cover(false);
            ActivityController<T> ac = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ? (ActivityController<T>) controller(cls) : null;
            if (ac != null) {
                // a single-task activity already there gets the intent; the ones above it finish
                for (int i = STACK.indexOf(ac) + 1; i < STACK.size(); i++) {
                    STACK.get(i).get().finish();
                }
                return ac.restart().newIntent(intent).resume().get();
            }
            ac = Robolectric.buildActivity(cls, intent);
            T a = ac.setup().get();
            if (!translucent(info)) {
                cover(true);
            }
            STACK.add(ac);
            CALLERS.add(new Object[]{a, caller, requestCode});
            return a;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<Object[]> CALLERS = new ArrayList<>();

    /** What the app asked other apps to open (a browser for an address), latest last. */
    public static final List<Intent> OUTSIDE = new ArrayList<>();

    /** Another app comes in front (WeChat, to grant a sign-in): the app's screens are paused and stopped. */
    public static void otherAppInFront() {
        cover(true);
    }

    private static void cover(boolean stop) {
        for (ActivityController<? extends Activity> ac : STACK) {
            if (ac.get().isResumed()) {
                ac.pause();
            }
            if (stop) {
                ac.stop();
            }
        }
    }

    /** Whether the activity's theme in the manifest is translucent or floating (a dialog). */
    private static boolean translucent(ActivityInfo info) {
        if (info.getThemeResource() == 0) {
            return false;
        }
        Resources.Theme theme = RuntimeEnvironment.getApplication().getResources().newTheme();
        theme.applyStyle(info.getThemeResource(), true);
        TypedArray t = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean translucent = t.getBoolean(0, false) || t.getBoolean(1, false);
        t.recycle();
        return translucent;
    }

    /**
     * Ends what one test left behind so the next starts as a fresh install: the transport and the
     * login kept by the native library, the static database handles and preference cache, and the
     * host's own lists. The stand-in servers keep running, with their store emptied.
     */
    public static void reset() throws Exception {
        cover(true);
        for (ActivityController<? extends Activity> ac : STACK) {
            if (!ac.get().isDestroyed()) {
                ac.destroy();
            }
        }
        for (ServiceController<? extends Service> sc : SERVICES) {
            sc.destroy();
        }
        com.syrario.core.MessageCenter.instance().stop();
        com.syrario.core.PacketDigest.instance().clearAuth();
        com.syrario.core.CloseHandler.logoutClear();
        for (String f : new String[]{"db", "publicDb"}) {
            Field field = com.raldarel.mtnets.data.DatabaseHelper.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (String f : new String[]{"mContext", "instance"}) {
            Field field = com.raldarel.mtnets.service.PtyService.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field sp = com.raldarel.mtnets.utils.SPUtil.class.getDeclaredField("instance");
        sp.setAccessible(true);
        sp.set(null, null);
        STACK.clear();
        SERVICES.clear();
        CALLERS.clear();
        OUTSIDE.clear();
        stubserver.StubServers.stop();
        stubserver.StubServers.start();
    }

    /** Whether an activity of this class is on top. */
    public static boolean onTop(Class<? extends Activity> c) {
        return top() != null && top().getClass() == c;
    }

    /** The activity on top: the last one started that has not finished. */
    public static Activity top() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Runs the main looper, starts what the app asked for, and hands results back, until the
     * condition holds or the time is up; returns whether it held.
     */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the looper for a while, e.g. to let replies that must not come show that they don't. */
    public static void run(long millis) {
        runUntil(() -> false, millis);
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // until the looper leaves no activity to start (a screen that finishes may start another,
        // as WebXxActivity does in onDestroy, and a reply handled in the last idle may too)
        do {
            Intent s;
            while ((s = shadowOf(app).getNextStartedService()) != null) {
                startService(s);
            }
            ShadowActivity.IntentForResult r;
            while ((r = nextStarted()) != null) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(r.intent, top(), r.requestCode);
                } else {
                    OUTSIDE.add(r.intent);
                }
            }
            // a finished activity is paused, the one below comes back (restarted, its result, resumed),
            // then the finished one is stopped and destroyed, as the system does
            for (int i = STACK.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> ac = STACK.get(i);
                if (ac.get().isFinishing() && !ac.get().isDestroyed()) {
                    if (ac.get().isResumed()) {
                        ac.pause();
                    }
                    ActivityController<? extends Activity> below = controller(top());
                    if (below != null) {
                        below.restart();
                    }
                    handBack(ac.get());
                    if (below != null && !below.get().isResumed()) {
                        below.resume();
                    }
                    ac.stop().destroy();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!STACK.isEmpty() && shadowOf(STACK.get(0).get()).peekNextStartedActivityForResult() != null);
    }

    /** The controller of this activity, or of the live one of this class. */
    private static ActivityController<? extends Activity> controller(Object activityOrClass) {
        for (ActivityController<? extends Activity> ac : STACK) {
            if (ac.get() == activityOrClass || ac.get().getClass() == activityOrClass && !ac.get().isFinishing()) {
                return ac;
            }
        }
        return null;
    }

    /** Hands a finished activity's result to the one that started it for one. */
    private static void handBack(Activity a) {
        for (int i = CALLERS.size() - 1; i >= 0; i--) {
            Object[] c = CALLERS.get(i);
            if (c[0] == a) {
                CALLERS.remove(i);
                Activity caller = (Activity) c[1];
                int code = (Integer) c[2];
                if (caller != null && code >= 0 && !caller.isFinishing()) {
                    shadowOf(caller).callOnActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
            }
        }
    }

    private static ShadowActivity.IntentForResult nextStarted() {
        if (STACK.isEmpty()) {
            return null;
        }
        ShadowActivity.IntentForResult r = shadowOf(STACK.get(0).get()).getNextStartedActivityForResult();
        if (r != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        for (ServiceController<? extends Service> sc : SERVICES) {
            if (sc.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                sc.get().onStartCommand(intent, 0, 2);
                return;
            }
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            SERVICES.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
