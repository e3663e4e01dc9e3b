/*
 * Lists the user's courses (type 0) or courseware (type 1) in the paged list supplied by
 * LessonListFragment, with a three-button filter row added above it. The checked button sets
 * state, which setParams sends as queryType together with pageNo and a fixed pageSize of 10. Each
 * filter change, and each bus event with state 1, calls onRefresh. Row callbacks open the details
 * or evaluation screens, or post a finish request to stuEnd and refresh when it succeeds.
 */
package cn.melvirio.ggft.stu.ui.fourth.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.ggft.activity.AddEvaluateActivity;
import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.fragment.LessonListFragment;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;

import com.squareup.otto.Subscribe;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MyLessonListFragment extends LessonListFragment implements CompoundButton.OnCheckedChangeListener {

    private int type;//  0:我的课程  1:我的课件
    /**
     * queryType filter: 0, 1 or 2 for btn_type1, btn_type2 or btn_type3. It starts at 0 to match
     * btn_type1 being checked in initTopView.
     */
    private int state = 0;

    private View topView;
    private RadioButton btn_type1, btn_type2, btn_type3;

    /**
     * Leaves type at 0, so a fragment created this way shows courses.
     */
    public MyLessonListFragment() {
        super();
    }

    public MyLessonListFragment(int type) {
        super();
        this.type = type;
    }

    @Override
    public int initType() {
        return type;
    }

    @Override
    public String setUrl() {
        String url = null;
        // Any type other than 0 or 1 leaves the url null.
        switch (type) {
            case 0:
                url = "http://api.example/haowaijiao/app/hwjMemberAppoint/myCourse";
                break;
            case 1:
                url = "http://api.example/haowaijiao/app/hwjMemberAppoint/myCourseWare";
                break;
        }
        return url;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("memberId", API.getUserId());
        // pageindex is the base class's page counter, sent as text; page 2 becomes "2".
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        params.put("queryType", state + "");
        return params;
    }

    @Override
    public void initTopView() {
        // Removing the previous row first stops repeated calls from stacking a second filter row
        // in topLayout.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(mActivity, R.layout.fragment_my_lesson_list_top, null);
        btn_type1 = topView.findViewById(R.id.btn_type1);
        btn_type2 = topView.findViewById(R.id.btn_type2);
        btn_type3 = topView.findViewById(R.id.btn_type3);
        // The button is checked before the listeners are attached, so no onCheckedChanged call and
        // no extra refresh happen during setup.
        btn_type1.setChecked(true);
        btn_type1.setOnCheckedChangeListener(this);
        btn_type2.setOnCheckedChangeListener(this);
        btn_type3.setOnCheckedChangeListener(this);
        topLayout.addView(topView);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button that becomes checked changes state. Unchecked events are ignored, so
        // switching buttons causes one refresh.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_type1:
                    state = 0;
                    break;
                case R.id.btn_type2:
                    state = 1;
                    break;
                case R.id.btn_type3:
                    state = 2;
                    break;
            }
            // state is set before the refresh, so setParams sends the new queryType.
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onItemClick(int position, LessonList item) {
        // The details type is this type plus one: 1 for a course keyed by courseId, 2 for
        // courseware keyed by coursewareId.
        if (type == 0) {
            startActivity(new Intent(mActivity, LessonDetailsActivity.class)
                    .putExtra("type", type + 1).putExtra("id", item.courseId));
        } else {
            startActivity(new Intent(mActivity, LessonDetailsActivity.class)
                    .putExtra("type", type + 1).putExtra("id", item.coursewareId));
        }
    }

    @Override
    public void onItemEvaluate(int position, LessonList item) {
        // Evaluation is keyed by the appointment id, not the course id, with type 1.
        startActivity(new Intent(mActivity, AddEvaluateActivity.class)
                .putExtra("type", 1).putExtra("id", item.hwjMemberAppointId));
    }

    /**
     * Otto subscriber. A null event or any state other than 1 is ignored.
     */
    @Subscribe
    public void updateLessonState(LessonState state) {
        if (state != null) {
            switch (state.state) {
                case 1:
                    onRefresh(refreshLayout);
                    break;
            }
        }
    }

    @Override
    public void onItemFinish(int position, LessonList item) {
        // Confirms the lesson as finished by posting its appointment id. On success refresh()
        // reloads the list, and on failure VolleyErrorListener shows the given message. The
        // request is tagged REQUEST_TAG.
        Map<String, String> params = API.getParams();
        params.put("id", item.hwjMemberAppointId);
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjMemberAppoint/stuEnd", params,
                new VolleySuccessListener(this, "确认授课", 3) {
                    @Override
                    public void onSuccessResponse(String result) {
                        refresh();
                    }
                }, new VolleyErrorListener(this, "确认授课", "确认授课失败，请稍后再试！")), REQUEST_TAG);
    }
}
