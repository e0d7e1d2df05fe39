package com.brireza.coinmarketcap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import apistub.ApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: the stand-in server and waiting on the main looper. */
public final class AppRun {
    private AppRun() {
    }

    /** Starts the stand-in server once for the whole run and points the app's requests at it. */
    public static void server() throws IOException {
        if (System.getProperty("api.host") == null) {
            System.setProperty("api.host", ApiServer.start(0).url());
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting on the main looper");
    }

    /** Waits until the shown list of the given view (a fragment's root) holds rows. */
    public static RecyclerView rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The activity that the given one started last. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
