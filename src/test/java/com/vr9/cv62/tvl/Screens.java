/*
 * Test helpers that act on an activity as a user would, over Robolectric's paused main looper,
 * where posted work runs only when a test moves its clock on. await alternates real sleeps, which
 * let other threads work, with idle, which runs what they posted back. texts and find walk the
 * decor view depth first and skip every subtree that is not shown. click builds on find and idles
 * afterwards, so callers see its effects.
 */
package com.vr9.cv62.tvl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** What a user sees and does on a screen: its visible texts, a PNG of it, a tap on a text. */
public final class Screens {
    private Screens() {}

    /** Lets the main looper run what is due within the given milliseconds. */
    public static void idle(long millis) {
        // idleFor moves the looper clock forward and runs every task due by then, so work posted
        // with a 300 ms delay runs under idle(500) but not under idle(200).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for background work: until the value is neither null nor false, sleeps 50 ms and runs the
     * main looper for 100 ms, up to 600 times (about 30 s); then fails. Returns the value.
     */
    public static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; ; i++) {
            T t = value.call();
            // Boolean.FALSE.equals keeps a condition such as size() >= 4 polling while it is
            // false; any other non-null value, even 0 or an empty string, ends the wait at once.
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            if (i == 600) throw new AssertionError("still waiting after " + i + " polls");
            Thread.sleep(50);
            idle(100);
        }
    }

    /** Visible texts of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when this view or any ancestor is not VISIBLE or not attached, so
        // returning here drops a whole GONE container's texts at once.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Prints the activity and its visible texts and saves target/screens/NAME.png. */
    public static void show(Activity activity, String name) throws Exception {
        System.out.println("[screen] " + name + ": " + activity.getClass().getSimpleName() + " " + texts(activity));
        View root = activity.getWindow().getDecorView();
        // A decor view not yet laid out measures 0, and createBitmap throws on a zero width or
        // height, so each side is raised to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the visible view showing exactly this text (or its nearest clickable parent). */
    public static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no visible \"" + text + "\" in " + texts(activity));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // The loop climbs from a text that is not clickable, such as a row's label, to the nearest
        // clickable ancestor, or else to the top view of the tree, which is then clicked either
        // way.
        v.performClick();
        idle(500);
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        // contentEquals compares the whole text, so "report" matches a view reading "report" but
        // not one reading "report.pdf".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The latest toast's text, plain or as ToastUtils shows it (in a view of its own). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
