/*
 * Shows the signed-in user's study profile, their evaluations and their lesson list, all requested
 * through UserStudyMsgPresenter for API.getUserId(). initData issues the three requests, and the
 * UserStudyMsgView setters (setStudyMsg, setEvaluateList, setLessonList) fill the views looked up
 * in initView. Each setter touches only its own views, so the three results do not depend on one
 * another. The title bar's edit menu opens EditMyStudyMsgActivity with the current profile as
 * request 1, and a successful result reloads only the profile.
 */
package cn.melvirio.ggft.stu.ui.fourth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.activity.MoreEvaluateListActivity;
import cn.melvirio.ggft.adapter.EvaluateListAdapter;
import cn.melvirio.ggft.adapter.LessonListAdapter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.bean.StudyMsg;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.UserStudyMsgPresenter;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.view.UserStudyMsgView;

import java.util.List;

public class MyStudyMsgActivity extends AbsBaseActivity<UserStudyMsgPresenter> implements UserStudyMsgView {

    /**
     * Last profile given to setStudyMsg. It is the object handed to the editor, so opening the
     * editor before the first response passes null under "msg".
     */
    private StudyMsg msg;
    private TextView tv_study_name, tv_study_mother_tongue, tv_study_want, tv_study_level,
            tv_study_direction, tv_study_purpose, tv_evaluate_count, tv_more;
    private RecyclerView rv_evaluate, rv_lesson;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar
                .Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(R.string.study_msg_title))
                .setTitleBold()
                .setMenuImage(R.drawable.icon_edit)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // Request code 1 must match the check in onActivityResult, or the edited
                        // profile is never reloaded.
                        startActivityForResult(new Intent(mActivity, EditMyStudyMsgActivity.class)
                                .putExtra("msg", msg), 1);
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_study_msg);
    }

    @Override
    public void initView() {
        tv_study_name = findViewById(R.id.tv_study_name);
        tv_study_mother_tongue = findViewById(R.id.tv_study_mother_tongue);
        tv_study_want = findViewById(R.id.tv_study_want);
        tv_study_level = findViewById(R.id.tv_study_level);
        tv_study_direction = findViewById(R.id.tv_study_direction);
        tv_study_purpose = findViewById(R.id.tv_study_purpose);
        tv_evaluate_count = findViewById(R.id.tv_evaluate_count);
        tv_more = findViewById(R.id.tv_more);
        rv_evaluate = findViewById(R.id.rv_evaluate);
        rv_evaluate.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_lesson = findViewById(R.id.rv_lesson);
        rv_lesson.setLayoutManager(new LinearLayoutManager(mActivity));
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full evaluation list with type 3 and the current user's id.
                startActivity(new Intent(mActivity, MoreEvaluateListActivity.class)
                        .putExtra("type", 3).putExtra("id", API.getUserId()));
            }
        });
    }

    @Override
    public UserStudyMsgPresenter initPresenter() {
        return new UserStudyMsgPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getStudyMsg(API.getUserId());
        mPresenter.getEvaluateList(API.getUserId());
        mPresenter.getLessonList(API.getUserId());
    }

    @Override
    public void setStudyMsg(StudyMsg msg) {
        this.msg = msg;
        // A null profile still clears the msg field, but the labels keep whatever text they showed
        // before.
        if (msg != null) {
            tv_study_name.setText(msg.memberName);
            // Any nested object may be absent, and setText(null) shows empty text, so a missing
            // language, grade or category leaves that row blank.
            tv_study_mother_tongue.setText(msg.sysLanguage1 == null ? null : msg.sysLanguage1.languageName);
            tv_study_want.setText(msg.sysLanguage2 == null ? null : msg.sysLanguage2.languageName);
            tv_study_level.setText(msg.memberGrade == null ? null : msg.memberGrade.label);
            tv_study_direction.setText(msg.sysCourseCategory == null ? null : msg.sysCourseCategory.name);
            tv_study_purpose.setText(msg.learningGoals);
        }
    }

    @Override
    public void setEvaluateList(int evaluate_num, List<EvaluateList> datas) {
        // The count is always written, for example 5 becomes "(5)", even when the list below is
        // empty.
        tv_evaluate_count.setText("(" + evaluate_num + ")");
        // For a null or empty list no adapter is set, so any previously shown evaluations stay on
        // screen.
        if (datas != null && datas.size() > 0) {
            rv_evaluate.setAdapter(new EvaluateListAdapter(R.layout.item_evaluate_list, datas));
        }
    }

    @Override
    public void setLessonList(List<LessonList> datas) {
        // Same rule as the evaluations: an empty result keeps the old lesson adapter.
        if (datas != null && datas.size() > 0) {
            rv_lesson.setAdapter(new LessonListAdapter(R.layout.item_lesson_list, datas, 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's request 1 that ends with RESULT_OK and a non-null intent triggers
        // a reload. Evaluations and lessons are not reloaded here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            mPresenter.getStudyMsg(API.getUserId());
        }
    }
}
