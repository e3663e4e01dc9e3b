/*
 * Grid of users for the "see more" pages. The type field picks both the request URL and the
 * parameters, and userType further splits type 0 into teacher, partner and member lists. For type
 * 0, a header shows the user type and a filter button. The filter dialog reports back through
 * onCallback, which stores ten values in id1–id10 or clears them and then reloads the list.
 * setParams maps those ten values to different parameter names for each userType. filterResponse
 * reads types 6–11 from a nested data[0].list array instead of using the default parse.
 */
package cn.melvirio.ggft.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.dialog.ChooseUserDialog;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * 更多数据（首页查看更多）
 */
public class MoreUserGridFragment extends UserGridFragment implements View.OnClickListener, OnCallbackListener {

    /**
     * 帅选状态
     */
    protected ImageView iv_user_type;
    protected TextView tv_user_type;// 用户类型
    protected View topView;// 头部试图
    protected ChooseUserDialog dialogChoose;// 选择用户
    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves it at 0.
     */
    private int type;// 数据类型 0-大厅首页 1-推荐老师 2-推荐伙伴 3-推荐教授语言 4-推荐点评此课程的老师 5-推荐收听此课程辅导的老师
    /**
     * Filled from the fragment arguments in initArguments and sent for types 3–5.
     */
    private String languageId2 = "";// 语言id(推荐教授语言)
    /**
     * Filled from the fragment arguments and sent as id or teacherId for types 6–11.
     */
    private String data_id = "";// 数据id(类型6-11的请求参数)
    /**
     * Filter values in the order ChooseUserDialog returns them; what each one means depends on
     * userType, as mapped in setParams. initData and the reset callback keep them non-null.
     */
    protected String id1 = "";
    protected String id2 = "";
    protected String id3 = "";
    protected String id4 = "";
    protected String id5 = "";
    protected String id6 = "";
    protected String id7 = "";
    protected String id8 = "";
    protected String id9 = "";
    protected String id10 = "";

    /**
     * @param type     数据类型 0-大厅首页 1-推荐老师 2-推荐伙伴 3-推荐教授语言 4-推荐点评此课程的老师 5-推荐收听此课程辅导的老师 9-老师约老师 10-老师约学生（老师约老师） 11-学生约语伴
     * @param userType 用户类型 0-老师（导师） 1-语伴 2-会员（学员）
     */
    public MoreUserGridFragment(int type, int userType) {
        this.type = type;
        // userType is inherited from UserGridFragment; it also selects the header label and the
        // dialog's preset.
        this.userType = userType;
    }

    public MoreUserGridFragment() {
        super();
    }

    @Override
    public String setUrl() {
        // Stays null for type 8, for unlisted types, and for type 0 with a userType outside 0–2.
        String url = null;
        switch (type) {
            case 0:// 大厅首页
                switch (userType) {
                    case 0:
                        url = "http://api.example/haowaijiao/app/hwjSysTeacherApply/list";
                        break;
                    case 1:
                        url = "http://api.example/haowaijiao/app/languagePartnerApply/list";
                        break;
                    case 2:
                        url = "http://api.example/haowaijiao/app/hwjSysMember/filtrateMember";
                        break;
                }
                break;
            case 1:// 推荐老师
                url = "http://api.example/haowaijiao/app/hwjSysTeacherApply/recommendList";
                break;
            case 2:// 推荐伙伴
                url = "http://api.example/haowaijiao/app/languagePartnerApply/recommendList";
                break;
            case 3:
            case 4:
            case 5:
                // 推荐教授语言 推荐点评此课程的老师 推荐收听此课程辅导的老师
                url = "http://api.example/haowaijiao/app/hwjSysTeacherApply/recommendList";// 推荐老师
                break;
            case 6:
                url = "http://api.example/haowaijiao/app/hwjSysCourse/courseForStudent";// 课程推荐列表
                break;
            case 7:
                url = "http://api.example/haowaijiao/app/hwjSysCourseWare/courseWareForStudent";// 课件推荐列表
                break;
            case 9:
            case 10:
                url = "http://api.example/haowaijiao/app/hwjMemberAppoint/listForTeacher";// 老师找老师（老师约老师）
                break;
            case 11:
                url = "http://api.example/haowaijiao/app/hwjMemberAppoint/studentLanguagePartner";// 学生找语伴列表
                break;
        }
        return url;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Missing keys default to empty strings, so setParams never sends null for these two.
        languageId2 = bundle.getString("languageId2", "");
        data_id = bundle.getString("data_id", "");
    }

