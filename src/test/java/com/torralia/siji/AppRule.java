package com.torralia.siji;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.torralia.siji.Ui.LoginActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.MyApplication;
import com.torralia.siji.Ui.StartActivity;
import com.torralia.siji.stub.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the app's screens under Robolectric against the backend stand-in, as a person would go through them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRule {
    static {
        Backend.start();
    }

    @Before
    public void seed() {
        Backend.reset();
    }

    /** From the launcher through the login screen, by phone and password, to the driver's home. */
    public static MainActivity loginDriver(String phone) {
        LoginActivity login = next(open(StartActivity.class), LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.tv_login_login);
        return next(login, MainActivity.class);
    }

    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue watched;

    /** Lets the main looper run until every Volley request has been answered and delivered. */
    public static void settle() {
        watch();
        long end = System.currentTimeMillis() + 15000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (inFlight.get() == 0) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (inFlight.get() == 0) return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the backend stand-in did not answer in time");
    }

    private static synchronized void watch() {
        RequestQueue queue = MyApplication.getHttpQueue();
        if (queue == watched) return;
        watched = queue;
        inFlight.set(0);
        queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
            }
        });
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        watch();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null)
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        if (!intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        return open(expected, intent);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
