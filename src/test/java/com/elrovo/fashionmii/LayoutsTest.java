/*
 * Checks that each layout listed in the test resource layouts.txt inflates under the app theme and
 * contains every view its code looks up, each of the class that code casts it to. Lines are read
 * one by one. A missing layout, an inflation error, a missing id or a wrong class each add a
 * message, and the loop moves on. The test fails once at the end with all messages, or when no
 * layout was checked at all.
 */
package com.elrovo.fashionmii;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every screen and row layout listed in layouts.txt (one line each: the layout name, then
 * id:ViewClass for each view the code looks up in it) under the app theme, and checks that each id
 * is found and is of the class the code casts it to. All failures are reported together.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyListedLayoutInflatesWithTheViewsItsCodeLooksUp() throws Exception {
        // Wrapping the application in the app theme lets theme attributes in the layouts resolve
        // as they do in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (String line : readLines("/layouts.txt")) {
            String[] parts = line.trim().split("\\s+");
            // A blank line trims to "", which splits into one empty part. Lines starting with #
            // are comments.
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            // getIdentifier returns 0 for a name that has no resource.
            int layoutId = context.getResources().getIdentifier(parts[0], "layout", context.getPackageName());
            if (layoutId == 0) {
                failures.add(parts[0] + ": no such layout");
                continue;
            }
            View root;
            try {
                // A throwaway parent gives the root its layout params without attaching it.
                root = inflater.inflate(layoutId, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // Inflation errors arrive wrapped, so the deepest cause is reported because it
                // names the real problem.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(parts[0] + ": does not inflate: " + cause);
                continue;
            }
            for (int i = 1; i < parts.length; i++) {
                String name = parts[i].substring(0, parts[i].indexOf(':'));
                String className = parts[i].substring(parts[i].indexOf(':') + 1);
                int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
                View view = id == 0 ? null : root.findViewById(id);
                if (view == null) {
                    failures.add(parts[0] + ": no view " + name);
                } else if (!Class.forName(className).isInstance(view)) {
                    failures.add(parts[0] + ": " + name + " is a " + view.getClass().getName() + ", not a " + className);
                }
            }
            checked++;
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // Guards against an empty or comment-only list passing with nothing checked.
        assertTrue("no layout was checked", checked > 0);
    }

    private static List<String> readLines(String resource) throws Exception {
        List<String> lines = new ArrayList<>();
        // A missing resource makes getResourceAsStream return null, and the reader then fails with
        // NullPointerException.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                LayoutsTest.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
            }
        }
        return lines;
    }
}
