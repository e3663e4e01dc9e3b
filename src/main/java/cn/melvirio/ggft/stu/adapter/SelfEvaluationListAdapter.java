/*
 * Lists self-evaluation tests with their title, audience and description, and opens the test pager
 * for the chosen entry when its go button is tapped.
 */
package cn.melvirio.ggft.stu.adapter;

import android.content.Intent;
import android.view.View;

import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.SelfEvaluationList;
import cn.melvirio.ggft.stu.ui.third.activity.SelfEvaluationPagerActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelfEvaluationListAdapter extends BaseQuickAdapter<SelfEvaluationList, BaseViewHolder> {

    public SelfEvaluationListAdapter(int layoutResId, List<SelfEvaluationList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SelfEvaluationList item) {
        // The item is used without a null check, so every entry in the data list must be non-null.
        helper.setText(R.id.tv_evaluation_title, item.testName);
        helper.setText(R.id.tv_evaluation_people, item.testPerson);
        helper.setText(R.id.tv_evaluation_describe, item.testDescription);

        helper.setOnClickListener(R.id.tv_evaluation_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the test id is passed on, so the pager activity has to fetch everything
                // else for the test itself.
                mContext.startActivity(new Intent(mContext, SelfEvaluationPagerActivity.class)
                        .putExtra("id", item.id));
            }
        });
    }
}
