/*
 * Lesson list screen filtered by price, opened by the booking screen with a language id and a
 * level id. It first loads price ranges from the server, and each range becomes a tab. The list
 * fragment is created only after that, starting with the first range. Selecting a tab, or entering
 * a custom minimum and maximum, calls refreshByPrice on that fragment.
 */
package cn.melvirio.ggft.stu.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.LessonPrice;
import cn.melvirio.ggft.stu.ui.first.fragment.OrderLessonListFragment;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class OrderLessonListActivity extends AbsBaseActivity {

    private TabLayout tabLayout;
    private EditText et_price_min;
    private EditText et_price_max;
    private TextView tv_choose_price;
    private String language_id = "";
    private String level_id = "";
    /**
     * Null until the price ranges arrive; the custom price button checks for this, so it does
     * nothing before then.
     */
    private OrderLessonListFragment fragment;

    @Override
    public void initIntent(Intent intent) {
        // Both ids are passed unchanged into the list fragment when it is created.
        language_id = intent.getStringExtra("language_id");
        level_id = intent.getStringExtra("level_id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(R.string.order_lesson_list_title))
                .setTitleBold().create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_lesson_list);
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        et_price_min = findViewById(R.id.et_price_min);
        et_price_max = findViewById(R.id.et_price_max);
        tv_choose_price = findViewById(R.id.tv_choose_price);

        tv_choose_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long price_min, price_max;
                // An empty field counts as 0. A minimum of 100 with a blank maximum therefore
                // becomes the range 0 to 100 after the swap below.
                if (AtyUtils.isTextEmpty(et_price_min)) {
                    price_min = 0;
                } else {
                    price_min = Long.parseLong(AtyUtils.getText(et_price_min));
                }
                if (AtyUtils.isTextEmpty(et_price_max)) {
                    price_max = 0;
                } else {
                    price_max = Long.parseLong(AtyUtils.getText(et_price_max));
                }
                if (fragment != null) {
                    // Bounds entered in reverse are swapped, both for the query and in the fields.
                    // For example, minimum 200 and maximum 50 query 50 to 200, and the fields are
                    // rewritten to show 50 and 200.
                    if (price_min <= price_max) {
                        fragment.refreshByPrice(String.valueOf(price_min),
                                String.valueOf(price_max));
                    } else {
                        fragment.refreshByPrice(String.valueOf(price_max),
                                String.valueOf(price_min));
                        et_price_min.setText(String.valueOf(price_max));
                        et_price_max.setText(String.valueOf(price_min));
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        getLessonPrice();
    }

    private void getLessonPrice() {
        String url = "http://lessons.example/api/app/sysCourse/maxAndMinPrice";
        ZmStringRequest request = new ZmStringRequest(url, API.getParams(),
                new VolleyDatasListener<LessonPrice>(this, "价格筛选",
                        LessonPrice.class) {

                    @Override
                    public void onDatasResponse(List<LessonPrice> datas) {
                        setLessonPrice(datas);
                    }
                }, new VolleyErrorListener(this, "价格筛选"));
        // The request is tagged with the activity's REQUEST_TAG, and the parsed list is handed to
        // setLessonPrice.
        ZmVolley.request(request, REQUEST_TAG);
    }

    private void setLessonPrice(List<LessonPrice> datas) {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                LessonPrice range = datas.get(i);
                // Each tab shows "min~max" and carries its LessonPrice as the tag, which
                // onTabSelected reads back.
                tabLayout.addTab(tabLayout.newTab()
                        .setText(range.min + "~" + range.max).setTag(range));
            }
            // The listener is attached after the tabs are added, so the automatic selection of the
            // first added tab does not reach onTabSelected before the fragment exists.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    LessonPrice range = (LessonPrice) tab.getTag();
                    fragment.refreshByPrice(range.min, range.max);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Posted so that the indicator adjustment runs after the newly added tabs have been
            // laid out.
            tabLayout.post(new Runnable() {

                @Override
                public void run() {
                    API.setTabLayoutIndicator(tabLayout, 12, 12);
                }
            });
            // The fragment starts on the first range, which matches the tab selected at first.
            LessonPrice range = datas.get(0);
            fragment = new OrderLessonListFragment(language_id, level_id, range.min, range.max);
            mFragmentManager.beginTransaction()
                    .replace(R.id.rl_fragment, fragment).commit();
        }
    }
}
