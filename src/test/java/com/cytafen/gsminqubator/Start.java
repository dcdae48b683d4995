/*
 * Drives the splash screen through its three-second wait on Robolectric's main looper, then starts
 * the monitoring screen from the intent the splash sent. It walks that screen's view tree and
 * prints each visible non-empty text.
 */
package com.cytafen.gsminqubator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as its launcher would and prints what shows after the splash. Not
 * part of the test suite: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity splash = Robolectric.setupActivity(BrandingActivity.class);
        // Moves the paused main looper three seconds ahead, so the splash's delayed work runs and
        // the next call can find the activity it started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity main = Robolectric.buildActivity(MonitoringActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs tasks the monitoring screen posted during setup, so the printed text shows their
        // effect.
        ShadowLooper.idleMainLooper();
        System.out.println("Showing: " + main.getClass().getSimpleName() + " (" + main.getTitle() + ")");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited depth-first in index order, so the output follows the layout's
        // order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
