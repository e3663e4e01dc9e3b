/*
 * Displays a countdown as day, hour, minute and second fields. The static helpers parse two time
 * strings into a non-negative millisecond difference, and each setTimeText overload ends in
 * setTimeText(long). That method splits the milliseconds into units, updates the cached strings
 * and writes them to the text views. getCountDownTime then returns the hours, minutes and seconds
 * from the most recent call.
 */
package cn.melvirio.ggft.stu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.stu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 动态组件，它由between两个时间点计算出差值，然后通过一定的转换方案（可以灵活根据自身需求）转换成"时：分：秒"或者"00:00:00"格式的数据(建议以毫秒方案进行,否则秒或分钟的方案有时会丢失时间)
 */
public class CountDownTimeView extends RelativeLayout {

    /**
     * Hidden whenever the remaining time is under one day.
     */
    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;

    //只用于输出的字段stringLabel
    private String strDay = "00";
    private String strHour = "00";
    private String strMinute = "00";
    private String strSecond = "00";
    private String strMilliSecond="000";

    public CountDownTimeView(Context context) {
        super(context);
        // Each constructor inflates the same layout and finds its four text views.
        init(context);
    }

    public CountDownTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownTimeView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化布局
     */
    private void init(Context context) {
        // Passing this as the root attaches the layout to this view, so the following lookups find
        // its children.
        View view = View.inflate(context, R.layout.layout_count_down_time,
                this);
        tv_day = view.findViewById(R.id.tv_day);
        tv_hour = view.findViewById(R.id.tv_hour);
        tv_minute = view.findViewById(R.id.tv_minute);
        tv_second = view.findViewById(R.id.tv_second);
    }

    //一系列方法，以开始和结束时间点计算差值，单位为毫秒，方便下一步根据时间差动态更新UI
    public static long getTimeDifferenceMillis(String start_time,
                                               String end_time) {
        // Uses the default "yyyy-MM-dd HH:mm:ss" pattern.
        return getTimeDifferenceMillis(start_time, end_time,
                "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns milliseconds. It returns 0 when the end is not after the start or when either string
     * fails to parse the pattern. For example, 10:00:00 to 11:30:05 gives
     * 5,405,000.
     */
    public static long getTimeDifferenceMillis(String start_time,
                                               String end_time, String pattern) {
        long millis = 0;
        try {
            // Any exception, including text that does not match the pattern, is caught, and millis
            // stays 0.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            Date date_start = dateFormat.parse(start_time);
            Date date_end = dateFormat.parse(end_time);
            long diff = date_end.getTime() - date_start.getTime();
            if (diff > 0) {
                millis = diff;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    public void setTimeText(String start_time, String end_time, String pattern) {
        // 换算成毫秒数然后除以1000才是秒单位值哦，亲
        long ms = getTimeDifferenceMillis(start_time, end_time, pattern);
        // The difference is never negative, so the else branch covers only zero, which shows all
        // fields as 00.
        if (ms > 0) {
            setTimeText(ms);
        } else {
            setTimeText(0);
        }
    }

    public void setTimeText(String start_time, String end_time) {
        long ms = getTimeDifferenceMillis(start_time, end_time);
        if (ms > 0) {
            setTimeText(ms);
        } else {
            setTimeText(0);
        }
    }


    /**
     * 根据待转换成格式化时间的总毫秒值分解出“天：时：分：秒：毫秒”这种固定格式值，直接用于界面动态组件的显示
     *
     * @param ms
     */
    public void setTimeText(long ms) {

        // Negative input is clamped to 0.
        ms = ms < 0 ? 0 : ms;
        //计算法则
        int ss = 1000;
        // All units are in milliseconds; a day is 86,400,000, which fits in an int.
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Each unit is what remains after subtracting the larger units. For example, 90,061,500 ms
        // gives 1 day, 1 hour, 1 minute, 1 second and 500 ms.
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        // Pads to at least two digits; 100 or more days shows three digits.
        strDay = day < 10 ? "0" + day : "" + day;//天
        strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        strSecond = second < 10 ? "0" + second : "" + second;//秒
        strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;//毫秒

        //若需要设置UI界面请在此处设置

        if (milliSecond < 100) {
            strMilliSecond = "0" + strMilliSecond;
        }

        AtyUtils.i(ms + "格式化时间：", strDay + "天" + strHour + "时" + strMinute + "分" + strSecond + "秒" + strMilliSecond);

        // The day field appears only when at least one full day remains.
        tv_day.setVisibility(day > 0 ? View.VISIBLE : View.GONE);
        // The day count is inserted into the count_down_day format string.
        tv_day.setText(String.format(getContext().getString(R.string.count_down_day), strDay));
        tv_hour.setText(strHour);
        tv_minute.setText(strMinute);
        tv_second.setText(strSecond);
    }

    /**
     * 用于输出小时:分:秒格式时钟
     *
     * @return
     */
    public String getCountDownTime() {
        // Days are left out, so 90,061,500 ms gives "01:01:01". Before any setTimeText call, it
        // returns "00:00:00".
        return strHour + ":" + strMinute + ":" + strSecond;
    }
}
