package com.elrovo.fashionmii.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.TestSupport;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start: plays the part of the Android host for the app. It starts the stand-in server on
 * 127.0.0.1, points the app's server setting at it, lets Robolectric create the Application from
 * the manifest, then starts the launcher activity (or the one given by -Dactivity=NAME with
 * -Dextras=key=value,...; a value {...} of a key that names an earlier-version bean, such as
 * SimpleUser or ShareExtral, is that bean in JSON; -Dlogin=PHONE first logs that phone's account in,
 * signing it up when new) and follows every screen the app opens by itself. Each screen's name and
 * texts are printed and its picture is saved under target/screens/. The window is the picture's
 * size, 480x800 px.
 *
 * Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=... -Dextras=...
 * -Dlogin=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppHost {
    public static final String SERVER_SETTING = "fashionmii.server";

    /**
     * Starts the stand-in server once for this JVM, on the port of the setting (the pom reserves a
     * free one), or on a free port when the setting is absent, which it then names. The app reads
     * the setting once, so every test of the run shares this one server.
     */
    public static synchronized void ensureServer() {
        if (System.getProperty(SERVER_SETTING + ".started") == null) {
            String setting = System.getProperty(SERVER_SETTING);
            try {
                StubServer server = new StubServer(setting == null ? 0 : URI.create(setting).getPort());
                server.start();
                System.setProperty(SERVER_SETTING, "http://127.0.0.1:" + server.getPort() + "/");
                System.setProperty(SERVER_SETTING + ".started", "true");
            } catch (Exception e) {
                throw new IllegalStateException("the stand-in server did not start", e);
            }
        }
    }

    static {
        ensureServer();
    }

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("login", "");
        if (!phone.isEmpty()) {
            TestSupport.signUpAndLogin(RuntimeEnvironment.getApplication(), phone);
        }
        String name = System.getProperty("activity");
        Intent intent;
        if (name == null || name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            String extras = System.getProperty("extras", "");
            for (String pair : topLevelPairs(extras)) {
                if (pair.contains("=")) {
                    String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                    Class<?> bean = value.startsWith("{") ? beanClass(key) : null;
                    if (bean != null) {
                        intent.putExtra(key, (Serializable) new Gson().fromJson(value, bean));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
        }
        for (Activity screen : follow(intent, 8, 15000)) {
            File picture = save(screen);
            System.out.println("== " + screen.getClass().getName());
            for (String text : texts(screen.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            System.out.println("   picture: " + picture);
        }
    }

    /**
     * Starts the activity of the intent and, each time the current screen starts another one,
     * starts that one too, as the system would; gives each screen up to waitMs to move on.
     * Returns the screens in the order they were shown.
     */
    public static List<Activity> follow(Intent intent, int maxScreens, long waitMs) throws Exception {
        List<Activity> screens = new ArrayList<>();
        while (intent != null && screens.size() < maxScreens) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            screens.add(activity);
            intent = null;
            long end = System.currentTimeMillis() + waitMs;
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                if (intent == null) {
                    Thread.sleep(50);
                }
            }
        }
        return screens;
    }

    /** The key=value pairs of -Dextras: split at the commas that stand outside a JSON value's braces. */
    private static java.util.List<String> topLevelPairs(String extras) {
        java.util.List<String> pairs = new java.util.ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < extras.length(); i++) {
            char c = extras.charAt(i);
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            if (c == ',' && depth == 0) {
                pairs.add(extras.substring(start, i));
                start = i + 1;
            }
        }
        pairs.add(extras.substring(start));
        return pairs;
    }

    /**
     * The bean of the earlier version that a key names (SimpleUser, ShareExtral), given as JSON;
     * IdearBean, which is not Serializable itself, is passed as its Data.
     */
    private static Class<?> beanClass(String key) {
        try {
            Class<?> bean = Class.forName("com.elrovo.fashionmii.bean." + key);
            return Serializable.class.isAssignableFrom(bean) ? bean : Class.forName(bean.getName() + "$Data");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        return (Class<? extends Activity>) Class.forName(component.getClassName());
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static File save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // the window's own frames lay the screen out; the pictures that a layout asks for arrive
        // through the main looper
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        // a fade (Glide's cross-fade) starts at its first frame: that frame is drawn and cleared,
        // and a second later the picture
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
