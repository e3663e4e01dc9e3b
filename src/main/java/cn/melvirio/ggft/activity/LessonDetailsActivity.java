/*
 * Shows the details of one course, document or video course, chosen by an integer "type" extra (1,
 * 2 or 3) and an "id" extra. initIntent reads both, initView shows or hides sections per type, and
 * initData asks LessonDetailsPresenter for the details and the student list; the presenter answers
 * through the LessonDetailsView setters. setLessonDetails keeps the result in the shared data
 * field, requests the teacher, lesson and evaluation lists (or the video lesson list for type 3),
 * fills the views and wires the buy, follow and "more" buttons. Purchases go through
 * OnClickBuyButtonListener and PayGoldLeavesDialog, whose callbacks land in onCallback together
 * with the menu pop's.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.BaseTitlebar.OnClickMenuListener;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.adapter.EvaluateListAdapter;
import cn.melvirio.ggft.adapter.LessonListAdapter;
import cn.melvirio.ggft.adapter.UserGridAdapter;
import cn.melvirio.ggft.adapter.VideoLessonGridAdapter;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.LessonDetails;
import cn.melvirio.ggft.bean.LessonList;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.bean.VideoLessonList;
import cn.melvirio.ggft.dialog.PayGoldLeavesDialog;
import cn.melvirio.ggft.dialog.ShareDialog;
import cn.melvirio.ggft.listener.OnLessonListListener;
import cn.melvirio.ggft.model.LessonState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.pop.LessonMenuPop;
import cn.melvirio.ggft.presenter.LessonDetailsPresenter;
import cn.melvirio.ggft.utils.BannerImageLoader;
import cn.melvirio.ggft.view.LessonDetailsView;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Acts as its own click listener for the shared buttons, dispatched by view id in onClick, and as
 * the OnCallbackListener for LessonMenuPop and every PayGoldLeavesDialog it creates.
 */
public class LessonDetailsActivity extends AbsBaseActivity<LessonDetailsPresenter> implements LessonDetailsView, OnClickListener, OnCallbackListener {

    private RelativeLayout rl_banner;
    private Banner mBanner;
    private RelativeLayout rl_video;
    private JZVideoPlayerStandard videoplayer;
    private LinearLayout ll_lessons;
    private TextView tv_lesson_titles;
    private TextView tv_lesson_saless;
    private TextView tv_lesson_prices;
    private TextView tv_lesson_times;
    private TextView tv_preview_document;
    private TextView tv_buy_lesson;
    private LinearLayout ll_video_lessson;
    private RecyclerView rv_video_page;
    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_user_tag;
    private TextView tv_user_intro;
    private TextView tv_follow;
    private LinearLayout ll_lesson_intro;
    private TextView tv_suitable_people;
    private TextView tv_study_target;
    private TextView tv_study_target_all;
    private CheckBox cb_study_target;
    private LinearLayout ll_lesson_image;
    private RecyclerView rv_image;
    private LinearLayout ll_lesson;
    private ImageView iv_lesson_image;
    private TextView tv_lesson_title;
    private TextView tv_lesson_sub_title;
    private TextView tv_lesson_price;
    private TextView tv_lesson_time;
    private TextView tv_lesson_sales;
    private LinearLayout ll_lesson_teacher;
    private TextView tv_more_teacher;
    private RecyclerView rv_teacher;
    private LinearLayout ll_lesson_student;
    private TextView tv_student_count;
    private TextView tv_more_student;
    private RecyclerView rv_student;
    private LinearLayout ll_lesson_evaluate;
    private TextView tv_evaluate_count;
    private TextView tv_more_evaluate;
    private RecyclerView rv_evaluate;
    private LinearLayout ll_lesson_reconmend;
    private RecyclerView rv_lesson;

    /**
     * Hidden when setLessonType receives "1" and shown for any other value.
     */
    private View ll_content;
    /**
     * Overlay on the video player that stays visible until the video course is bought; clicks on
     * it open the purchase dialog.
     */
    private View video_bg;

    /**
     * Indexed directly by type, so entries 1 to 3 hold the titles for the three screen types.
     */
    private int[] titleIds = { 0, R.string.lesson_details_title1, R.string.lesson_details_title2,
            R.string.lesson_details_title3 };
    /**
     * 1, 2 or 3 after initIntent; selects the presenter call, the visible sections and the
     * buy-button behaviour throughout the screen.
     */
    private int type;
    /**
     * Id of the shown item, reused for the student list, evaluations, preview, collection and the
     * "more" screens.
     */
    private String id;

