/*
 * Abstract base for image screens that watches the chat connection, handles forced logout, shows
 * the finish-lesson dialog, runs a verification-code countdown and refreshes the teacher
 * application status. onCreate and onResume register the instance as the TIMManager connection
 * listener. The static connListener records the most recently resumed instance, so only that one
 * clears the listener in onDestroy. A disconnect with code 6208, or the local other-device
 * broadcast, goes from onDisconnected through a TIC logout, and for teachers a server logout
 * request, to logout, which wipes stored user data and ends the process. The local broadcast
 * receiver is registered in onResume and unregistered in onStop.
 */
package cn.melvirio.ggft.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfImageActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.AddEvaluateActivity;
import cn.melvirio.ggft.activity.LoginActivity;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.bean.ApplyResult;
import cn.melvirio.ggft.language.MultiLanguageUtil;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.share.ShareSdkUtils;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.VolleyError;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ticsdk.TICManager;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Subclasses supply the presenter type P and can override classesEndSuccess and toLoginSuccess to
 * act after a lesson ends or a login returns.
 */
public abstract class AbsBaseImageActivity<P extends BasePresenter> extends AfImageActivity<P> implements ILoginView,
        TIMConnListener {

    /**
     * Local broadcast action that opens the finish-lesson dialog; the receiver reads an int extra
     * "type" (default 0) and a String extra "id".
     */
    public static final String ACTION_FINISH_LIVE_CLASS = "action_finish_live_class";
    /**
     * Local broadcast action handled as if the chat connection dropped with code 6208, which
     * starts the forced logout.
     */
    public static final String ACTION_USER_LOGIN_OTHER_DEVICE = "action_user_login_other_device";

    // 教师申请审核状态
    public int HwjSysTeacherApply;
    // 语伴申请审核状态
    public int LanguagePartnerApply;
    // 聊天连接监听所在的界面（最近回到前台的），销毁时由它清除
    private static AbsBaseImageActivity<?> connListener;

    /**
     * Required by TIMConnListener; nothing is done here.
     */
    @Override
    public void onWifiNeedAuth(String name) {
    }

    @Override
    public void onConnected() {
        AtyUtils.i("聊天连接", "连接正常");
    }

    /**
     * Every disconnect is logged, but only code 6208 leads to logout. Both TIC logout callbacks
     * take the same path, so the local logout happens whether the TIC logout succeeds or fails.
     */
    @Override
    public void onDisconnected(int code, String errorMsg) {
        AtyUtils.i("聊天连接", "连接断开");
        AtyUtils.i("聊天连接", "错误码：" + code);
        AtyUtils.i("聊天连接", "错误信息：" + errorMsg);

        // 解决同时登录的问题
        if (code == 6208) {
            TICManager.getInstance().logout(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // loginType 1 first sends the teacher logout request; any other value goes
                    // straight to logout.
                    if (AbsApplication.loginType == 1) {
                        logoutTch();
                    } else {
                        logout();
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    if (AbsApplication.loginType == 1) {
                        logoutTch();
                    } else {
                        logout();
                    }
                }
            });
        }
    }

    /**
     * Posts memberId and loginType 1 to the member logout endpoint. Both the response and error
     * listeners call logout, so local cleanup runs whatever the outcome. onSuccessResponse stays
     * empty because the work is done in onResponse after super.
     */
    private void logoutTch() {
        Map<String, String> params = API.getParams("memberId", API.getUserId());
        params.put("loginType", "1");
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysMember/memberLogout", params,
                new VolleySuccessListener(this, "退出教师") {
            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                logout();
            }
        }, new VolleyErrorListener(this, "退出教师") {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                logout();
            }
        }), REQUEST_TAG);
    }

    /**
     * Stored data is cleared before the dialog, so the account is already gone even if the user
     * never taps it. In the foreground a non-cancelable dialog offers only the confirm path to
     * exit; in the background the process exits at once.
     */
    private void logout() {
        clearUserData();
        if (AtyUtils.isAppRunningForeground(mActivity)) {
            DefaultHintDialog confirmDialog = new DefaultHintDialog(mActivity);
            confirmDialog.dialog.setCancelable(false);
            confirmDialog.showHintDialog1(getString(R.string.exit_confirm), getString(R.string.exit_title),
                    getString(R.string.exit_notice), new ConfirmHintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            exit();
                        }
                    });
        } else {
            exit();
        }
    }

    /**
     * Clears the push alias, logs out each third-party platform whose flag is stored as true, then
     * clears the preferences. The flags must be read before clearData, because afterwards they
     * would fall back to false.
     */
    protected void clearUserData() {
        JPushInterface.setAliasAndTags(this, "", null, null);
        boolean isLoginQQ = (boolean) SpUtils.getData(mActivity, "is_login_qq", false);
        if (isLoginQQ) {
            ShareSdkUtils.thirdLogout(QQ.NAME);
        }
        boolean isLoginWx = (boolean) SpUtils.getData(mActivity, "is_login_wx", false);
        if (isLoginWx) {
            ShareSdkUtils.thirdLogout(Wechat.NAME);
        }
        boolean isLoginSina = (boolean) SpUtils.getData(mActivity, "is_login_sina", false);
        if (isLoginSina) {
            ShareSdkUtils.thirdLogout(SinaWeibo.NAME);
        }
        SpUtils.clearData(mActivity);
    }

    /**
     * Finishes all activities tracked by AtyManager, then ends the process.
     */
    private void exit() {
        AtyManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.gc();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance takes over the single TIMManager connection listener.
        TIMManager.getInstance().setConnectionListener(this);
    }

    /**
     * Non-null while a finish-lesson dialog exists; the dismiss listener resets it, which stops
     * repeated broadcasts from stacking dialogs.
     */
    protected DefaultHintDialog dialogFinishLesson;

    /**
     * Type 0 asks for confirmation and then opens AddEvaluateActivity with type 1 and the id. Type
     * 1 asks for confirmation and then calls finishWare. Other types create the dialog but show
     * nothing.
     */
    protected void finishLesson(int type, final String id) {
        if (dialogFinishLesson == null) {
            dialogFinishLesson = new DefaultHintDialog(mActivity);
            dialogFinishLesson.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogFinishLesson = null;
                }
            });
            if (type == 0) {
                dialogFinishLesson.showHintDialog2(getString(R.string.confirm_finish_lesson1),
                        new ConfirmHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                startActivity(new Intent(mActivity, AddEvaluateActivity.class).putExtra("type", 1)
                                        .putExtra("id", id));
                            }
                        });
            } else if (type == 1) {
                dialogFinishLesson.showHintDialog1(getString(R.string.confirm_finish_lesson2),
                        new ConfirmHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                finishWare(id);
                            }
                        });
            }
        }
    }

    /**
     * A null or empty id does nothing. Otherwise it shows a loading view and posts the id to the
     * class-end endpoint. On success classesEndSuccess runs; on error the listener gets the
     * failure text.
     */
    protected void finishWare(String id) {
        if (!TextUtils.isEmpty(id)) {
            showLoading(getString(R.string.confirm_finish_lesson_ing));
            Map<String, String> params = API.getParams();
            params.put("id", id);
            ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjMemberAppoint/classesEnd", params,
                    new VolleySuccessListener(this, "结束课程", 3) {

                @Override
                public void onSuccessResponse(String result) {
                    classesEndSuccess();
                }
            }, new VolleyErrorListener(this, "结束课程", getString(R.string.confirm_finish_lesson_failed))), REQUEST_TAG);
        }
    }

    /**
     * Empty here; subclasses override it to react after the class-end request succeeds.
     */
    protected void classesEndSuccess() {

    }

    @Override
    protected void onDestroy() {
        // Only the instance recorded as the latest resumed listener clears it, so destroying an
        // older activity does not remove a newer screen's listener.
        if (connListener == this) {
            TIMManager.getInstance().setConnectionListener(null);
            connListener = null;
        }
        // Stops a running countdown so its tasks no longer post to this destroyed screen's view.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the activity uses the language chosen through
        // MultiLanguageUtil.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    @Override
    public boolean isLogin() {
        return API.isLogin();
    }

    @Override
    public void toLoginActivity() {
        // 998 is the request code matched in onActivityResult.
        startActivityForResult(new Intent(mActivity, LoginActivity.class), 998);
    }

    /**
     * Empty here; subclasses override it to use the login result.
     */
    @Override
    public void toLoginSuccess(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data reaches toLoginSuccess; cancelled or empty results are
        // ignored.
        if (requestCode == 998 && resultCode == RESULT_OK) {
            if (data != null) {
                toLoginSuccess(data);
            }
        }
    }

    /**
     * Seconds left in the countdown; it is read and decremented on the UI thread inside the posted
     * runnable.
     */
    protected int time;

    // 验证码倒计时，界面销毁时停止
    protected Timer timer;

    /**
     * Starts only when the view currently shows the normal text, so a tap during a running
     * countdown is ignored. Each second the label shows format with the remaining count, 60, 59,
     * down to 1. On the tick after that, time is 0, so the normal text, theme color and enabled
     * state come back and the timer is cancelled. The count is passed as a string, so format needs
     * a %s placeholder.
     */
    protected void countDown(final TextView textView, final String normal, final String format) {
        if (textView == null || normal == null || format == null || !normal.equals(textView.getText().toString().trim())) {
            return;
        }
        time = 60;
        textView.setEnabled(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so view changes are posted to the UI thread.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (time <= 0) {
                            textView.setEnabled(true);
                            textView.setText(normal);
                            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                            timer.cancel();
                        } else {
                            textView.setEnabled(false);
                            textView.setText(String.format(format, Integer.toString(time--)));
                            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextHint));
                        }
                    }
                });
            }
        }, 1000L, 1000L);
    }

    @Override
    protected void onResume() {
        // The listener is taken again on every resume, and this instance is recorded so the right
        // one clears it on destroy.
        TIMManager.getInstance().setConnectionListener(this);
        connListener = this;
        initReceiver();
        super.onResume();
        // The application status is refreshed on every resume.
        applyTeacherResult();
    }

    /**
     * Reuses the manager and filter when they exist; it registers only when receiver is null.
     */
    private void initReceiver() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_FINISH_LIVE_CLASS);
            intentFilter.addAction(ACTION_USER_LOGIN_OTHER_DEVICE);
        }
        // onStop 注销后 receiver 为 null；只暂停未停止时已注册，不再重复注册
        if (receiver == null) {
            receiver = new MyActivityReceiver();
            broadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    protected LocalBroadcastManager broadcastManager;
    protected IntentFilter intentFilter;
    protected MyActivityReceiver receiver;

    /**
     * An inner class so it can call finishLesson and onDisconnected on the owning activity.
     */
    public class MyActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action, ACTION_FINISH_LIVE_CLASS)) {
                    int type = intent.getIntExtra("type", 0);
                    String id = intent.getStringExtra("id");
                    finishLesson(type, id);
                } else if (TextUtils.equals(action, ACTION_USER_LOGIN_OTHER_DEVICE)) {
                    // The message is empty because the broadcast carries only the action.
                    onDisconnected(6208, "");
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Both manager and receiver are nulled so the next initReceiver creates and registers a
        // fresh receiver.
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
            broadcastManager = null;
            receiver = null;
        }
        super.onStop();
    }

    /**
     * Both statuses are set to 2 before the request, so they stay 2 if it fails or returns no
     * items; otherwise the first item's values replace them. The reply is asynchronous, so code
     * that reads these fields right after onResume may still see 2.
     */
    private void applyTeacherResult() {
        HwjSysTeacherApply = 2;
        LanguagePartnerApply = 2;
        Map<String, String> params = API.getParams("id", API.getUserId());
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjSysTeacherApply/applyResult", params,
                new VolleyDatasListener<ApplyResult>(this, "审核状态", ApplyResult.class) {
            @Override
            public void onDatasResponse(List<ApplyResult> datas) {
                if (datas != null && datas.size() > 0) {
                    ApplyResult data = datas.get(0);
                    HwjSysTeacherApply = data.HwjSysTeacherApply;
                    LanguagePartnerApply = data.LanguagePartnerApply;
                }
            }
        }, new VolleyErrorListener(this, "审核状态")));
    }

}
