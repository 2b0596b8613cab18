/*
 * Launches the game as a device would and walks its chain of screens: each activity is built from
 * the intent the previous one started, until one starts nothing, and the visible buttons of that
 * last screen are printed.
 */
package com.dalrira.gold_miner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game with Robolectric as the host: launches the manifest's launcher activity, starts
 * the activity that it asks for, as Android would, and prints which screen is showing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            // The class comes from the intent's component name, so only intents naming a component
            // can be followed.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("started " + screen.getSimpleName());
            // A null next intent ends the loop, leaving activity as the screen now showing.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        StringBuilder shown = new StringBuilder();
        ViewGroup content = activity.findViewById(android.R.id.content);
        collectButtons(content, shown);
        System.out.println(activity.getClass().getSimpleName() + " is showing its menu:" + shown);
    }

    private static void collectButtons(View view, StringBuilder shown) {
        // A visible Button is listed and other ViewGroups are searched; a hidden Button and any
        // leaf view that is not a Button add nothing.
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            shown.append(" [").append(((Button) view).getText()).append("]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