    @Override
    public void initIntent(Intent intent) {
        // A missing "type" extra defaults to 0, which together with a missing or empty id closes
        // the screen at once.
        type = intent.getIntExtra("type", 0);
        id = intent.getStringExtra("id");
        if (type == 0 || TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // The title comes from titleIds[type], so type must lie between 0 and 3 here.
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(titleIds[type])).setTitleBold();
        // Video courses (type 3) get no menu button, so the share and collect menu is only
        // reachable for types 1 and 2.
        if (type != 3) {
            builder.setMenuImage(R.drawable.ic_lesson_menu)
                    .setMenuListener(new OnClickMenuListener() {
                        @Override
                        public void onClickMenu(View v) {
                            // The menu does nothing until setLessonDetails has stored data,
                            // because the collect entry needs data.is_collection.
                            if (data != null) {
                                // Created lazily once and reused for later menu taps.
                                if (popMenu == null) {
                                    popMenu = new LessonMenuPop(mActivity, LessonDetailsActivity.this);
                                }
                                // Documents get the menu without the collected flag; courses pass
                                // whether is_collection is non-empty, meaning already collected.
                                if (type == 2) {
                                    popMenu.showLessonMenuPop(v);
                                } else {
                                    popMenu.showLessonMenuPop(v, !TextUtils.isEmpty(data.is_collection));
                                }
                            }
                        }
                    });
        }
        return builder.create();
    }

    /**
     * Menu pop created on first menu tap; it reports the chosen entry through onCallback with type
     * -1.
     */
    private LessonMenuPop popMenu;
    /**
     * Latest details from the presenter; null until the first response arrives, and most click
     * handlers check it first.
     */
    private LessonDetails data;

