/*
 * Runs one Robolectric test from a plain main method, so the app starts outside the suite. The
 * start test builds MainActivity and drains the main looper. It then prints the visible view tree,
 * one indented line per view with its id name and text. When the shot system property is set, it
 * also draws the decor view into a PNG at that path. main returns exit code 0 only when the test
 * passes.
 */
package com.example.gauravchauhan.alarmplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app outside the test suite: Robolectric creates MyApplication and MainActivity, and the
 * main screen is printed as a view tree (and drawn to a PNG with -Dshot=FILE.png).
 * Not matched by Surefire; run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        // JUnitCore honours @RunWith and @GraphicsMode, so the Robolectric runner and native
        // graphics apply even though no build tool starts this class.
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted during setup, so the tree printed below is the
        // finished one.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root, 0);
        String shot = System.getProperty("shot");
        if (shot != null) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + shot);
        }
    }

    private static void print(View view, int depth) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id made at runtime has no entry name; the lookup throws a RuntimeException,
                // caught below, and the line just goes without the id.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // a view with an id that has no resource name
            }
        }
        // Empty texts are left off, so only TextViews with content show a quoted string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level adds two spaces, so a grandchild of the decor view prints with four
            // leading spaces.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
