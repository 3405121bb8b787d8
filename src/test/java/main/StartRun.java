package main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;

/**
 * The start command (see README): runs MainMIDlet in Robolectric with the stand-in server up, plays
 * the steps file given by -Dsteps (saved | tap X Y | key back|fire|up|down|left|right | text WORDS | wait N),
 * and writes the screen to target/start/NN.png after each step. Not a test of its own: surefire
 * runs it only when named (-Dtest=StartRun).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w533dp-h320dp-land-xhdpi")
public class StartRun {

    static MainMIDlet activity;

    static Bitmap screen;

    /**
     * One frame: the game's own refresh timer runs on the main looper every 40 ms, then the view is
     * drawn, as the display does after the game's invalidate().
     */
    public static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // The game times its animations by the wall clock, so a frame takes 40 ms of it too.
            long t0 = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            View v = root();
            if (screen == null) {
                screen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                // the display's density, so the game's 240-dpi frame is scaled as on the device
                screen.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
            }
            v.draw(new Canvas(screen));
            Thread.sleep(Math.max(1, 40 - (System.currentTimeMillis() - t0)));
        }
    }

    static View root() {
        return activity.getWindow().getDecorView();
    }

    public static void tap(int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        root().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(2);
        root().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    /** Each point (x, y pairs) tapped in turn, each followed by the given frames. */
    public static void taps(int frames, int... xy) throws InterruptedException {
        for (int i = 0; i < xy.length; i += 2) {
            tap(xy[i], xy[i + 1]);
            frames(frames);
        }
    }

    /** A held touch moved from (x0, y0) to (x1, y1) in ten frames, then released. */
    public static void drag(int x0, int y0, int x1, int y1) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        root().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            frames(1);
            root().dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        frames(1);
        root().dispatchTouchEvent(MotionEvent.obtain(t, t + 480, MotionEvent.ACTION_UP, x1, y1, 0));
        frames(2);
    }

    public static void key(String name) throws InterruptedException {
        int code = name.equals("back") ? KeyEvent.KEYCODE_BACK : name.equals("fire") ? KeyEvent.KEYCODE_DPAD_CENTER
                : name.equals("up") ? KeyEvent.KEYCODE_DPAD_UP : name.equals("down") ? KeyEvent.KEYCODE_DPAD_DOWN
                : name.equals("left") ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // Back goes to the activity, the others to the focused game view, as on a device.
        if (code == KeyEvent.KEYCODE_BACK) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            frames(2);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else {
            View focus = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : MainMIDlet.gameHost.getCanvas();
            focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            frames(2);
            focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        frames(2);
    }

    /** The stand-in server, then MainMIDlet as the launcher starts it. */
    public static void start() throws Exception {
        ShadowLog.stream = System.out;
        // Robolectric decodes no sound: each sound file plays as an hour of media. The shadow schedules a
        // looping track's next loop twice per loop, so a one-second loop floods the main looper in ~20 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        StandInServer.start(18080);
        // the game's classes keep their statics between tests: start from the logo state, as a new process does
        unnamed.GameFlow.setState(0);
        activity = Robolectric.buildActivity(MainMIDlet.class).setup().get();
    }

    static EditText findInput(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findInput(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    static void shot(File dir, int n, String step) throws Exception {
        frames(1);
        Bitmap bmp = screen;
        File f = new File(dir, String.format("%02d.png", n));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("step " + n + ": " + step + " -> " + f);
    }

    /** Plays the steps; used by the start command and the tests. */
    public static void play(List<String> steps, File dir) throws Exception {
        dir.mkdirs();
        // saved: record 2 of the game store as the first start writes it, so the game starts as a returning player
        if (steps.contains("saved")) {
            engineBase.io.Rms.setContent(org.robolectric.RuntimeEnvironment.getApplication());
            unnamed.ScriptResourceManager.setPlayerInfo("无名", (short) 128);
        }
        start();
        try {
            shot(dir, 0, "start");
            int n = 1;
            for (String line : steps) {
                String s = line.trim();
                if (s.isEmpty() || s.startsWith("#")) {
                    continue;
                }
                String[] w = s.split("\\s+", 2);
                if (w[0].equals("tap")) {
                    String[] xy = w[1].split("\\s+");
                    tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                } else if (w[0].equals("drag")) {
                    String[] p = w[1].split("\\s+");
                    drag(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
                } else if (w[0].equals("key")) {
                    key(w[1]);
                } else if (w[0].equals("text")) {
                    findInput(root()).setText(w[1]);
                    frames(2);
                } else if (w[0].equals("wait")) {
                    frames(Integer.parseInt(w[1]));
                }
                shot(dir, n++, s);
            }
        } finally {
            StandInServer.stop();
        }
    }

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "src/test/resources/steps/start.txt");
        play(Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8), new File("target/start"));
    }
}