    /**
     * Language id of the loaded item, empty when the details carry no sysLanguage; used for the
     * teacher list and the "more teachers" screen.
     */
    private String languageId;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_lesson_details);
    }

    @Override
    public void initView() {
        rl_banner = findViewById(R.id.rl_banner);
        mBanner = findViewById(R.id.mBanner);
        rl_video = findViewById(R.id.rl_video);
        videoplayer = findViewById(R.id.videoplayer);
        ll_lessons = findViewById(R.id.ll_lessons);
        tv_lesson_titles = findViewById(R.id.tv_lesson_titles);
        tv_lesson_saless = findViewById(R.id.tv_lesson_saless);
        tv_lesson_prices = findViewById(R.id.tv_lesson_prices);
        tv_lesson_times = findViewById(R.id.tv_lesson_times);
        tv_preview_document = findViewById(R.id.tv_preview_document);
        tv_buy_lesson = findViewById(R.id.tv_buy_lesson);
        ll_video_lessson = findViewById(R.id.ll_video_lessson);
        rv_video_page = findViewById(R.id.rv_video_page);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_tag = findViewById(R.id.tv_user_tag);
        tv_user_intro = findViewById(R.id.tv_user_intro);
        tv_follow = findViewById(R.id.tv_follow);
        ll_lesson_intro = findViewById(R.id.ll_lesson_intro);
        tv_suitable_people = findViewById(R.id.tv_suitable_people);
        tv_study_target = findViewById(R.id.tv_study_target);
        tv_study_target_all = findViewById(R.id.tv_study_target_all);
        cb_study_target = findViewById(R.id.cb_study_target);
        ll_lesson_image = findViewById(R.id.ll_lesson_image);
        rv_image = findViewById(R.id.rv_image);
        ll_lesson = findViewById(R.id.ll_lesson);
        iv_lesson_image = findViewById(R.id.iv_lesson_image);
        tv_lesson_title = findViewById(R.id.tv_lesson_title);
        tv_lesson_sub_title = findViewById(R.id.tv_lesson_sub_title);
        tv_lesson_price = findViewById(R.id.tv_lesson_price);
        tv_lesson_time = findViewById(R.id.tv_lesson_time);
        tv_lesson_sales = findViewById(R.id.tv_lesson_sales);
        ll_lesson_teacher = findViewById(R.id.ll_lesson_teacher);
        tv_more_teacher = findViewById(R.id.tv_more_teacher);
        rv_teacher = findViewById(R.id.rv_teacher);
        ll_lesson_student = findViewById(R.id.ll_lesson_student);
        tv_student_count = findViewById(R.id.tv_student_count);
        tv_more_student = findViewById(R.id.tv_more_student);
        rv_student = findViewById(R.id.rv_student);
        ll_lesson_evaluate = findViewById(R.id.ll_lesson_evaluate);
        tv_evaluate_count = findViewById(R.id.tv_evaluate_count);
        tv_more_evaluate = findViewById(R.id.tv_more_evaluate);
        rv_evaluate = findViewById(R.id.rv_evaluate);
        ll_lesson_reconmend = findViewById(R.id.ll_lesson_reconmend);
        rv_lesson = findViewById(R.id.rv_lesson);

        video_bg = findViewById(R.id.video_bg);
        ll_content = findViewById(R.id.ll_content);

        // Types 1 and 2 show the image banner, type 3 shows the video player and its episode row
        // instead.
        rl_banner.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        rl_video.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        tv_buy_lesson.setText(type == 2 ? R.string.lesson_details_buy_document
                : R.string.lesson_details_buy_lesson);
        ll_video_lessson.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // The horizontal lesson image strip exists only for type 1.
        ll_lesson_image.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

        // Styles the related item's action button as a filled button; setLessonDetails later
        // replaces its text and visibility.
        tv_lesson_sales.setTextColor(Color.WHITE);
        tv_lesson_sales.setBackgroundResource(R.drawable.shape_gradient_theme_bg_50dp);
        tv_lesson_sales.setText(type == 2 ? R.string.lesson_details_buy_lesson
                : R.string.lesson_details_buy_document);
    }

    @Override
    public LessonDetailsPresenter initPresenter() {
        return new LessonDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * Details and students are requested together; teacher, lesson and evaluation lists wait for
     * setLessonDetails because they need ids from the details.
     */
    @Override
    public void initData() {
        getLessonDetails();
        mPresenter.getStudentList(type, id);
    }

    private void getLessonDetails() {
        // Any type other than 1 to 3 requests nothing, but initIntent has already closed the
        // screen for type 0.
        switch (type) {
            case 1:
                mPresenter.getCourseDetails(id);
                break;
            case 2:
                mPresenter.getCourseWareDetails(id);
                break;
            case 3:
                mPresenter.getVideoCourseDetails(id);
                break;
        }
    }

    @Override
    public void setLessonType(String type) {
        // Compares as strings, so a null value also counts as not "1" and shows the content.
        if (TextUtils.equals(type, "1")) {
            ll_content.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLessonDetails(final LessonDetails data) {
        // Stored even when null, which disables the menu, preview and follow handlers until a
        // later load succeeds.
        this.data = data;
        if (data != null) {
            // 加载相关列表
            switch (type) {
                case 1:
                    // For a course, teachers and recommended lessons are filtered by its language
                    // ids, with "" standing for a missing language.
                    languageId = data.sysLanguage == null ? "" : data.sysLanguage.id;
                    mPresenter.getTeacherList(languageId);
                    mPresenter.getLessonList(data.sysLanguage1 == null ? "" : data.sysLanguage1.id, languageId);
                    mPresenter.getEvaluateList(type, id);
                    break;
                case 2:
                    languageId = data.sysLanguage == null ? "" : data.sysLanguage.id;
                    mPresenter.getTeacherList(languageId);
                    // A document asks for lessons with an empty first language id and only its own
                    // language id.
                    mPresenter.getLessonList("", languageId);
                    // A document's evaluations are those of its linked course when it has one,
                    // otherwise those of the document id itself.
                    mPresenter.getEvaluateList(type, data.sysCourse == null ? id : data.sysCourse.id);
                    break;
                case 3:
                    // Video courses only load the grid of other video lessons into rv_lesson.
                    mPresenter.getVideoLessonList();
                    break;
            }
            if (type == 3) {
                // The episode row and the purchase overlay are only set up when at least one video
                // exists.
                if (data.videos != null && data.videos.size() > 0) {
                    rv_video_page.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                    // Each episode name switches the player to that video without reloading the
                    // details.
                    rv_video_page.setAdapter(new BaseQuickAdapter<LessonDetails.LessonDetailsVideo, BaseViewHolder>(R.layout.item_video_page, data.videos) {
                        @Override
                        protected void convert(BaseViewHolder helper, final LessonDetails.LessonDetailsVideo item) {
                            TextView tv_video_name = helper.getView(R.id.tv_video_name);
                            tv_video_name.setText(item.name);
                            tv_video_name.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setVideoData(item);
                                }
                            });
                        }
                    });
                    // The first episode is loaded into the player straight away.
                    setVideoData(data.videos.get(0));
                    // Purchase type 4 uses the first video's id and the course price; an empty
                    // price becomes 0, while "12.5" becomes 12.5.
                    video_bg.setOnClickListener(new OnClickBuyButtonListener(4, data.is_play_course, data.videos.get(0).id, TextUtils.isEmpty(data.price) ? 0 : Double.parseDouble(data.price), this));
                }
                // is_play_course above 0 marks the video course as bought and removes the overlay
                // so the player can be used.
                video_bg.setVisibility(data.is_play_course > 0 ? View.GONE : View.VISIBLE);
                if (data.teacher != null) {
                    // The teacher's avatar path is relative, so the server host is prefixed before
                    // loading.
                    AfApplication.imageLoader.loadImage("http://app-server.example" + data.teacher.HeadImage, iv_user_avatar, R.drawable.default_avatar);
                    tv_user_name.setText(data.teacher.name);
                    tv_user_tag.setText(null);
                    tv_user_intro.setText(data.teacher.intro);
                    // A non-empty follow value from the teacher means the current user already
                    // follows them.
                    setFollow(!TextUtils.isEmpty(data.teacher.getIsFollow()), tv_follow);
                    // On one's own lesson the follow button is greyed; onClick then shows a
                    // message instead of following.
                    if (TextUtils.equals(API.getUserId(), data.teacher.id)) {
                        tv_follow.setBackgroundResource(R.drawable.shape_solid_cccccc_50dp);
                    }
                    tv_follow.setOnClickListener(this);
                }
            } else {
                // Courses and documents show their banner images only when at least one exists.
                if (data.getBanners() != null && data.getBanners().size() > 0) {
                    mBanner.setImages(data.getBanners())
                            .setImageLoader(new BannerImageLoader(R.layout.item_banner))
                            .setOnBannerListener(new OnBannerListener() {
                                @Override//图片点击
                                public void OnBannerClick(int position) {
                                    // Builds the full-size image list on each click, prefixing
                                    // every relative path with the server host, and opens the
                                    // viewer at the tapped page.
                                    ArrayList<String> images = new ArrayList<>();
                                    for (int i = 0; i < data.getBanners().size(); i++) {
                                        images.add("http://app-server.example" + data.getBanners().get(i).imgUrl);
                                    }
                                    startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", position).putStringArrayListExtra("images", images));
                                }
                            }).start();
                }
            }
            // 课程信息
            tv_lesson_titles.setText(data.name);
            // Documents show download count and page count; the other types show sales and
            // duration.
            if (type == 2) {
                tv_lesson_saless.setText(String.format(getString(R.string.lesson_details_download), data.downNum));
                tv_lesson_times.setText(String.format(getString(R.string.lesson_details_page), data.pageNum));
                tv_preview_document.setVisibility(data.is_play_course_ware > 0 ? View.VISIBLE : View.GONE);
                tv_preview_document.setVisibility(View.VISIBLE);
                // A document with is_play_course_ware above 0 is already bought, so the button
                // downloads instead of buying.
                tv_buy_lesson.setText(data.is_play_course_ware > 0 ? R.string.lesson_details_download_document : R.string.lesson_details_buy_document);
                tv_buy_lesson.setVisibility(View.VISIBLE);
            } else {
                tv_lesson_saless.setText(String.format(getString(R.string.lesson_details_sales), data.buyNum));
                tv_lesson_times.setText(String.format(getString(R.string.lesson_details_time), data.times));
                tv_buy_lesson.setText(R.string.lesson_details_buy_lesson);
                // Courses and video courses hide the buy button once is_play_course is above 0.
                tv_buy_lesson.setVisibility(data.is_play_course > 0 ? View.GONE : View.VISIBLE);
            }
            tv_lesson_prices.setText(String.format(getString(R.string.gold), data.price));
            // 简介
            tv_suitable_people.setText(data.fitScope);
            // Lifts any earlier two-line limit so the first layout measures the full goal text.
            tv_study_target.setMaxLines(Integer.MAX_VALUE);
            tv_study_target.setText(type == 2 ? data.wareGoal : data.teachingGoal);
            tv_study_target_all.setText(type == 2 ? data.wareGoal : data.teachingGoal);
            tv_study_target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself so the line count is only checked once per set of details.
                    tv_study_target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The expand checkbox appears only when the goal needs more than two lines;
                    // INVISIBLE keeps its space in the layout.
                    cb_study_target.setVisibility(tv_study_target.getLineCount() > 2 ? View.VISIBLE : View.INVISIBLE);
                    // Collapses the goal to two lines after measuring; the checkbox swaps to
                    // tv_study_target_all for the full text.
                    tv_study_target.setMaxLines(2);
                }
            });
            // Lesson images are prefixed with the server host once and shared by all rows and the
            // full-size viewer.
            if (type == 1 && data.getImages() != null && data.getImages().size() > 0) {
                rv_image.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                final ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < data.getImages().size(); i++) {
                    images.add("http://app-server.example" + data.getImages().get(i));
                }
                rv_image.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_lesson_image, images) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        // Captured when the row is bound and passed as the viewer's starting page.
                        final int position = helper.getLayoutPosition();
                        ImageView iv_image = helper.getView(R.id.iv_image);
                        AfApplication.imageLoader.loadImage(item, iv_image);
                        iv_image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", position).putStringArrayListExtra("images", images));
                            }
                        });
                    }
                });
            }
            // 相关课程
            if (type == 2) {
                // A document shows its linked course in the related block, hidden when the server
                // marks that course as a new record.
                if (data.sysCourse != null) {
                    ll_lesson.setVisibility(data.sysCourse.isNewRecord ? View.GONE : View.VISIBLE);
                    AfApplication.imageLoader.loadImage("http://app-server.example" + data.sysCourse.img1, iv_lesson_image);
                    tv_lesson_title.setText(data.sysCourse.name);
                    tv_lesson_sub_title.setText(data.sysCourse.descInfo);
                    tv_lesson_price.setText(String.format(getString(R.string.gold), data.sysCourse.price));
                    tv_lesson_time.setText(String.format(getString(R.string.lesson_minute), data.sysCourse.times));
                    tv_lesson_sales.setText(R.string.lesson_details_buy_lesson);
                    // The related course's buy button is hidden when is_play_course is above 0.
                    tv_lesson_sales.setVisibility(data.is_play_course > 0 ? View.GONE : View.VISIBLE);
                    ll_lesson.setOnClickListener(this);
                    // Purchase type 0 buys the linked course; its empty price becomes 0.
                    tv_lesson_sales.setOnClickListener(new OnClickBuyButtonListener(0, data.is_play_course, data.sysCourse.id, TextUtils.isEmpty(data.sysCourse.price) ? 0 : Double.parseDouble(data.sysCourse.price), this));
                }
            } else {
                // Courses and video courses show their linked document in the related block.
                if (data.sysCourseWare != null) {
                    ll_lesson.setVisibility(data.sysCourseWare.isNewRecord ? View.GONE : View.VISIBLE);
                    AfApplication.imageLoader.loadImage("http://app-server.example" + data.sysCourseWare.img1, iv_lesson_image);
                    tv_lesson_title.setText(data.sysCourseWare.name);
                    tv_lesson_sub_title.setText(data.sysCourseWare.descInfo);
                    tv_lesson_price.setText(String.format(getString(R.string.gold), data.sysCourseWare.price));
                    // Documents have no duration, so the time line is cleared.
                    tv_lesson_time.setText(null);
                    tv_lesson_sales.setText(R.string.lesson_details_download_document);
                    tv_lesson_sales.setVisibility(View.VISIBLE);
                    ll_lesson.setOnClickListener(this);
                    // Purchase type 1 either downloads the linked document when
                    // is_play_course_ware is above 0 or buys it.
                    tv_lesson_sales.setOnClickListener(new OnClickBuyButtonListener(1, data.is_play_course_ware, data.sysCourseWare.id, TextUtils.isEmpty(data.sysCourseWare.price) ? 0 : Double.parseDouble(data.sysCourseWare.price), this));
                }
            }
            // 点击事件
            tv_preview_document.setOnClickListener(this);
            // A video course buys through its first video's id, so nothing is wired when it has no
            // videos.
            if (type == 3) {
                if (data.videos != null && data.videos.size() > 0) {
                    tv_buy_lesson.setOnClickListener(new OnClickBuyButtonListener(type == 3 ? 4 : type - 1, type == 2 ? data.is_play_course_ware : data.is_play_course, data.videos.get(0).id, TextUtils.isEmpty(data.price) ? 0 : Double.parseDouble(data.price), this));
                }
            } else {
                // Maps screen type to purchase type: 1 becomes 0 (course), 2 becomes 1 (document);
                // the bought flag comes from the matching is_play field.
                tv_buy_lesson.setOnClickListener(new OnClickBuyButtonListener(type == 3 ? 4 : type - 1, type == 2 ? data.is_play_course_ware : data.is_play_course, data.id, TextUtils.isEmpty(data.price) ? 0 : Double.parseDouble(data.price), this));
            }
            cb_study_target.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked means expanded: the two-line text is swapped for the full text view
                    // and the label changes.
                    cb_study_target.setText(isChecked ? R.string.lesson_details_normal : R.string.lesson_details_all);
                    tv_study_target.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    tv_study_target_all.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
            tv_more_teacher.setOnClickListener(this);
            tv_more_student.setOnClickListener(this);
            tv_more_evaluate.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Single handler for every view that registered this activity as its listener.
        switch (v.getId()) {
            case R.id.tv_preview_document:
                if (data != null) {
                    // Opens the preview for this item's id; downloadWare opens the same screen
                    // with isPreview false.
                    startActivity(new Intent(mActivity, PreviewDocumentActivity.class).putExtra("isPreview", true).putExtra("id", id));
                }
                break;
            case R.id.tv_follow:
                if (data != null && data.teacher != null) {
                    // Following oneself is refused with a short message.
                    if (TextUtils.equals(data.teacher.id, API.getUserId())) {
                        AtyUtils.showShort(mActivity, R.string.can_not_follow_self, false);
                    } else {
                        // Passes the current follow record id and asks to follow when that id is
                        // empty, otherwise to unfollow.
                        addFollow(data.teacher.id, data.teacher.getIsFollow(), TextUtils.isEmpty(data.teacher.getIsFollow()), data.teacher.sysType);
                    }
                }
                break;
            case R.id.tv_more_teacher:
                // Opens the teacher grid with type 3 for courses and 4 for documents, filtered by
                // languageId.
                startActivity(new Intent(mActivity, MoreUserGridActivity.class).putExtra("userType", 0).putExtra("type", type + 2).putExtra("languageId2", languageId));
                break;
            case R.id.tv_more_student:
                // Opens the student grid with type 6, 7 or 8 for screen types 1, 2 and 3, filtered
                // by this item's id.
                startActivity(new Intent(mActivity, MoreUserGridActivity.class).putExtra("userType", 2).putExtra("type", type + 5).putExtra("data_id", id));
                break;
            case R.id.tv_more_evaluate:
                // Always opens the evaluation list with type 1, whatever the screen type.
                startActivity(new Intent(mActivity, MoreEvaluateListActivity.class).putExtra("type", 1).putExtra("id", id));
                break;
            case R.id.ll_lesson:
                if (data != null) {
                    String linkedId = "";
                    // Type 3 has no linked item, so linkedId stays empty.
                    switch (type) {
                        case 1:
                            linkedId = data.sysCourseWare == null ? "" : data.sysCourseWare.id;
                            break;
                        case 2:
                            linkedId = data.sysCourse == null ? "" : data.sysCourse.id;
                            break;
                    }
                    // A course opens its linked document (type 2) and a document opens its linked
                    // course (type 1). An empty linkedId makes the new screen close itself in
                    // initIntent.
                    startActivity(new Intent(mActivity, LessonDetailsActivity.class).putExtra("type", type == 2 ? 1 : 2).putExtra("id", linkedId));
                }
                break;
        }
    }

    /**
     * Toggles the follow state of the user with the given id; isFollow true requests a follow and
     * false an unfollow of the record sysFocusId.
     */
    public void addFollow(final String id, final String sysFocusId, final boolean isFollow, String sysType) {
        showLoading(isFollow ? "正在关注..." : "正在取消关注...");
        Map<String, String> params = API.getParams();
        params.put("sysFocusId", sysFocusId);
        // "sta" is "0" when following and "1" when unfollowing.
        params.put("sta", isFollow ? "0" : "1");
        params.put("id", API.getUserId());
        params.put("id1", id);
        params.put("sysType", sysType);
        ZmVolley.request(new ZmStringRequest("http://app-server.example/app-api/app/hwjSysFocus/mod", params, new VolleySuccessListener(this,
                "关注/取消关注", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // An unfollow leaves the id empty, which setFollow reads as not followed.
                String followId = "";
                if (isFollow) {
                    // A follow response carries the new follow record id as the first element of
                    // its "data" array; it is stored so a later unfollow can send it.
                    followId = JSON.parseObject(response).getJSONArray("data").getString(0);
                }
                data.teacher.setIsFollow(followId);
                setFollow(!TextUtils.isEmpty(data.teacher.getIsFollow()), tv_follow);
                // Posts event code 5 for follow and 6 for unfollow with the teacher id, so other
                // screens on the bus can update.
                BusProvider.getInstance().post(new LessonState(isFollow ? 5 : 6, id));
            }
        }, new VolleyErrorListener(this, "关注/取消关注", isFollow ? "关注失败，请稍后再试！" : "取消关注失败，请稍后再试！")),
                REQUEST_TAG);
    }

    @Override
    public void toLoginSuccess(Intent data) {
        // After logging in, every request is repeated so bought flags and follow state reflect the
        // new user.
        initData();
    }

    private void setVideoData(LessonDetails.LessonDetailsVideo video) {
        if (video != null) {
            // Stops any other player before setting up the new one, so switching episodes never
            // leaves two videos running.
            JZVideoPlayer.releaseAllVideos();
            // The thumbnail path is relative, so the server host is prefixed.
            AfApplication.imageLoader.loadImage("http://app-server.example" + video.image, videoplayer.thumbImageView);
            videoplayer.setUp(video.videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
            videoplayer.setVisibility(View.VISIBLE);
        }
    }

    // 下载文档
    private void downloadWare(String id) {
        // Same screen as the preview button, with isPreview false for a full download of the given
        // id.
        startActivity(new Intent(mActivity, PreviewDocumentActivity.class).putExtra("isPreview", false).putExtra("id", id));
    }

    // 修改关注状态
    private void setFollow(boolean isFollow, TextView tv_follow) {
        // Updates background, text, colour and icon together; the follow icon shows only while not
        // followed.
        if (tv_follow != null) {
            tv_follow.setBackgroundResource(isFollow ? R.drawable.shape_solid_white_50dp_stroke_divider : R.drawable.shape_gradient_theme_bg_50dp);
            tv_follow.setText(getString(isFollow ? R.string.cancel_follow : R.string.add_follow));
            tv_follow.setTextColor(ContextCompat.getColor(mActivity, isFollow ? R.color.colorTextDarkerGray : R.color.colorWhite));
            tv_follow.setCompoundDrawablesWithIntrinsicBounds(isFollow ? 0 : R.drawable.icon_follow, 0, 0, 0);
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // Type -1 comes from the menu pop: position 1 shares, position 2 toggles the collection
        // using the current is_collection.
        if (type == -1) {
            int position = (int) obj[0];
            if (position == 1) {
                new ShareDialog(mActivity).showDialog();
            } else if (position == 2) {
                addCollect(id, TextUtils.isEmpty(data.is_collection));
            }
        } else if (type == 0 || type == 1 || type == 4) {
            getLessonDetails();
        }
    }

    // 添加和移除收藏
    private void addCollect(final String id, final boolean isCollect) {
        // isCollect true adds this item to the collection, false removes it; both use the same
        // endpoint with the member id and item id.
        showLoading(isCollect ? "正在收藏..." : "正在取消收藏...");
        Map<String, String> params = API.getParams("memberId", API.getUserId());
        params.put("courseId", id);
        ZmVolley.request(new ZmStringRequest("http://app-server.example/app-api/app/hwjSysCourse/courseCollect", params, new VolleySuccessListener(this,
                "收藏和取消收藏", 3) {
            @Override
            public void onSuccessResponse(String response) {
                // Updates the local flag so the next menu opening shows the new state without a
                // reload.
                if (isCollect) {
                    data.is_collection = "1";
                } else {
                    data.is_collection = "";
                }
                // Posts event code 2 for collect and 3 for removal with the item id.
                BusProvider.getInstance().post(new LessonState(isCollect ? 2 : 3, id));
            }
        }, new VolleyErrorListener(this, "收藏和取消收藏", isCollect ? "收藏失败，请稍后再试！" : "取消收藏失败，请稍后再试！")),
                REQUEST_TAG);
    }

    /**
     * Click handler for any buy or download button; type selects the purchase kind (0 course, 1
     * document, 4 video course).
     */
    public class OnClickBuyButtonListener implements OnClickListener {

        private int type;
        /**
         * Above 0 means already bought; only checked for documents, where it switches to a
         * download.
         */
        private int is_buy;
        private String data_id;
        private double price;
        private OnCallbackListener listener;
        /**
         * Dialog created on the first click and reused for later clicks on the same button.
         */
        private PayGoldLeavesDialog payDialog;

        public OnClickBuyButtonListener(int type, int is_buy, String data_id, double price, OnCallbackListener listener) {
            this.type = type;
            this.is_buy = is_buy;
            this.data_id = data_id;
            this.price = price;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Users who are not logged in go to the login screen first; toLoginSuccess then
            // reloads the data.
            if (isLogin()) {
                // Courses and video courses always open the purchase dialog, even when already
                // bought.
                if (type == 0 || type == 4) {
                    if (payDialog == null) {
                        payDialog = new PayGoldLeavesDialog(mActivity, listener);
                    }
                    payDialog.showPayGoldLeavesDialog(type, data_id, price);// 购买课程
                } else {
                    if (is_buy > 0) {
                        downloadWare(data_id);
                    } else {
                        if (payDialog == null) {
                            payDialog = new PayGoldLeavesDialog(mActivity, listener);
                        }
                        // Any non-zero, non-4 type is bought as a document, type 1.
                        payDialog.showPayGoldLeavesDialog(1, data_id, price);// 购买文档
                    }
                }
            } else {
                toLoginActivity();
            }
        }

    }

    @Override
    public void setTeacherList(final List<UserList> datas) {
        if (datas != null && datas.size() > 0) {
            rv_teacher.setLayoutManager(new GridLayoutManager(mActivity, 3));
            UserGridAdapter adapter = new UserGridAdapter(R.layout.item_user_grid2, datas);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    UserList item = datas.get(position);
                    startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("type", 0).putExtra("id", item.id));
                }
            });
            rv_teacher.setAdapter(adapter);
        }
    }

    @Override
    public void setStudentList(int sum, final List<UserList> datas) {
        // The count is shown even when the list is empty.
        tv_student_count.setText("(" + sum + ")");
        if (datas != null && datas.size() > 0) {
            // Students scroll in one horizontal row; a tap opens the user details with type 2.
            rv_student.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            UserGridAdapter adapter = new UserGridAdapter(R.layout.item_user_grid3, datas);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    UserList item = datas.get(position);
                    startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("type", 2).putExtra("id", item.id));
                }
            });
            rv_student.setAdapter(adapter);
        }
    }

    @Override
    public void setEvaluateList(int evaluate_num, List<EvaluateList> datas) {
        // The total count is shown even when no rows arrive.
        tv_evaluate_count.setText("(" + evaluate_num + ")");
        if (datas != null && datas.size() > 0) {
            rv_evaluate.setLayoutManager(new LinearLayoutManager(mActivity));
            rv_evaluate.setAdapter(new EvaluateListAdapter(R.layout.item_evaluate_list, datas));
        }
    }

    /**
     * Recommended lessons; only row taps act, opening a course screen (type 1) for the tapped id.
     */
    @Override
    public void setLessonList(List<LessonList> datas) {
        if (datas != null && datas.size() > 0) {
            rv_lesson.setLayoutManager(new LinearLayoutManager(mActivity));
            LessonListAdapter adapter = new LessonListAdapter(R.layout.item_lesson_list, datas, 0);
            adapter.setOnLessonListListener(new OnLessonListListener() {
                @Override
                public void onItemFinish(int position, LessonList data) {
                }

                @Override
                public void onItemEvaluate(int position, LessonList data) {
                }

                @Override
                public void onItemDelete(int position, LessonList data) {
                }

                @Override
                public void onItemClick(int position, LessonList data) {
                    startActivity(new Intent(mActivity, LessonDetailsActivity.class).putExtra("type", 1).putExtra("id", data.id));
                }
            });
            rv_lesson.setAdapter(adapter);
        }
    }

    @Override
    public void setVideoLessonList(final List<VideoLessonList> datas) {
        if (datas != null && datas.size() > 0) {
            // The video lesson grid reuses rv_lesson with two columns; a tap opens another video
            // course screen.
            rv_lesson.setLayoutManager(new GridLayoutManager(mActivity, 2));
            VideoLessonGridAdapter adapter = new VideoLessonGridAdapter(R.layout.item_video_lesson_grid, datas);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    VideoLessonList item = datas.get(position);
                    startActivity(new Intent(mActivity, LessonDetailsActivity.class).putExtra("type", 3).putExtra("id", item.id));
                }
            });
            GridItemDecoration2 decor = new GridItemDecoration2(mActivity, adapter, true);
            decor.setDecorationHeight(12);
            decor.setDecorationColorRes(R.color.colorWhite);
            // Each detail reload calls this again, so the divider is added only once to avoid
            // stacking spacing.
            if (rv_lesson.getItemDecorationCount() == 0) {
                rv_lesson.addItemDecoration(decor);
            }
            rv_lesson.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first and only lets the activity close when it does not
        // handle it itself.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground so playback does not
        // continue in the background.
        JZVideoPlayer.releaseAllVideos();
    }

}
