/*
 * Holds the process-wide whiteboard SDK state in a lazily created singleton: the application
 * context and app id, plus the server base URLs that other SDK code reads. init must run before
 * any code that calls getContext, because the context is set only there. It starts reporting,
 * logging and the whiteboard manager, in that order. Main-thread helpers post work through one
 * Handler, and uninit releases reporting and the whiteboard manager.
 */
package com.tencent.boardsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.common.log.LogHelper;
import com.tencent.boardsdk.common.log.Logger;
import com.tencent.boardsdk.common.reporter.ReportEvent;
import com.tencent.boardsdk.common.reporter.Reporter;

/**
 * 白板SDK对外Facade类
 */
public class BoardSDK {
    public static final String VERSION = "1.7.0.3";
    public static final String TAG = "BoardSDK";

    private static final String WB_SERVER_TEST    = "https://api-test.board.example/v4/ilvb_test/";
    private static final String WB_SERVER_RELEASE = "https://api.board.example/v4/ilvb_edu/";

    private static final String WB_COS_SERVER_TEST    = "https://cos-test.board.example/v4/ilvb_cos_test/";
    private static final String WB_COS_SERVER_RELEASE = "https://cos.board.example/v4/ilvb_cos/";

    private static final byte[] SYNC = new byte[1];
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile BoardSDK instance = null;
    private Handler mainHandler = null;

    private Context context;
    private int appId;

    /**
     * Static and mutable: enableTestEnv switches both fields together, and only code that reads
     * them afterwards sees the change.
     */
    public static String WB_SERVER     = WB_SERVER_RELEASE;
    public static String WB_COS_SERVER = WB_COS_SERVER_RELEASE;

    public static BoardSDK getInstance() {
        if (null == instance) {
            synchronized (SYNC) {
                if (null == instance) {
                    instance = new BoardSDK();
                }
            }
        }
        return instance;
    }

    private BoardSDK() {
    }

    public void enableTestEnv(boolean enable) {
        WB_SERVER     = enable ? WB_SERVER_TEST : WB_SERVER_RELEASE;
        WB_COS_SERVER = enable ? WB_COS_SERVER_TEST : WB_COS_SERVER_RELEASE;
        Logger.i(TAG, "BoardSDK::enableTestEnv:" + enable + " server url: " + WB_SERVER);
    }

    public int getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 初始化白板SDK
     * @param context 上下文
     * @param appId 应用的appid
     */
    public void init(Context context, int appId) {
        // Keeps the application context, so getContext never returns a caller's Activity; Reporter
        // and LogHelper below still receive the original argument.
        this.context = context.getApplicationContext();
        this.appId   = appId;

        Reporter.getInstance().init(context);
        LogHelper.init(context);
        WhiteboardManager.getInstance().init(this.context, WhiteboardManager.getInstance().getConfig());
        Reporter.getInstance().report(new ReportEvent("initsdk", 0, "BoardSDK version: "+ VERSION, ""));
        // Created after the init event is reported; runOnMainThread also creates it on demand, so
        // posting works even before init.
        mainHandler = new Handler(Looper.getMainLooper());
        Logger.i(TAG, "init: appId = " + appId + " VERSION = " + VERSION);
    }

    public boolean runOnMainThread(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        // Returns false when the main looper cannot accept the message, as Handler.post does.
        return mainHandler.post(runnable);
    }

    public boolean runOnMainThread(Runnable runnable, long delay) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler.postDelayed(runnable, delay);
    }

    public void uninit() {
        Reporter.getInstance().release();
        // The listener is cleared before the manager is released; context and appId are kept, so
        // getContext still returns the old value after uninit.
        WhiteboardManager.getInstance().setEventListener(null);
        WhiteboardManager.getInstance().release();
    }

}
