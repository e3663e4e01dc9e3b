/*
 * Screen for booking a lesson with a foreign teacher: it shows recommended teachers and voice
 * actors in two three-column grids and collects four choices (language, level, time and lesson)
 * before asking the presenter to place the order. Language and level options are fetched from the
 * presenter on first tap and come back through setLessonLanguage and setLessonLevel, which build
 * the wheel dialogs. Picks from the dialogs return through onCallback, keyed by the type codes 1,
 * 2 and 3. The lesson is picked in OrderLessonListActivity, which needs language and level first
 * and returns through onActivityResult with request code 4. A successful order sets RESULT_OK and
 * closes the screen.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.activity.MoreUserGridActivity;
import cn.melvirio.ggft.activity.SaoYiSaoActivity;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.adapter.UserGridAdapter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.bean.LessonLevel;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.dialog.DatePickerDialog;
import cn.melvirio.ggft.dialog.StringWheelDialog;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.presenter.OrderLessonPresenter;
import cn.melvirio.ggft.stu.view.OrderLessonView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约外教
 */
public class OrderLessonActivity extends AbsBaseActivity<OrderLessonPresenter>
        implements OrderLessonView, View.OnClickListener, OnCallbackListener {

    private RecyclerView rv_tch;
    private RecyclerView rv_voice;
    private TextView tv_more_tch;
    private TextView tv_more_voice;
    private TextView tv_choose_language;
    private TextView tv_choose_level;
    private TextView tv_choose_time;
    private TextView tv_choose_lesson;
    private TextView tv_order_lesson;
    /**
     * Kept alongside the language dialog so that a wheel position can be mapped back to a language
     * id in onCallback; it is assigned only when a non-empty list arrives.
     */
    private List<LessonLanguage> datasLanguage;
    private StringWheelDialog dialogLanguage;
    /**
     * Kept alongside the level dialog so that a wheel position can be mapped back to a level value
     * in onCallback; it is assigned only when a non-empty list arrives.
     */
    private List<LessonLevel> datasLevel;
    private StringWheelDialog dialogLevel;
    private DatePickerDialog dialogTime;
    /**
     * Selection state in which an empty value means not chosen. TextUtils.isEmpty tests these
     * fields before the lesson picker opens or the order request is sent, and it treats null the
     * same as empty.
     */
    private String language_id = "";
    private String level_id = "";
    private String time = "";
    private String lesson_id = "";
    /**
     * ware_id arrives with lesson_id from the lesson list result and is sent with the order, but
     * it is not checked before ordering.
     */
    private String ware_id = "";

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(R.string.order_lesson_title))
                .setTitleBold()
                .setMenuImage(R.drawable.ic_sao)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {// 扫一扫

                    @Override
                    public void onClickMenu(View v) {
                        // Scanning is offered only to logged-in users; anyone else is sent to the
                        // login screen instead.
                        if (isLogin()) {
                            startActivity(new Intent(mActivity, SaoYiSaoActivity.class));
                        } else {
                            toLoginActivity();
                        }
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_lesson);
    }

    @Override
    public void initView() {
        rv_tch = findViewById(R.id.rv_tch);
        rv_voice = findViewById(R.id.rv_voice);
        tv_more_tch = findViewById(R.id.tv_more_tch);
        tv_more_voice = findViewById(R.id.tv_more_voice);
        tv_choose_language = findViewById(R.id.tv_choose_language);
        tv_choose_level = findViewById(R.id.tv_choose_level);
        tv_choose_time = findViewById(R.id.tv_choose_time);
        tv_choose_lesson = findViewById(R.id.tv_choose_lesson);
        tv_order_lesson = findViewById(R.id.tv_order_lesson);

        // Both recommendation grids use three columns.
        rv_tch.setLayoutManager(new GridLayoutManager(mActivity, 3));
        rv_voice.setLayoutManager(new GridLayoutManager(mActivity, 3));
        tv_more_tch.setOnClickListener(this);
        tv_more_voice.setOnClickListener(this);
        tv_choose_language.setOnClickListener(this);
        tv_choose_level.setOnClickListener(this);
        tv_choose_time.setOnClickListener(this);
        tv_choose_lesson.setOnClickListener(this);
        tv_order_lesson.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two extras tell the shared grid screen which list to show: teachers use userType
            // 0 and type 1, voice actors use userType 1 and type 2.
            case R.id.tv_more_tch:// 查看更多外教
                startActivity(new Intent(mActivity, MoreUserGridActivity.class)
                        .putExtra("userType", 0).putExtra("type", 1));
                break;
            case R.id.tv_more_voice:// 查看更多声优
                startActivity(new Intent(mActivity, MoreUserGridActivity.class)
                        .putExtra("userType", 1).putExtra("type", 2));
                break;
            case R.id.tv_choose_language:// 选择我要学习的语种
                // The dialog is built lazily. The first tap only requests the languages, and
                // setLessonLanguage both creates and shows the dialog when they arrive; later taps
                // reuse it. If the response was empty the dialog stays null, so the next tap
                // requests again.
                if (dialogLanguage == null) {
                    mPresenter.getLessonLanguage();
                } else {
                    dialogLanguage.showDialog();
                }
                break;
            case R.id.tv_choose_level:// 选择我的程度
                // Same lazy pattern as the language dialog, completed by setLessonLevel.
                if (dialogLevel == null) {
                    mPresenter.getLessonLevel();
                } else {
                    dialogLevel.showDialog();
                }
                break;
            case R.id.tv_choose_time:// 选择预定时间
                if (dialogTime == null) {
                    // The 3 is the callback type that onCallback treats as a time pick, and
                    // precise time lets the picker go down to the hour.
                    dialogTime = new DatePickerDialog(mActivity, this, 3);
                    dialogTime.setCanShowPreciseTime(true);// 显示到小时
                }
                // The bounds are reset on every tap. The earliest selectable moment is therefore
                // the current time, the latest is 3650 days ahead, and the picker opens on now.
                Calendar calendar = Calendar.getInstance();
                dialogTime.initData(calendar.getTimeInMillis(), AtyUtils
                        .getDateAfter(new Date(), 3650).getTime());
                dialogTime.showDatePickerDialog(
                        getString(R.string.order_lesson_i_time),
                        calendar.getTimeInMillis());
                break;
            case R.id.tv_choose_lesson:// 选择预定课程
                // The lesson list is filtered by language and level, so both must be chosen first.
                // Only the first missing one is reported. The request code 4 is what
                // onActivityResult matches.
                if (TextUtils.isEmpty(language_id)) {
                    AtyUtils.showShort(mActivity,
                            R.string.order_lesson_choose_language, false);
                } else if (TextUtils.isEmpty(level_id)) {
                    AtyUtils.showShort(mActivity,
                            R.string.order_lesson_choose_level, false);
                } else {
                    startActivityForResult(new Intent(mActivity,
                            OrderLessonListActivity.class).putExtra(
                            "language_id", language_id).putExtra("level_id",
                            level_id), 4);
                }
                break;
            case R.id.tv_order_lesson:// 确定预约课程
                // Login is checked before any field. The four choices are then checked in form
                // order, and the toast names only the first missing one. The presenter places the
                // order only when all four are set, and its success lands in orderLessonSuccess.
                if (isLogin()) {
                    if (TextUtils.isEmpty(language_id)) {
                        AtyUtils.showShort(mActivity,
                                R.string.order_lesson_choose_language, false);
                    } else if (TextUtils.isEmpty(level_id)) {
                        AtyUtils.showShort(mActivity,
                                R.string.order_lesson_choose_level, false);
                    } else if (TextUtils.isEmpty(time)) {
                        AtyUtils.showShort(mActivity,
                                R.string.order_lesson_choose_time, false);
                    } else if (TextUtils.isEmpty(lesson_id)) {
                        AtyUtils.showShort(mActivity,
                                R.string.order_lesson_choose_lesson, false);
                    } else {
                        mPresenter.orderLesson(language_id, level_id, time,
                                lesson_id, ware_id);
                    }
                } else {
                    toLoginActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public OrderLessonPresenter initPresenter() {
        return new OrderLessonPresenter();
    }

    @Override
    public void onAttachView() {
        // Binds this activity as the presenter's view, so that results such as setRecommendTch and
        // setLessonLanguage are delivered here.
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // 查询推荐外教和声优
        mPresenter.getRecommendTch();
        mPresenter.getRecommendVoice();
    }

    @Override
    public void setRecommendTch(final List<UserList> datas) {
        // The list is captured by the click listener, so a tapped position maps straight to that
        // user's id. Teacher details open with type 0, while the voice grid below uses type 1.
        UserGridAdapter adapter = new UserGridAdapter(R.layout.item_user_grid2,
                datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v,
                                    int position) {
                startActivity(new Intent(mActivity, UserDetailsActivity.class)
                        .putExtra("type", 0).putExtra("id",
                                datas.get(position).id));
            }
        });
        rv_tch.setAdapter(adapter);
    }

    @Override
    public void setRecommendVoice(final List<UserList> datas) {
        UserGridAdapter adapter = new UserGridAdapter(R.layout.item_user_grid2,
                datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v,
                                    int position) {
                startActivity(new Intent(mActivity, UserDetailsActivity.class)
                        .putExtra("type", 1).putExtra("id",
                                datas.get(position).id));
            }
        });
        rv_voice.setAdapter(adapter);
    }

    @Override
    public void setLessonLanguage(List<LessonLanguage> datas) {
        // A null or empty list leaves dialogLanguage null, so no dialog appears and the next tap
        // on the language row fetches again.
        if (datas != null && datas.size() > 0) {
            datasLanguage = datas;
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < datas.size(); i++) {
                list.add(datas.get(i).name);
            }
            // Callback type 1 marks language picks. The wheel lists names in the same order as
            // datasLanguage, so the picked position indexes both.
            dialogLanguage = new StringWheelDialog(mActivity, this, 1);
            dialogLanguage.showStringWheelDialog(
                    getString(R.string.order_lesson_i_want), list);
        }
    }

    @Override
    public void setLessonLevel(List<LessonLevel> datas) {
        if (datas != null && datas.size() > 0) {
            datasLevel = datas;
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < datas.size(); i++) {
                list.add(datas.get(i).label);
            }
            // Levels are shown by label, but onCallback stores the matching value field; callback
            // type 2 marks level picks.
            dialogLevel = new StringWheelDialog(mActivity, this, 2);
            dialogLevel.showStringWheelDialog(
                    getString(R.string.order_lesson_i_level), list);
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // Type 3 comes from the time picker, whose first argument is the chosen time text; ":00"
        // is appended before it is stored and shown.
        if (type == 3) {
            time = (String) obj[0] + ":00";
            tv_choose_time.setText(time);
        } else {
            // The wheel dialogs pass the chosen position first and then its display text.
            int position = (Integer) obj[0];
            String content = (String) obj[1];
            if (type == 1) {
                language_id = datasLanguage.get(position).id;
                tv_choose_language.setText(content);
                // The lesson was chosen from a list filtered by the old language, so it and its
                // ware id are cleared, which forces a new pick.
                lesson_id = "";
                ware_id = "";
                tv_choose_lesson.setText(null);
            } else if (type == 2) {
                level_id = datasLevel.get(position).value;
                tv_choose_level.setText(content);
                // Cleared for the same reason as on a language change, since the lesson list also
                // depends on the level.
                lesson_id = "";
                ware_id = "";
                tv_choose_lesson.setText(null);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getFormatData(String time) {
        String valTime = "";
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        try {
            Date date = fromFormat.parse(time);
            valTime = toFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择我预订的课程
        if (requestCode == 4 && resultCode == RESULT_OK
                && data != null) {
            // Only a successful return from the lesson list (request code 4 with data) replaces
            // the lesson; a cancelled pick keeps the previous choice.
            lesson_id = data.getStringExtra("lesson_id");
            ware_id = data.getStringExtra("ware_id");
            tv_choose_lesson.setText(data.getStringExtra("lesson_name"));
        }
    }

    @Override
    public void orderLessonSuccess() {
        // Tells the calling screen that a booking was made before this one closes.
        setResult(RESULT_OK);
        finish();
    }
}
