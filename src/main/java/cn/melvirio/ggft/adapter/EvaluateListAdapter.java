/*
 * Binds one evaluation row: avatar (default_avatar as the placeholder), nickname, star rating,
 * content and creation date.
 */
package cn.melvirio.ggft.adapter;


import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 评价列表：评价人头像、昵称、星级、内容、时间
 */
public class EvaluateListAdapter extends BaseQuickAdapter<EvaluateList, BaseViewHolder> {

	public EvaluateListAdapter(int layoutResId, List<EvaluateList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, EvaluateList item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.headImage, helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
		helper.setText(R.id.tv_user_name, item.nickName);
		int grade = 0;
		try {
			// The grade is parsed, rounded and clamped to 0..5. A null or non-numeric grade leaves
			// it at 0 (zero stars).
			grade = Math.max(0, Math.min(5, (int) Math.round(Double.parseDouble(item.grade))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Takes five characters from five filled stars followed by five empty ones. Grade 3 gives
		// substring(2, 7), which is three filled and two empty stars. Grade 0 gives all empty.
		helper.setText(R.id.tv_evaluate_grade, "★★★★★☆☆☆☆☆".substring(5 - grade, 10 - grade));
		helper.setText(R.id.tv_evaluate_content, item.content);
		helper.setText(R.id.tv_evaluate_time, item.createDate);
	}
}
