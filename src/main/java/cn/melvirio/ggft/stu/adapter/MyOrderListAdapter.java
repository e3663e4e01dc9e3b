/*
 * Shows the student's lesson orders and keeps their countdowns running with a Handler that ticks
 * once a second. Each tick moves every order's server time forward by one second, drops unpaid
 * orders whose deadline has passed, and redraws the list so convert recomputes the countdown text.
 * The tick chain starts in the constructor and is stopped and restarted as the RecyclerView leaves
 * and rejoins the window. Tapping the join button asks the server for the live room of a booked
 * lesson and opens it; tapping the teacher name opens that teacher's profile.
 */
package cn.melvirio.ggft.stu.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.bean.LiveRoomData;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.MyOrderList;
import cn.melvirio.ggft.stu.ui.first.activity.LiveRoomVerticalActivity;
import cn.melvirio.ggft.stu.widget.CountDownTimeView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MyOrderListAdapter extends BaseQuickAdapter<MyOrderList, BaseViewHolder> {

    private static final int WHAT_COUNT_DOWN = 1;
    /**
     * Shared by every tick; the handler parses and rewrites each item's system_time in this exact
     * pattern, so a value in any other form makes the tick throw and stop partway through the
     * list.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MyOrderListAdapter(int layoutResId, List<MyOrderList> data) {
        super(R.layout.item_my_order_list, data);
        // 开启倒计时
        handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
    }

    /**
     * The countdown stops when the list leaves the window (its screen is closed) and starts again
     * when the list is attached again.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attach and detach are paired so only one tick chain exists at a time.
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The constructor has already queued a tick, so pending ticks are cleared first;
                // without this, each re-attach would add another chain and the clocks would
                // advance by more than one second per second.
                handler.removeMessages(WHAT_COUNT_DOWN);
                handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeMessages(WHAT_COUNT_DOWN);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyOrderList item) {
        LinearLayout view = helper.getView(R.id.ll_lesson);
        ImageView iv_lesson_image = helper.getView(R.id.iv_lesson_image);
        TextView tv_lesson_title = helper.getView(R.id.tv_lesson_title);
        TextView tv_lesson_sub_title = helper.getView(R.id.tv_lesson_sub_title);
        TextView tv_lesson_price = helper.getView(R.id.tv_lesson_price);
        TextView tv_lesson_time = helper.getView(R.id.tv_lesson_time);
        TextView tv_lesson_sales = helper.getView(R.id.tv_lesson_sales);
        tv_lesson_sales.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_appoint_time = helper.getView(R.id.tv_appoint_time);
        TextView tv_lesson_end = helper.getView(R.id.tv_lesson_end);
        // Recycled rows may still show a countdown or join button from an earlier order, so both
        // are reset to hidden here and only turned back on by the matching status branch below.
        tv_lesson_end.setText(R.string.join_order_class);
        tv_lesson_end.setVisibility(View.GONE);
        CountDownTimeView countDownTimeView = helper.getView(R.id.countDownTimeView);
        countDownTimeView.setTimeText(0);
        countDownTimeView.setVisibility(View.GONE);

        if (item != null) {

            item.initEndTime();

            AfApplication.imageLoader.loadImage("http://app.example" + item.img1, iv_lesson_image);
            tv_lesson_title.setText(item.courseName);
            tv_lesson_sub_title.setText(item.desc_info);
            tv_lesson_price.setText(String.format(mContext.getString(R.string.gold), item.price));
            tv_lesson_time.setText(String.format(mContext.getString(R.string.lesson_minute), item.times));
            tv_user_name.setText(item.teacherName);

            // Status "-1" is an unpaid order: the countdown to end_time appears only while time
            // remains, and the tick removes the order once it reaches zero.
            if (TextUtils.equals(item.appoint_status, "-1")) {
                tv_lesson_sales.setText(R.string.my_order_list_state0);
                if (CountDownTimeView.getTimeDifferenceMillis(item.system_time, item.end_time) > 0) {
                    countDownTimeView.setTimeText(item.system_time, item.end_time);
                    countDownTimeView.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals(item.appoint_status, "0")) {
                // 待上课
                tv_lesson_sales.setText(R.string.my_order_list_state1);
                tv_lesson_end.setVisibility(View.VISIBLE);
                // For a booked lesson the countdown to appointDate is not shown as its own view;
                // its text is read back and placed into the teacher name line instead.
                countDownTimeView.setTimeText(item.system_time, item.appointDate);
                tv_user_name.setText(String.format(mContext.getString(R.string.count_down_teacher_name), item.teacherName, countDownTimeView.getCountDownTime()));
            } else if (TextUtils.equals(item.appoint_status, "1")) {
                tv_lesson_sales.setText(R.string.my_order_list_state2);
            } else if (TextUtils.equals(item.appoint_status, "2")) {
                tv_lesson_sales.setText(R.string.my_order_list_state3);
            } else if (TextUtils.equals(item.appoint_status, "3")) {
                tv_lesson_sales.setText(R.string.my_order_list_state4);
            }

            // Falls back to the raw appointDate string if it cannot be parsed.
            tv_appoint_time.setText(formatData(item.appointDate));

            tv_lesson_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinClassroom(item.appointId);
                }
            });

            tv_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // teacherType is mapped to a zero-based type, so "2" becomes 1; a missing or
                    // non-numeric value makes parseInt throw and leaves type at 0.
                    int type = 0;
                    try {
                        type = Integer.parseInt(item.teacherType) - 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContext.startActivity(new Intent(mContext, UserDetailsActivity.class)
                            .putExtra("type", type)
                            .putExtra("id", item.teacherId));
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the adapter, which must therefore have one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_COUNT_DOWN) {
                boolean isRemove = false;
                try {
                    // The list is re-read with size() on every pass, so removing an entry mid-loop
                    // stays in bounds.
                    for (int i = 0; i < mData.size(); i++) {
                        final MyOrderList item = mData.get(i);

                        Date date = dateFormat.parse(item.system_time);
                        item.system_time = dateFormat.format(new Date(date.getTime() + 1000));

                        // 待上课
                        if (TextUtils.equals(item.appoint_status, "0")) {
                            CountDownTimeView.getTimeDifferenceMillis(item.system_time, item.appointDate);
                        }
                        if (TextUtils.equals(item.appoint_status, "-1")) {
                            if (CountDownTimeView.getTimeDifferenceMillis(item.system_time, item.end_time) <= 0) {
                                // 移除数据源中的对象
                                mData.remove(item);
                                // Stepping back makes the next pass read the entry that moved into
                                // the removed slot; without it that entry would be skipped and not
                                // advanced this tick.
                                i--;
                                isRemove = true;
                            }
                        }
                    }
                    // Either branch rebinds every visible row, which is what refreshes the
                    // countdown text each second.
                    if (isRemove) {
                        notifyDataSetChanged();
                    } else {
                        setNewData(mData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Rescheduling in finally keeps the chain alive even when an item's time fails
                    // to parse; only detaching from the window stops it.
                    handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                }
            }
        }
    };

    /**
     * 参加预约课程的直播间
     *
     * @param id 预约课程的id
     */
    protected void joinClassroom(final String id) {
        // The adapter's context must implement IBaseView, or this cast throws before any request
        // is sent.
        IBaseView mView = (IBaseView) mContext;
        Map<String, String> params = API.getParams();
        params.put("loginId", API.getUserId());
        params.put("appointId", id);
        // The request carries the logged-in user id and the booking id; the response is handed
        // over as a list of LiveRoomData.
        ZmVolley.request(new ZmStringRequest("http://app.example/haowaijiao/app/appTencentChat/stuIntoLiveRoom", params,
                new VolleyDatasListener<LiveRoomData>(mView, "学生进入直播间", 2, LiveRoomData.class) {

                    @Override
                    public void onDatasResponse(List<LiveRoomData> datas) {
                        // Only the first result is used, and nothing opens when the list is empty
                        // or it has no live section; network or server errors go to the error
                        // listener with the join-failed text.
                        if (datas != null && datas.size() > 0) {
                            LiveRoomData data = datas.get(0);
                            if (data.live != null) {
                                mContext.startActivity(new Intent(mContext, LiveRoomVerticalActivity.class)
                                        .putExtra("lesson_id", id)
                                        .putExtra("roomid", data.live.roomId)
                                        .putExtra("id", data.live.teacherId));
                            }
                        }
                    }
                }, new VolleyErrorListener(mView, "学生进入直播间", mContext.getString(R.string.join_order_class_failed))),
                mView.getRequestTag());
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" time into a short form chosen by the device language:
     * Chinese uses a month-day pattern with the marker in front, others give "MMM dd hh:mm aa", so
     * 14:05:00 ends in "02:05 PM". On any parse failure, including null input, the original string
     * is returned unchanged.
     */
    private String formatData(String time) {
        String result = time;
        try {
            Locale locale = Locale.getDefault();
            boolean isChinese = locale.getLanguage().startsWith("zh");
            SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatTo = new SimpleDateFormat(isChinese ? "M月d日 aahh:mm" : "MMM dd hh:mm aa");
            result = formatTo.format(formatFrom.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
