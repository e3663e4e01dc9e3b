package cn.melvirio.ggft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AccountEndpoints;
import cn.melvirio.ggft.activity.SearchCountryActivity;
import cn.melvirio.ggft.widget.VoiceRecordPlayView;
import backend.Store;
import backend.StubServer;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.bean.UserInfo;
import com.alibaba.fastjson.JSON;
import com.tencent.TIMServer;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ticsdk.TICManager;
import com.android.volley.RequestQueue;
import zm.http.volley.ZmVolley;

/** Base of the screen tests: the backend stand-in runs with a fresh store, the app's preferences are empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** Volley requests queued and not yet finished (delivered on the main looper). */
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void startBackend() {
        StubServer.start();
        Store.reset();
        TIMServer.reset();
        app = RuntimeEnvironment.getApplication();
        ZmVolley.getQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
        String[] prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs").list();
        for (String p : prefs == null ? new String[0] : prefs) {
            app.getSharedPreferences(p.replaceFirst("\\.xml$", ""), 0).edit().clear().commit();
        }
    }

    /** What LoginActivity.loginSuccess leaves behind for a seeded user: its SpUtils keys, userProvider, IM login, is_login. */
    protected void loginAs(String userId) {
        UserInfo user = JSON.parseObject(AccountEndpoints.userInfo(Store.byId("users", userId)).toJSONString(), UserInfo.class);
        user.saveUserInfo(app);
        SpUtils.putData(app, "user_chat_name", userId);
        SpUtils.putData(app, "user_chat_pwd", "sig-" + userId);
        SpUtils.putData(app, "is_login", true);
        TICManager.getInstance().login(userId, "sig-" + userId, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                fail("IM login of " + userId + ": " + errMsg);
            }
        });
        settle();
    }

    /**
     * Runs the main looper until it is idle, no Volley request is outstanding and the server has had no request for
     * 200 ms (fails after 15 s).
     */
    protected void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis(), calm = start;
        while (true) {
            if (!looper.isIdle()) {
                looper.idle();
                calm = System.currentTimeMillis();
            }
            long now = System.currentTimeMillis();
            if (Math.min(now - calm, StubServer.idleMillis()) >= 200 && pending.get() == 0 && looper.isIdle()) return;
            if (now - start > 15000) fail("app and backend did not settle within 15 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity as the app does (create, start, resume, visible) and settles. */
    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        screens.add(0, screen);
        settle();
        return screen.get();
    }

    /**
     * Destroys the screens the test started: their views leave the window, so what is still running for them (such as a
     * code button's 60 s countdown Timer) no longer reaches the main looper of the next test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                screen.destroy();
            }
        }
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Clicks the menu of the screen's DefaultTitlebar. */
    protected void clickMenu(Activity a) {
        ViewGroup root = (ViewGroup) a.findViewById(R.id.fl_fragment).getParent();
        ((DefaultTitlebar) root.getChildAt(0)).tv_menu.performClick();
        settle();
    }

    /** Clicks the view id in the dialog shown last. */
    protected void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Hands child's result (as set when it finished) to parent, which started it with startActivityForResult(started, ..). */
    protected void returnResult(Activity child, Activity parent, Intent started) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Asserts that started (an Intent or null) opens the activity c. */
    protected static void assertOpens(Class<?> c, Intent started) {
        assertEquals(c.getName(), started == null ? null : started.getComponent().getClassName());
    }

    /** Taps id, which opens SearchCountryActivity, and answers it with the row (id, name). */
    protected void pick(Activity a, int id, String pickedId, String name) {
        click(a, id);
        Intent search = nextStarted(a);
        assertOpens(SearchCountryActivity.class, search);
        shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("id", pickedId).putExtra("name", name));
        settle();
    }

    /**
     * Holds the intro screen's record button for seconds; the recorder stand-in writes nothing, so the test writes
     * what it would have recorded (6 bytes).
     */
    protected void recordVoice(Activity a, int seconds) throws IOException {
        long t = SystemClock.uptimeMillis();
        a.findViewById(R.id.voiceRecorderView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        a.findViewById(R.id.voiceRecorderView).dispatchTouchEvent(MotionEvent.obtain(t, t + seconds * 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        try (FileOutputStream out = new FileOutputStream(((VoiceRecordPlayView) a.findViewById(R.id.voiceRecordPlayView)).getVoiceFilePath())) {
            out.write(new byte[] { 35, 33, 65, 77, 82, 10 });
        }
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity that a started (and forgets it), or null. */
    protected Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
