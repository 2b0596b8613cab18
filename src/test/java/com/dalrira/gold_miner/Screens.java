/*
 * Test helpers that drive screens as a player would: open builds an activity through its full
 * setup, follow opens whatever activity another one asked for last, game finds and draws the
 * content view, and tap and answer deliver a touch or a dialog button and then run the main looper
 * so posted work ends before asserts. The remaining helpers read or set state: named looks objects
 * up by name and id, client reaches the private sign-in client by reflection, and items and score
 * read the game's database.
 */
package com.dalrira.gold_miner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Drives the game's screens as a player would, for the tests. */
class Screens {
    static <T extends Activity> T open(Class<T> screen) {
        // Robolectric's setup runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the activity that from asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the intent in the message when nothing started or another screen did; the
        // matched intent keeps its extras, such as passfromstage.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return open(expected, next);
    }

    /** The game view that fills the screen, drawn once so that its objects have their points. */
    static View game(Activity activity) {
        // The first child of android.R.id.content is the view the activity set as its content.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        draw(view);
        return view;
    }

    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
    }

    /** Draws the view, then taps the middle of o. */
    static void tap(View view, objects o) {
        draw(view);
        // Only ACTION_DOWN is sent, at the object's point; no ACTION_UP follows, so every tap the
        // tests rely on acts on the down event.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, o.getPointx(), o.getPointy(), 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        // Idling the main looper runs what the tap posted, such as toasts or started activities,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static objects named(ArrayList<objects> list, String name, int id) {
        for (objects o : list) {
            if (o.getName().equals(name) && o.getId() == id) {
                return o;
            }
        }
        // Throws rather than returning null, so a missing object fails at the lookup.
        throw new AssertionError("no " + name + " " + id);
    }

    /** The screen's sign-in client, which it keeps to itself. */
    static GoogleApiClient client(Activity activity) throws ReflectiveOperationException {
        Field field = activity.getClass().getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        return (GoogleApiClient) field.get(activity);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void answer(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored items: coal, steel, ruby, gold, spade, pick, bomb. */
    static ArrayList<Integer> items() {
        // Each call opens a new SQLHandler on the application context and reads the database as it
        // stands at that moment.
        return new SQLHandler(RuntimeEnvironment.getApplication(), names.DBNAME, null, 1).selectitems();
    }

    static int score() {
        return new SQLHandler(RuntimeEnvironment.getApplication(), names.DBNAME, null, 1).selectscore();
    }

    static void amounts(ArrayList<objects> list, int... values) {
        for (int i = 0; i < values.length; i++) {
            // Sets only the first values.length entries; the rest keep their amounts.
            list.get(i).setAmount(values[i]);
        }
    }

    static int[] amountsOf(ArrayList<objects> list) {
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i).getAmount();
        }
        return values;
    }
}
