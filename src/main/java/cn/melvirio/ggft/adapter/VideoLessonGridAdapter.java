/*
 * Binds video lesson grid cells: the cover, buyer count, title, teacher name, and a price shown
 * only when it parses as a number above zero. Empty num and teacher_name values are filled from
 * buyNum and teacherName in the item itself.
 */
package cn.melvirio.ggft.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.VideoLessonList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoLessonGridAdapter extends BaseQuickAdapter<VideoLessonList, BaseViewHolder> {

    public VideoLessonGridAdapter(int layoutResId, List<VideoLessonList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoLessonList item) {
        ImageView iv_lesson_image = helper.getView(R.id.iv_lesson_image);
        TextView tv_lesson_people = helper.getView(R.id.tv_lesson_people);
        TextView tv_lesson_title = helper.getView(R.id.tv_lesson_title);
        TextView tv_lesson_tch = helper.getView(R.id.tv_lesson_tch);
        TextView tv_lesson_price = helper.getView(R.id.tv_lesson_price);
        // The price is cleared and hidden for every bind, so a recycled cell never shows an
        // earlier lesson's price.
        tv_lesson_price.setText(null);
        tv_lesson_price.setVisibility(View.GONE);
        if (item != null) {
            AfApplication.imageLoader.loadImage("http://api.example" + item.image, iv_lesson_image);
            // The fallback is written into the item, so later binds of the same item skip it.
            if (TextUtils.isEmpty(item.num)) item.num = item.buyNum;
            tv_lesson_people.setText(item.num);
            tv_lesson_title.setText(item.name);
            if (TextUtils.isEmpty(item.teacher_name)) item.teacher_name = item.teacherName;
            tv_lesson_tch.setText(item.teacher_name);
            // A null or non-numeric price throws and is caught, so the price stays hidden.
            // Example: "9.9" is shown, while "0" and "0.00" are hidden.
            try {
                if (Double.parseDouble(item.price) > 0) {
                    tv_lesson_price.setText(item.price);
                    tv_lesson_price.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
