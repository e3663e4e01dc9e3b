/*
 * Abstract base for lesson lists shown in a vertical RecyclerView. The adapter is built with the
 * subclass's list type and registers this fragment as its item listener. Responses are parsed into
 * LessonList beans, and tapping a row opens the lesson details screen. Subclasses override
 * initType to choose the adapter's list type and filterResponseFinish to learn the item count
 * after each accepted response. The finish, evaluate and delete callbacks do nothing here.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.LessonDetailsActivity;
import cn.melvirio.ggft.adapter.LessonListAdapter;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.listener.OnLessonListListener;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表基类
 */
public abstract class LessonListFragment extends AbsBaseRecyclerFragment<LessonList> implements OnLessonListListener {

    // 列表类型，传给适配器
    public int initType() {
        // Default list type 0; subclasses return another value to change how LessonListAdapter
        // renders its rows.
        return 0;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<LessonList, BaseViewHolder> initAdapter() {
        // dataList is the list the base class keeps, so the adapter and filterResponse work on the
        // same items.
        LessonListAdapter lessonAdapter = new LessonListAdapter(R.layout.item_lesson_list, dataList, initType());
        // Registering this fragment routes the adapter's row actions to the onItem callbacks
        // below.
        lessonAdapter.setOnLessonListListener(this);
        return lessonAdapter;
    }

    @Override
    public List<LessonList> filterResponse(String result) {
        // Starts empty rather than null, so a response that API.filterJson rejects returns an
        // empty list and skips filterResponseFinish.
        List<LessonList> datas = new ArrayList<>();
        if (API.filterJson(result)) {
            datas = API.parseJson(result, LessonList.class);
            // The count is the items already in dataList plus this page, e.g. 10 shown and 5
            // parsed passes 15.
            filterResponseFinish(dataList.size() + datas.size());
        }
        return datas;
    }

    // count 加载后的数据总数
    public void filterResponseFinish(int count) {
    }

    @Override
    public void onItemClick(int position, LessonList item) {
        // Type extra 1 plus the lesson id tells the details screen what to load.
        startActivity(new Intent(mActivity, LessonDetailsActivity.class)
                .putExtra("type", 1).putExtra("id", item.id));
    }

    @Override
    public void onItemFinish(int position, LessonList item) {

    }

    @Override
    public void onItemEvaluate(int position, LessonList item) {

    }

    @Override
    public void onItemDelete(int position, LessonList item) {

    }
}
