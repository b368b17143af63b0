package com.brimerel.coldchain;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=AppStart), not a test of a job: starts the app from its launcher,
 * lets its own flow run for some seconds, and prints the activity it reached and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Activity activity = Host.start();
        activity = Host.runUntil(activity, Long.getLong("start.seconds", 12) * 1000, a -> false);
        System.out.println("Reached: " + activity.getClass().getName());
        System.out.println(Host.texts(activity));
    }
}
