/*
 * Shows the paged hot-course list with a header holding a banner carousel and a link to the full
 * lesson list. initData fetches banner images only when the first page loads, then hands off to
 * the base list loading. The banner response goes through setBanner, which fills and starts the
 * carousel. Tapping a banner opens a full-screen image viewer at the tapped image.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.fragment.LessonListFragment;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.first.activity.AllLessonListActivity;
import cn.melvirio.ggft.utils.BannerImageLoader;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class HotLessonListFragment extends LessonListFragment {

    @Override
    public String setUrl() {
        // Unlike the full list, no category or language filter is sent; only paging parameters go
        // with the request.
        return "http://courses.example/api/app/hwjSysCourse/isHotList";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        return params;
    }

    private View headerView;
    private Banner mBanner;
    private TextView tv_more;

    @Override
    public void initHeaderView(BaseQuickAdapter<LessonList, BaseViewHolder> adapter) {
        // Any earlier header is removed first, so repeated calls replace the header instead of
        // adding another one.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_hot_lesson_list_header, null);
        mBanner = headerView.findViewById(R.id.mBanner);
        tv_more = headerView.findViewById(R.id.tv_more);

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AllLessonListActivity.class));
            }
        });

        adapter.addHeaderView(headerView);
    }

    @Override
    public void initData() {
        // pageindex is 1 only on the first load or a refresh, so loading later pages does not
        // request the banner again.
        if (pageindex == 1) {
            getBanner();
        }
        super.initData();
    }

    private void getBanner() {
        Map<String, String> params = API.getParams();
        params.put("bannerType", "2");
        // The request is tagged with REQUEST_TAG. The response is parsed into a list of Banner
        // beans and passed to setBanner.
        ZmVolley.request(new ZmStringRequest("http://courses.example/api/app/appCommon/bannerList", params,
                new VolleyDatasListener<cn.melvirio.ggft.bean.Banner>(HotLessonListFragment.this, "首页轮播图",
                        cn.melvirio.ggft.bean.Banner.class) {

                    @Override
                    public void onDatasResponse(List<cn.melvirio.ggft.bean.Banner> datas) {
                        setBanner(datas);
                    }
                }, new VolleyErrorListener(HotLessonListFragment.this, "首页轮播图")), REQUEST_TAG);
    }

    private void setBanner(final List<cn.melvirio.ggft.bean.Banner> banners) {
        // A null or empty response leaves the carousel as it was.
        if (banners != null && banners.size() > 0) {
            mBanner.setImages(banners).setImageLoader(new BannerImageLoader(R.layout.item_banner))
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The image list is rebuilt on each tap by prefixing the server host
                            // to each relative imgUrl. The tapped position is passed as "page" so
                            // the viewer opens on that image.
                            ArrayList<String> images = new ArrayList<>();
                            for (int i = 0; i < banners.size(); i++) {
                                images.add("http://courses.example" + banners.get(i).imgUrl);
                            }
                            startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
                                    .putExtra("page", position)
                                    .putStringArrayListExtra("images", images));
                        }
                    }).start();
        }
    }


}
