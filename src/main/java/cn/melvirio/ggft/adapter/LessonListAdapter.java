/*
 * Binds each LessonList row: cover image, title, description, price in gold, duration, and a
 * status or count label whose content depends on the item's queryType and the adapter's type.
 * Clicks on the row, the label and the end marker go to the OnLessonListListener set through
 * setOnLessonListListener. With no listener set, clicks do nothing. Every view is reset at the top
 * of convert because rows are recycled and would otherwise keep the previous item's state.
 */
package cn.melvirio.ggft.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.listener.OnLessonListListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LessonListAdapter extends BaseQuickAdapter<LessonList, BaseViewHolder> {

    /**
     * May be null. It is read when a click happens, not at bind time, so a listener set after the
     * rows are shown still receives clicks.
     */
    private OnLessonListListener listener;
    private int type;// 0-显示销量 1-显示下载数

    public LessonListAdapter(int layoutResId, List<LessonList> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonList item) {
        // Captured at bind time and handed to every callback. It is the layout position, so it
        // counts any header rows.
        final int position = helper.getLayoutPosition();

        LinearLayout ll_lesson = helper.getView(R.id.ll_lesson);
        ImageView iv_lesson_image = helper.getView(R.id.iv_lesson_image);
        TextView tv_lesson_title = helper.getView(R.id.tv_lesson_title);
        TextView tv_lesson_sub_title = helper.getView(R.id.tv_lesson_sub_title);
        TextView tv_lesson_price = helper.getView(R.id.tv_lesson_price);
        TextView tv_lesson_time = helper.getView(R.id.tv_lesson_time);
        final TextView tv_lesson_end = helper.getView(R.id.tv_lesson_end);
        tv_lesson_end.setVisibility(View.GONE);
        TextView tv_lesson_sales = helper.getView(R.id.tv_lesson_sales);
        // The grey text and transparent background are restored here because the queryType "1"
        // branch gives the label white text and a gradient background that a recycled row would
        // keep.
        tv_lesson_sales.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
        tv_lesson_sales.setBackgroundColor(Color.TRANSPARENT);
        if (item != null) {
            String cover = item.img1;
            // img1 is preferred, and Img1 is used when img1 is null or empty.
            if (TextUtils.isEmpty(cover)) {
                cover = item.Img1;
            }
            AfApplication.imageLoader.loadImage("http://api.example" + cover, iv_lesson_image);
            tv_lesson_title.setText(item.name);
            tv_lesson_sub_title.setText(item.descInfo);
            tv_lesson_price.setText(String.format(mContext.getString(R.string.gold), item.price));
            // A null duration clears the text rather than formatting the word null into the
            // string.
            if (item.times == null) {
                tv_lesson_time.setText(null);
            } else {
                tv_lesson_time.setText(String.format(mContext.getString(R.string.lesson_minute), item.times));
            }
            // 状态 0/1/2，1 时可评价
            if (!TextUtils.isEmpty(item.queryType)) {
                // A non-empty queryType replaces the sales or download count. A value other than
                // 0, 1 or 2 sets only the theme colour and changes no text.
                tv_lesson_sales.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                if (TextUtils.equals(item.queryType, "0")) {
                    tv_lesson_sales.setText(mContext.getString(R.string.lesson_list_state1));
                } else if (TextUtils.equals(item.queryType, "1")) {
                    tv_lesson_sales.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                    tv_lesson_sales.setBackgroundResource(R.drawable.shape_gradient_theme_bg_50dp);
                    tv_lesson_sales.setText(mContext.getString(R.string.lesson_list_state2s));
                } else if (TextUtils.equals(item.queryType, "2")) {
                    tv_lesson_sales.setText(mContext.getString(R.string.lesson_list_state3));
                }
            } else {
                // type is consulted only when queryType is empty: 0 formats buyNum, 1 formats
                // downNum, and any other value sets no text.
                if (type == 0) {// 0-显示销量
                    tv_lesson_sales.setText(String.format(mContext.getString(R.string.lesson_sales), item.buyNum));
                } else if (type == 1) {// 1-显示下载数
                    tv_lesson_sales.setText(String.format(mContext.getString(R.string.lesson_details_download), item.downNum));
                }
            }
            // The end marker is shown only when stu_status is exactly "0"; null or any other value
            // keeps it hidden.
            tv_lesson_end.setVisibility(TextUtils.equals(item.stu_status, "0") ? View.VISIBLE : View.GONE);
            // Listeners are set again on each bind so they capture this item and position,
            // replacing the ones from the row's previous item.
            ll_lesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
            tv_lesson_sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // queryType "1" routes the label tap to evaluation; every other state
                        // behaves like a tap on the whole row.
                        if (TextUtils.equals(item.queryType, "1")) {
                            listener.onItemEvaluate(position, item);
                        } else {
                            listener.onItemClick(position, item);
                        }
                    }
                }
            });
            tv_lesson_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemFinish(position, item);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns all three click routes off.
     */
    public void setOnLessonListListener(OnLessonListListener listener) {
        this.listener = listener;
    }

}
