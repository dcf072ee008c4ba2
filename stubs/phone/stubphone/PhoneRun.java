/*
 * Stand-in for the phone: runs the app under Robolectric against the server stand-in. It starts the manifest's
 * launcher activity, follows the activities the app starts and finishes (an intent with FLAG_ACTIVITY_CLEAR_TOP
 * finishes the ones above an instance of its activity, and that instance), and acts out the script named by the
 * system property "phone.script" (see README). After each step it prints the toasts shown during it and the
 * screen's texts, and saves a PNG under target/phone/. Run: mvn -B test -Dtest=PhoneRun [-Dphone.script=stubs/phone/example.steps]
 */
package stubphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhotoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.syrevan.photovoltaic.ServerRule;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneRun {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> seen = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private Application app;
    private Intent launch;
    private int shot;
    private int toasts;

    @Test
    public void run() throws Exception {
        StubServer server = ServerRule.server();
        server.verbose = true;
        System.out.println("phone: server stand-in at " + server.url() + " (photovoltaic.server)");
        app = RuntimeEnvironment.getApplication();
        String script = System.getProperty("phone.script", "");
        List<String> steps = script.isEmpty() ? Collections.singletonList("wait 3")
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);

        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        step("launch " + launch.getComponent().getClassName(), () -> open(launch));
        for (String line : steps) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            if (stack.isEmpty()) {
                System.out.println("phone: the app has closed; steps left undone from: " + line);
                break;
            }
            step(line.trim(), () -> act(w));
        }
        while (!stack.isEmpty()) {
            close(stack.size() - 1);
        }
        if (!errors.isEmpty()) {
            throw new AssertionError("phone: " + errors.size() + " step(s) failed: " + errors);
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    private void step(String name, Step step) {
        System.out.println("\n== " + name);
        toasts = shadowOf(app).getShownToasts().size();
        try {
            step.run();
            settle(name.startsWith("wait") ? 0 : 1000);
        } catch (Throwable e) {
            errors.add(name + ": " + e);
            System.out.println("!! " + e);
            if (!(e instanceof IllegalArgumentException)) {
                e.printStackTrace(System.out);
            }
        }
        try {
            printToasts();
            screen();
        } catch (Throwable e) {
            System.out.println("!! screen not taken: " + e);
        }
    }

    private void act(String[] w) throws Exception {
        switch (w[0]) {
            case "tap": {
                View v = find(w[1]);
                // a finger on a view that takes focus in touch mode (a text field) focuses it
                if (v.isFocusableInTouchMode() && !v.isFocused()) {
                    v.requestFocus();
                }
                click(v);
                break;
            }
            case "type": {
                TextView v = (TextView) find(w[1]);
                String text = w.length > 2 ? w[2] : "";
                if (text.startsWith("sms:")) {
                    // the code the server stand-in sent to that mobile, as the phone receives it
                    text = ServerRule.server().codeFor(text.substring(4));
                }
                boolean enter = text.endsWith("\\n");
                v.setText(enter ? text.substring(0, text.length() - 2) : text);
                if (v instanceof EditText) {
                    ((EditText) v).setSelection(v.length());
                }
                if (enter) {
                    int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    v.onEditorAction(action > EditorInfo.IME_ACTION_NONE ? action : EditorInfo.IME_ACTION_DONE);
                }
                break;
            }
            case "pick":
                pick(find(w[1]), Integer.parseInt(w[2]));
                break;
            case "back": {
                View root = roots().get(roots().size() - 1);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "drag": {
                String[] by = w[2].split("\\s+");
                drag(find(w[1]), Float.parseFloat(by[0]), Float.parseFloat(by[1]));
                break;
            }
            case "launch":
                // a later start: the app's screens are closed, what it stored stays
                while (!stack.isEmpty()) {
                    close(stack.size() - 1);
                }
                open(launch);
                break;
            case "photo":
                TakePhotoImpl.setResultFile(new File(w[1]));
                break;
            case "wait":
                settle((long) (Double.parseDouble(w[1]) * 1000));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + w[0] + " (tap, type, pick, drag, back, launch, photo, wait)");
        }
    }

    /**
     * Row n (0-based) of a list, grid or RecyclerView (a list row with its own click listener takes the click; a
     * RecyclerView's row is tapped at its centre, as under a finger); page n of a ViewPager; else child n of a view group (tabs).
     */
    private void pick(View v, int n) {
        if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(n, false);
        } else if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(n);
            idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
            if (holder == null) {
                throw new IllegalArgumentException("no row " + n);
            }
            // a finger on the row's centre: the row, or the view in it there that listens, takes it
            drag(holder.itemView, 0, 0);
        } else if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            av.setSelection(n);
            idle();
            View row = av.getChildAt(n - av.getFirstVisiblePosition());
            if (row != null && row.hasOnClickListeners()) {
                row.performClick();
            } else {
                av.performItemClick(row, n, av.getItemIdAtPosition(n));
            }
        } else if (v instanceof ViewGroup && n < ((ViewGroup) v).getChildCount()) {
            click(((ViewGroup) v).getChildAt(n));
        } else {
            throw new IllegalArgumentException(v + " is no list, grid or pager");
        }
    }

    /** A finger pressed at the view's centre, moved by dx, dy in ten steps, then lifted; its window routes the touch. */
    private static void drag(View v, float dx, float dy) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks the view, or the nearest view around or inside it that listens for clicks, or the list row it is in. */
    private static void click(View v) {
        for (View up = v; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up.hasOnClickListeners()) {
                up.performClick();
                return;
            }
            if (up.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) up.getParent();
                int n = list.getPositionForView(up);
                list.performItemClick(up, n, list.getItemIdAtPosition(n));
                return;
            }
        }
        View inner = listening(v);
        (inner != null ? inner : v).performClick();
    }

    private static View listening(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = listening(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with that id name on screen, topmost window first, shown ones before hidden ones. */
    private View find(String idName) {
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), idName, found);
        }
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return found.get(0);
    }

    /** The views whose id has that name: the app's, or the system's (a dialog's list: select_dialog_listview). */
    private void collect(View v, String idName, List<View> found) {
        if (idName.equals(idName(v))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), idName, found);
            }
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            return null;    // a generated id has no name
        }
    }

    /** The windows on screen, bottom first: the foreground activity's and its dialogs and popups. */
    private List<View> roots() {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        Activity top = stack.get(stack.size() - 1).get();
        for (Activity a : seen) {
            if (a != top) {
                roots.remove(a.getWindow().getDecorView());
            }
        }
        roots.remove(top.getWindow().getDecorView());
        roots.add(0, top.getWindow().getDecorView());
        return roots;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for ms (main looper and real time), following the activities it starts and finishes. */
    private void settle(long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            Thread.sleep(10);
        }
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                System.out.println("   <- finished " + c.get().getClass().getSimpleName());
                (top ? c.pause().stop() : c).destroy();
                if (top && !stack.isEmpty()) {
                    ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                    back.restart();
                    try {
                        shadowOf(back.get()).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(),
                                shadowOf(c.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // it was not started for a result
                    }
                    back.resume().topActivityResumed(true);
                }
            }
        }
    }

    /** Finishes and destroys the activity at index i of the stack (the top one is paused and stopped first). */
    private void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        System.out.println("   <- finished " + c.get().getClass().getSimpleName());
        c.get().finish();
        (i == stack.size() ? c.pause().stop() : c).destroy();
    }

    /** Prints the text of each toast shown since the step began (a custom toast's text views). */
    private void printToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (Toast toast : shown.subList(Math.min(toasts, shown.size()), shown.size())) {
            List<String> words = new ArrayList<>();
            if (toast.getView() != null) {
                textsOf(toast.getView(), words);
            } else {
                words.add(String.valueOf(ReflectionHelpers.<Object>getField(Shadow.extract(toast), "text")));
            }
            System.out.println("   toast: " + String.join(" ", words));
        }
    }

    private static void textsOf(View v, List<String> words) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            words.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textsOf(((ViewGroup) v).getChildAt(i), words);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            System.out.println("   -> leaves the app: " + intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(cn.getClassName(), true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + cn.getClassName(), e);
        }
        boolean cleared = false;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // as a phone does: the instance nearest the top and those above it finish, and a new one starts
            for (int i = stack.size() - 1; i >= 0 && !cleared; i--) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        close(stack.size() - 1);
                    }
                    cleared = true;
                }
            }
        }
        // after a clear the one below is already stopped
        ActivityController<? extends Activity> prev = stack.isEmpty() || cleared ? null : stack.get(stack.size() - 1);
        if (prev != null) {
            prev.pause();
        }
        System.out.println("   -> started " + type.getSimpleName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        stack.add(c);
        seen.add(c.get());
        if (prev != null) {
            prev.stop();
        }
    }

    /** Prints the foreground activity and the texts on screen, and saves the screen as a PNG. */
    private void screen() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("   (no activity: the app has closed)");
            return;
        }
        Activity top = stack.get(stack.size() - 1).get();
        System.out.println("   screen: " + top.getClass().getName());
        List<View> roots = roots();
        for (View root : roots) {
            texts(root);
        }
        View decor = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            if (root != decor) {
                canvas.drawColor(Color.argb(0x66, 0, 0, 0));
            }
            canvas.save();
            canvas.translate(Math.max(0, (decor.getWidth() - root.getWidth()) / 2f), Math.max(0, (decor.getHeight() - root.getHeight()) / 2f));
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/phone", String.format("%02d-%s.png", ++shot, top.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private void texts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                String name = idName(v);
                System.out.println("   [" + (name == null ? v.getClass().getSimpleName() : name) + "] " + text.toString().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