    @Override
    public Map<String, String> setParams() {
        // Stays null for unlisted types; then the paging keys are skipped and null is returned.
        Map<String, String> maps = null;
        switch (type) {
            case 0:// 大厅首页
                // For type 0, the same ten filter values are renamed per userType: teachers use
                // id1–id9, partners id1–id7, members id1–id10. For example, a member filter with
                // id9 "18" and id10 "30" sends beginAge=18 and endAge=30.
                maps = API.getParams();
                switch (userType) {
                    case 0:
                        maps.put("id", "");
                        maps.put("name", "");
                        maps.put("languageId1", id1);
                        maps.put("languageId2", id2);
                        maps.put("nationalityId", id3);
                        maps.put("level", id4);
                        maps.put("sex", id5);
                        maps.put("hwjSysCourseCategoryIds", id6);
                        maps.put("tagIds", id7);
                        maps.put("beginAge", id8);
                        maps.put("endAge", id9);
                        maps.put("loginId", API.getUserId());
                        break;
                    case 1:
                        maps.put("id", "");
                        maps.put("name", "");
                        maps.put("languageId", id1);
                        maps.put("nationalityId", id2);
                        maps.put("schoolId", id3);
                        maps.put("sex", id4);
                        maps.put("tagIds", id5);
                        maps.put("beginAge", id6);
                        maps.put("endAge", id7);
                        maps.put("loginId", API.getUserId());
                        break;
                    case 2:
                        // The member list sends no empty id or name keys, unlike the teacher and
                        // partner lists.
                        maps.put("sys_language_id1", id1);
                        maps.put("sys_language_id2", id2);
                        maps.put("sys_from_id", id3);
                        maps.put("schoolId", id4);
                        maps.put("sex", id5);
                        maps.put("member_grade", id6);
                        maps.put("sys_course_category_id", id7);
                        maps.put("tagIds", id8);
                        maps.put("beginAge", id9);
                        maps.put("endAge", id10);
                        maps.put("loginId", API.getUserId());
                        break;
                }
                break;
            case 1:// 推荐老师
                maps = API.getParams();
                maps.put("languageId2", "");
                maps.put("loginId", API.getUserId());
                break;
            case 2:// 推荐伙伴
                maps = API.getParams();
                maps.put("loginId", API.getUserId());
                break;
            case 3:
            case 4:
            case 5:// 推荐教授语言 推荐点评此课程的老师 推荐收听此课程辅导的老师
                maps = API.getParams();
                maps.put("languageId2", languageId2);
                maps.put("loginId", API.getUserId());
                break;
            case 6:// 课程推荐列表
            case 7:// 课件推荐列表
            case 8:
                // Types 6–8 and 11 send data_id as id, types 9 and 10 send it as teacherId, and
                // none of them add loginId.
                maps = API.getParams("id", data_id);
                break;
            case 9:
            case 10:// 老师找老师（老师约老师）
                maps = API.getParams("teacherId", data_id);
                break;
            case 11:// 学生找语伴列表
                maps = API.getParams("id", data_id);
                break;
        }
        if (maps != null) {
            // pageindex comes from the base class; every request that has parameters asks for
            // pages of 12.
            maps.put("pageNo", pageindex + "");
            maps.put("pageSize", "12");
        }
        return maps;
    }

    @Override
    public List<UserList> filterResponse(String result) {
        List<UserList> datas = null;
        if (API.filterJson(result)) {
            // Types 6–11 nest their rows one level deeper, as data[0].list. A missing level or
            // malformed JSON throws, and the exception is turned into a null result.
            if (type == 6 || type == 7 || type == 8 || type == 9 || type == 10 || type == 11) {
                try {
                    datas = JSON.parseArray(JSON.parseObject(result).getJSONArray("data").getJSONObject(0)
                            .getJSONArray("list").toString(), UserList.class);
                } catch (Exception e) {
                    datas = null;
                }
            } else {
                // All other types use the standard layout that API.parseJson reads.
                datas = API.parseJson(result, UserList.class);
            }
        }
        return datas;
    }

    @Override
    public void initTopView() {
        // Only type 0 gets a header; any earlier header is removed first, so repeated calls leave
        // exactly one.
        if (type == 0) {// 大厅首页 显示帅选状态
            if (topView != null) {
                topLayout.removeView(topView);
                topView = null;
            }
            topView = View.inflate(mActivity, R.layout.fragment_more_user_grid_top, null);
            tv_user_type = topView.findViewById(R.id.tv_user_type);
            // A userType outside 0–2 keeps the label text from the layout.
            switch (userType) {
                case 0:
                    tv_user_type.setText(R.string.main_user_type1);
                    break;
                case 1:
                    tv_user_type.setText(R.string.main_user_type2);
                    break;
                case 2:
                    tv_user_type.setText(R.string.main_user_type3);
                    break;
            }
            iv_user_type = topView.findViewById(R.id.iv_user_type);
            iv_user_type.setOnClickListener(this);
            topLayout.addView(topView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_type:// 选择用户
                // The dialog is created once with this fragment as its callback; each time it
                // opens, it is preset to the current userType.
                if (dialogChoose == null) {
                    dialogChoose = new ChooseUserDialog(mActivity, this);
                }
                dialogChoose.showChooseUserDialog(userType);
                break;
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // The parameter type is the callback code and hides the field. Code 0 clears every filter,
        // code 1 copies ten strings, and any other code changes nothing; every code still triggers
        // a reload.
        if (type == 0) {// 重置
            id1 = "";
            id2 = "";
            id3 = "";
            id4 = "";
            id5 = "";
            id6 = "";
            id7 = "";
            id8 = "";
            id9 = "";
            id10 = "";
        } else if (type == 1) {// 设置帅选条件
            // With fewer than ten values or a value that is not a String, the exception is only
            // printed, and fields assigned before it keep their new values. For example, with 4
            // values id1–id4 change while id5–id10 keep their old values.
            try {
                id1 = (String) obj[0];
                id2 = (String) obj[1];
                id3 = (String) obj[2];
                id4 = (String) obj[3];
                id5 = (String) obj[4];
                id6 = (String) obj[5];
                id7 = (String) obj[6];
                id8 = (String) obj[7];
                id9 = (String) obj[8];
                id10 = (String) obj[9];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reloads so the new or cleared filters reach setParams.
        onRefresh(refreshLayout);
    }

    @Override
    public void initData() {
        // Turns any null filter into an empty string before super.initData runs, so the first
        // request never puts a null value.
        id1 = id1 == null ? "" : id1;
        id2 = id2 == null ? "" : id2;
        id3 = id3 == null ? "" : id3;
        id4 = id4 == null ? "" : id4;
        id5 = id5 == null ? "" : id5;
        id6 = id6 == null ? "" : id6;
        id7 = id7 == null ? "" : id7;
        id8 = id8 == null ? "" : id8;
        id9 = id9 == null ? "" : id9;
        id10 = id10 == null ? "" : id10;
        super.initData();
    }
}
