/*
 * Stand-in for the phone: runs the app under Robolectric against the server stand-in. It starts the manifest's
 * launcher activity, follows the activities the app starts and finishes, and acts out the script named by the
 * system property "phone.script" (see README). After each step it prints the screen's texts and saves a PNG
 * under target/phone/. Run: mvn -B test -Dtest=PhoneRun [-Dphone.script=stubs/phone/example.steps]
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
    private int shot;

    @Test
    public void run() throws Exception {
        StubServer server = ServerRule.server();
        server.verbose = true;
        System.out.println("phone: server stand-in at " + server.url() + " (photovoltaic.server)");
        app = RuntimeEnvironment.getApplication();
        String script = System.getProperty("phone.script", "");
        List<String> steps = script.isEmpty() ? Collections.singletonList("wait 3")
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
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
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            c.pause().stop().destroy();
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
            case "wait":
                settle((long) (Double.parseDouble(w[1]) * 1000));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + w[0] + " (tap, type, pick, back, wait)");
        }
    }

    /**
     * Row n (0-based) of a list, grid or RecyclerView (a list row with its own click listener takes the click, as
     * under a finger); page n of a ViewPager; else child n of a view group (tabs).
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
            click(holder.itemView);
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
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), id, found);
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

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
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
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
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
                String name = v.getClass().getSimpleName();
                try {
                    name = v.getId() == View.NO_ID ? name : app.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException noName) {
                    // a generated id has no name
                }
                System.out.println("   [" + name + "] " + text.toString().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
