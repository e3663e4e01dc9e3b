/*
 * Supplies the shared paged lesson list with its endpoint, request parameters and item-click
 * target. The list shows either courses or courseware, chosen by the type given at construction.
 * Category and language filters are kept in fields and sent with every page request.
 * refreshByCategory and refreshByLanguage each change one filter and then call the inherited
 * onRefresh, so the list reloads with both filters applied.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.content.Intent;

import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.fragment.LessonListFragment;
import cn.melvirio.ggft.net.API;

import java.util.Map;

public class AllLessonListFragment extends LessonListFragment {

    /**
     * Selects the endpoint: 0 requests courses and 1 requests courseware. The no-arg constructor
     * leaves it at 0.
     */
    private int type;
    /**
     * An empty string is sent as the id parameter until a category is set.
     */
    private String category_id = "";

    @Override
    public int initType() {
        return type;
    }

    public AllLessonListFragment() {

    }

    public AllLessonListFragment(int type, String category_id) {
        this.type = type;
        this.category_id = category_id;
    }

    /**
     * An empty string is sent as languageId until refreshByLanguage sets one.
     */
    private String language_id = "";

    /**
     * 根据分类刷新
     *
     * @param category_id
     */
    public void refreshByCategory(String category_id) {
        // Only the category is replaced, so any language filter set earlier stays in the next
        // request.
        this.category_id = category_id;
        onRefresh(refreshLayout);
    }

    /**
     * 根据语种刷新
     *
     * @param language_id
     */
    public void refreshByLanguage(String language_id) {
        this.language_id = language_id;
        onRefresh(refreshLayout);
    }

    @Override
    public String setUrl() {
        // This initial value also covers any type other than 0 or 1, so those types get the course
        // list.
        String url = "http://courses.example/api/app/hwjSysCourse/findCourseByCategoryId";
        switch (type) {
            case 0:
                url = "http://courses.example/api/app/hwjSysCourse/findCourseByCategoryId";
                break;
            case 1:
                url = "http://courses.example/api/app/hwjSysCourseWare/findWareByCategoryId";
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        // pageindex is maintained by the base list; the page size is fixed at 10 items.
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        params.put("id", category_id);
        params.put("languageId", language_id);
        return params;
    }

    @Override
    public void onItemClick(int position, LessonList item) {
        // The detail screen receives the type shifted by one, so type 0 sends 1 and type 1 sends
        // 2.
        startActivity(new Intent(mActivity, LessonDetailsActivity.class)
                .putExtra("type", type + 1).putExtra("id", item.id));
    }
}
