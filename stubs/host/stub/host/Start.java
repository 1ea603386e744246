/*
 * Host stand-in run by ./start: Robolectric plays the Android host, this class plays the page and
 * the user. It starts the server stand-in and MainActivity, reads one command a line from standard
 * input (see README) and prints, as they happen, each URL loaded into the page, each toast, each
 * dialog shown and each activity started. A started activity is launched and becomes the front
 * window; when it finishes, its result goes back to the activity that started it. It drives the
 * app and computes nothing for it.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.policy.DecorView;
import com.xf.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class Start {
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<Activity, IntentForResult> startedBy = new HashMap<>();
    private int urls, toasts, dialogs;
    private long clock = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        StubServer.start();
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        activities.push(Robolectric.buildActivity(MainActivity.class).setup());
        while (!activities.isEmpty()) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            try {
                tick();
                if (line == null || line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                String[] cmd = line.trim().split(" ", 3);
                if (cmd[0].equals("quit")) {
                    return;
                }
                command(cmd);
                tick();
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
        }
    }

    private void command(String[] cmd) throws Exception {
        switch (cmd[0]) {
            case "js":
                com.tencent.smtt.sdk.WebView x5 = activities.getLast().get().findViewById(com.xf.main.R.id.tencent_webview);
                Object tsh5 = shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("TSH5");
                if (cmd.length > 2) {
                    tsh5.getClass().getMethod(cmd[1], String.class).invoke(tsh5, cmd[2]);
                } else {
                    tsh5.getClass().getMethod(cmd[1]).invoke(tsh5);
                }
                break;
            case "show":
                View root = frontWindow();
                View content = root.findViewById(android.R.id.content);
                Object owner = root instanceof DecorView
                        ? ((Window) ReflectionHelpers.getField(root, "mWindow")).getCallback() : root;
                System.out.println("window: " + owner.getClass().getName());
                print(content != null ? content : root, "  ");
                break;
            case "tap":
                View view = find(frontWindow(), cmd[1]);
                View item = view;
                while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
                    item = (View) item.getParent();
                }
                if (item.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) item.getParent();
                    int position = list.getPositionForView(item);
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                break;
            case "type":
                ((TextView) find(frontWindow(), cmd[1])).setText(cmd.length > 2 ? cmd[2] : "");
                break;
            case "back":
                View window = frontWindow();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                long end = System.currentTimeMillis() + Long.parseLong(cmd[1]);
                while (System.currentTimeMillis() < end && !activities.isEmpty()) {
                    Thread.sleep(20);
                    tick();
                }
                break;
            default:
                System.out.println("commands: js NAME [ARG], show, tap ID, type ID TEXT, back, wait MS, quit");
        }
    }

    /** Runs the main looper up to now (its clock follows real time), then reports what happened. */
    private void tick() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        List<String> loaded = RecordingWebView.urls;
        synchronized (loaded) {
            for (; urls < loaded.size(); urls++) {
                System.out.println("page: " + loaded.get(urls));
            }
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        List<Dialog> opened = ShadowDialog.getShownDialogs();
        for (; dialogs < opened.size(); dialogs++) {
            Dialog dialog = opened.get(dialogs);
            CharSequence title = shadowOf(dialog).getTitle();
            System.out.println("dialog: " + dialog.getClass().getName() + (title != null && title.length() > 0 ? " " + title : ""));
        }
        IntentForResult started;
        // Only starts made by the top activity are taken. A start requested by an activity
        // underneath waits until that activity reaches the top again, which is later than Android
        // would act on it.
        while (!activities.isEmpty() && (started = shadowOf(activities.peek().get()).getNextStartedActivityForResult()) != null) {
            launch(started);
        }
        // Only the top activity is checked here. An activity further down that calls finish()
        // stays alive until everything above it has gone, whereas Android destroys a finishing
        // background activity promptly.
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = activities.pop();
            Activity activity = done.get();
            int code = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            System.out.println("activity finished: " + activity.getClass().getName() + " result " + code
                    + " " + extras(data));
            done.pause().stop().destroy();
            IntentForResult request = startedBy.remove(activity);
            if (!activities.isEmpty()) {
                if (request != null && request.requestCode >= 0) {
                    shadowOf(activities.peek().get()).receiveResult(request.intent, code, data);
                }
                activities.peek().resume();
            }
        }
    }

    private void launch(IntentForResult started) {
        Intent intent = started.intent;
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        System.out.println("activity started: " + (name != null ? name : intent) + " request " + started.requestCode
                + " " + extras(intent));
        Class<?> type;
        try {
            // Unlike Android, which resolves an intent with no explicit component against the
            // installed apps' intent filters, this host only launches an intent that names an
            // activity class it can load. For any other intent, the start is printed and then
            // dropped: the caller stays in front and never gets a result.
            type = Class.forName(name);
        } catch (Exception e) {
            return;
        }
        // Unlike Android, which also stops an activity once an opaque one covers it, this host
        // only pauses the caller. A later return to it therefore just resumes it, with no restart
        // or start.
        activities.peek().pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        startedBy.put(next.get(), started);
        activities.push(next);
    }

    private static String extras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        StringBuilder text = new StringBuilder("{");
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(extras.get(key));
            }
        }
        return text.append('}').toString();
    }

    /** The last visible window added: the top dialog or popup, else the front activity. */
    private View frontWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).getVisibility() == View.VISIBLE) {
                return windows.get(i);
            }
        }
        return activities.peek().get().getWindow().getDecorView();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    private static void print(View view, String indent) {
        String id = idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + (id != null ? id : "-") + " " + view.getClass().getSimpleName() + text + " " + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The view with this id name, else the one showing this text. */
    private static View find(View root, String key) {
        View byText = null;
        Deque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (key.equals(idName(view))) {
                return view;
            }
            if (byText == null && view instanceof TextView && key.equals(((TextView) view).getText().toString())) {
                byText = view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        if (byText == null) {
            throw new IllegalArgumentException("no view " + key + " in the front window");
        }
        return byText;
    }
}
