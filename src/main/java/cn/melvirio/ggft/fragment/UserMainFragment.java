/*
 * Shows one member's main profile tab. The section layout depends on type: type 2 shows a voice
 * intro, groups and teachers, and any other value shows a video, an album, students and coupons.
 * The host passes type and memberId through the constructor and hands the profile object to
 * setData. setData renders only after initView has bound the views, so initData re-applies it when
 * it arrived earlier and then asks UserMainPresenter for the lists that type needs. The presenter
 * is attached with this as its UserMainView, and the set* callbacks below fill each section's
 * count and RecyclerView. Coupon claims are posted directly with ZmVolley, and both a successful
 * claim and a CouponState bus event reload the coupon list.
 */
package cn.melvirio.ggft.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.flowlayout.FlowLayout;
import cn.melvirio.aframework.widget.flowlayout.TagAdapter;
import cn.melvirio.aframework.widget.flowlayout.TagFlowLayout;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.JZVideoPlayerActivity;
import cn.melvirio.ggft.activity.MoreEvaluateListActivity;
import cn.melvirio.ggft.activity.MoreUserGridActivity;
import cn.melvirio.ggft.activity.TagUserListActivity;
import cn.melvirio.ggft.activity.TeacherCouponListActivity;
import cn.melvirio.ggft.activity.UserAlbumListActivity;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.activity.UserGroupListActivity;
import cn.melvirio.ggft.adapter.AlbumListAdapter;
import cn.melvirio.ggft.adapter.EvaluateListAdapter;
import cn.melvirio.ggft.adapter.GroupListAdapter;
import cn.melvirio.ggft.adapter.UserGridAdapter;
import cn.melvirio.ggft.base.AbsBaseFragment;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.GroupList;
import cn.melvirio.ggft.bean.UserCouponList;
import cn.melvirio.ggft.bean.UserDetails;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.bean.UserTag;
import cn.melvirio.ggft.model.CouponState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.UserMainPresenter;
import cn.melvirio.ggft.view.UserMainView;
import cn.melvirio.ggft.widget.VoiceRecordPlayView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UserMainFragment extends AbsBaseFragment<UserMainPresenter> implements View.OnClickListener, UserMainView {

	/**
	 * 2 selects the voice/group/teacher layout and every other value selects the
	 * video/album/student/coupon layout; it is also passed on as an extra when opening other
	 * screens.
	 */
	private int type;
	private String memberId;
	private LinearLayout ll_tag;
	private TagFlowLayout tagLayout;
	private LinearLayout ll_intro, ll_video;
	private ImageView iv_video;
	private RelativeLayout rl_video1, rl_video2;
	private ImageView iv_video1, iv_video2;
	private LinearLayout ll_voice;
	private VoiceRecordPlayView voiceRecordPlayView;
	private TextView tv_voice_listener;
	private LinearLayout ll_user_intro;
	private TextView tv_user_intro, tv_user_intro_all;
	private CheckBox cb_user_intro;
	private LinearLayout ll_user_image;
	private TextView tv_image_count, tv_more_image;
	private RecyclerView rv_image;
	private LinearLayout ll_user_student;
	private TextView tv_student_count, tv_more_student;
	private RecyclerView rv_student;
	private LinearLayout ll_user_teacher;
	private TextView tv_teacher_count, tv_more_teacher;
	private RecyclerView rv_teacher;
	private LinearLayout ll_user_group;
	private TextView tv_group_count, tv_more_group;
	private RecyclerView rv_group;
	private LinearLayout ll_user_evaluate;
	private TextView tv_evaluate_title, tv_evaluate_count, tv_more_evaluate;
	private RecyclerView rv_evaluate;
	private LinearLayout ll_user_coupon;
	private TextView tv_coupon_count,tv_more_coupon;
	private RecyclerView rv_coupon;

	/**
	 * isInited is set once every view is bound, so setData can touch views only after that;
	 * isDataed records that setData has rendered, so initData does not render a second time.
	 */
	private boolean isInited, isDataed;
	
	/**
	 * Leaves type at 0 and memberId null, so a fragment made this way takes the non-2 branches and
	 * requests lists with a null member id.
	 */
	public UserMainFragment() {
	}
	
	/**
	 * type and memberId are assigned only here, so every later decision and request uses the
	 * values given at construction.
	 */
	public UserMainFragment(int type, String id, String memberId) {
		this.type = type;
		this.memberId = memberId;
	}
	
	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_main, null);
	}

	@Override
	public void initView(View view) {
		ll_tag = view.findViewById(R.id.ll_tag);
		tagLayout = view.findViewById(R.id.tagLayout);
		ll_intro = view.findViewById(R.id.ll_intro);
		ll_video = view.findViewById(R.id.ll_video);
		iv_video = view.findViewById(R.id.iv_video);
		rl_video1 = view.findViewById(R.id.rl_video1);
		iv_video1 = view.findViewById(R.id.iv_video1);
		rl_video2 = view.findViewById(R.id.rl_video2);
		iv_video2 = view.findViewById(R.id.iv_video2);
		ll_voice = view.findViewById(R.id.ll_voice);
		voiceRecordPlayView = view.findViewById(R.id.voiceRecordPlayView);
		tv_voice_listener = view.findViewById(R.id.tv_voice_listener);
		ll_user_intro = view.findViewById(R.id.ll_user_intro);
		tv_user_intro = view.findViewById(R.id.tv_user_intro);
		tv_user_intro_all = view.findViewById(R.id.tv_user_intro_all);
		cb_user_intro = view.findViewById(R.id.cb_user_intro);
		ll_user_group = view.findViewById(R.id.ll_user_group);
		tv_group_count = view.findViewById(R.id.tv_group_count);
		tv_more_group = view.findViewById(R.id.tv_more_group);
		rv_group = view.findViewById(R.id.rv_group);
		ll_user_image = view.findViewById(R.id.ll_user_image);
		tv_image_count = view.findViewById(R.id.tv_image_count);
		tv_more_image = view.findViewById(R.id.tv_more_image);
		rv_image = view.findViewById(R.id.rv_image);
		ll_user_student = view.findViewById(R.id.ll_user_student);
		tv_student_count = view.findViewById(R.id.tv_student_count);
		tv_more_student = view.findViewById(R.id.tv_more_student);
		rv_student = view.findViewById(R.id.rv_student);
		ll_user_teacher = view.findViewById(R.id.ll_user_teacher);
		tv_teacher_count = view.findViewById(R.id.tv_teacher_count);
		tv_more_teacher = view.findViewById(R.id.tv_more_teacher);
		rv_teacher = view.findViewById(R.id.rv_teacher);
		ll_user_evaluate = view.findViewById(R.id.ll_user_evaluate);
		tv_evaluate_title = view.findViewById(R.id.tv_evaluate_title);
		tv_evaluate_count = view.findViewById(R.id.tv_evaluate_count);
		tv_more_evaluate = view.findViewById(R.id.tv_more_evaluate);
		rv_evaluate = view.findViewById(R.id.rv_evaluate);
		ll_user_coupon = view.findViewById(R.id.ll_user_coupon);
		tv_coupon_count = view.findViewById(R.id.tv_coupon_count);
		tv_more_coupon = view.findViewById(R.id.tv_more_coupon);
		rv_coupon = view.findViewById(R.id.rv_coupon);
		// Fixed visibility matrix for type 2: video, album, student and coupon sections hidden,
		// voice, group and teacher sections shown; any other type is the exact inverse.
		if (type == 2) {
			ll_video.setVisibility(View.GONE);
		} else {
			ll_video.setVisibility(View.VISIBLE);
		}
		// Both video tiles start hidden; setData reveals at most one of them according to the
		// video type.
		rl_video1.setVisibility(View.GONE);
		rl_video2.setVisibility(View.GONE);
		if (type == 2) {
			ll_voice.setVisibility(View.VISIBLE);
		} else {
			ll_voice.setVisibility(View.GONE);
		}
		if (type == 2) {
			ll_user_image.setVisibility(View.GONE);
		} else {
			ll_user_image.setVisibility(View.VISIBLE);
		}
		if (type == 2) {
			ll_user_group.setVisibility(View.VISIBLE);
		} else {
			ll_user_group.setVisibility(View.GONE);
		}
		if (type == 2) {
			ll_user_student.setVisibility(View.GONE);
		} else {
			ll_user_student.setVisibility(View.VISIBLE);
		}
		if (type == 2) {
			ll_user_teacher.setVisibility(View.VISIBLE);
		} else {
			ll_user_teacher.setVisibility(View.GONE);
		}
		if (type == 2) {
			ll_user_coupon.setVisibility(View.GONE);
		} else {
			ll_user_coupon.setVisibility(View.VISIBLE);
		}
		if (type == 2) {
			tv_evaluate_title.setText(R.string.user_details_evaluate2);
		} else {
			tv_evaluate_title.setText(R.string.user_details_evaluate);
		}
		tv_more_image.setOnClickListener(this);
		tv_more_student.setOnClickListener(this);
		tv_more_teacher.setOnClickListener(this);
		tv_more_evaluate.setOnClickListener(this);
		tv_more_group.setOnClickListener(this);
		tv_more_coupon.setOnClickListener(this);
		// Set last, after every view reference is assigned, so a setData call that arrives later
		// can render right away.
		isInited = true;
	}

	@Override
	public UserMainPresenter initPresenter() {
		return new UserMainPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		// Covers the case where setData ran before initView: the data was only stored then, so it
		// is rendered now. If dataBean is still null, setData does nothing and isDataed stays
		// false.
		if(!isDataed) {
			setData(dataBean);
		}
		if (type == 2) {
			mPresenter.getGroupList(memberId);
			mPresenter.getTeacherList(memberId);
		} else {
			mPresenter.getAlbumList(memberId);
			mPresenter.getStudentList(memberId);
			mPresenter.getCouponList(memberId);
		}
		// Evaluations load for both layouts; type is forwarded so the presenter can tell the two
		// kinds apart.
		mPresenter.getEvaluateList(type, memberId);
	}

	private UserDetails dataBean;

	/**
	 * Always stores the data, even when the views are not ready yet or the value is null, so a
	 * later initData can use it; rendering needs both non-null data and bound views.
	 */
	public void setData(UserDetails data) {
		dataBean = data;
		if (dataBean != null && isInited) {
			// 用户标签
			if (dataBean.tagS != null && dataBean.tagS.size() > 0) {
				// Each UserTag becomes a pill-shaped TextView; tapping one opens
				// TagUserListActivity with the current type and the tag object itself as extras.
				tagLayout.setAdapter(new TagAdapter<UserTag>(mActivity, dataBean.tagS) {

					@Override
					public View getView(FlowLayout parent, int position, final UserTag item) {
						// 4dp converted to pixels gives horizontal padding of three units and
						// vertical padding of half a unit; at density 2 that is 8px, so 24px
						// sideways and 4px (integer half) top and bottom.
						int padding = AtyUtils.dip2px(context, 4);
						TextView textView = new TextView(mActivity);
						textView.setPadding(padding * 3, padding / 2, padding * 3, padding / 2);
						textView.setText(item.name);
						textView.setTextSize(12);
						textView.setSingleLine();
						textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
						textView.setBackgroundResource(R.drawable.shape_gradient_theme_bg_50dp);
						textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(context, TagUserListActivity.class)
										.putExtra("type", type).putExtra("tag", item));
							}
						});
						return textView;
					}
				});
			}
			// 简介视频
			if (type == 2) {
				// A missing audio path hides the whole voice block and overrides the VISIBLE set
				// in initView.
				if (TextUtils.isEmpty(dataBean.introAudio)) {
					ll_voice.setVisibility(View.GONE);
				} else {
					ll_voice.setVisibility(View.VISIBLE);
					// The player stays invisible until its source and length are set, then it is
					// shown; an empty length string becomes 0 instead of being parsed.
					voiceRecordPlayView.setVisibility(View.INVISIBLE);
					voiceRecordPlayView.hideDelete(true);
					if (!TextUtils.isEmpty(dataBean.introAudio)) {
						voiceRecordPlayView.onVoiceRecordComplete("http://media.example" + dataBean.introAudio,
								TextUtils.isEmpty(dataBean.introAudioLength) ? 0 : Integer.parseInt(dataBean.introAudioLength));
						voiceRecordPlayView.setVisibility(View.VISIBLE);
						voiceRecordPlayView.setOnVoiceRecordPlayListener(new VoiceRecordPlayView.OnVoiceRecordPlayListener() {

							@Override
							public void startPlay() {
								// Each play start reports one play for this member;
								// addPlayNumSuccess then raises the shown count locally.
								mPresenter.addPlayNum(dataBean.memberId);
							}
						});
					}
					tv_voice_listener.setText(dataBean.playNum);
				}
			} else {
				// Video type "1" fills tile 1 and "2" fills tile 2; any other value leaves both
				// tiles hidden. Both click listeners are set either way, and onClick treats both
				// tiles the same.
				if (TextUtils.equals(dataBean.getVideoType(), "1")) {
					AfApplication.imageLoader.loadImage("http://media.example" + dataBean.video_Image_url, iv_video1);
					rl_video1.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals(dataBean.getVideoType(), "2")) {
					AfApplication.imageLoader.loadImage("http://media.example" + dataBean.video_Image_url, iv_video2);
					rl_video2.setVisibility(View.VISIBLE);
				}
				iv_video1.setOnClickListener(this);
				iv_video2.setOnClickListener(this);
			}
			// 简介
			tv_user_intro.setMaxLines(Integer.MAX_VALUE);
			tv_user_intro.setText(dataBean.introText);
			tv_user_intro_all.setText(dataBean.introText);
			ViewTreeObserver observer = tv_user_intro.getViewTreeObserver();
			// Show the expand toggle only when the full text needs more than two lines
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself on the first pass, so it counts lines once per
					// setData call; the observer is fetched again because the one captured earlier
					// may no longer be alive.
					ViewTreeObserver obs = tv_user_intro.getViewTreeObserver();
					obs.removeOnGlobalLayoutListener(this);
					int count = tv_user_intro.getLineCount();
					// Example: text wrapping to 5 lines shows the toggle and is then clipped to 2;
					// text of 2 lines or fewer keeps the toggle INVISIBLE, so its space stays
					// reserved.
					cb_user_intro.setVisibility(count > 2 ? View.VISIBLE : View.INVISIBLE);
					tv_user_intro.setMaxLines(2);
				}
			});
			// Checked swaps the 2-line view for tv_user_intro_all, which has no line limit and
			// carries the same text, and changes the label to the collapse string; unchecked swaps
			// back.
			cb_user_intro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					cb_user_intro.setText(isChecked ? R.string.user_details_normal : R.string.user_details_all);
					tv_user_intro.setVisibility(isChecked ? View.GONE : View.VISIBLE);
					tv_user_intro_all.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				}
			});
			isDataed = true;
		}
	}
	
	protected void setDataVideo() {
	}

	@Override
	public void onClick(View v) {
		// Video, group, album and coupon targets take memberId or the media paths; the student,
		// teacher and evaluate targets also receive numeric mode extras.
		switch (v.getId()) {
		case R.id.iv_video1:
		case R.id.iv_video2:
			if (dataBean != null) {
				// The stored paths are relative, so the media host is prefixed to both the stream
				// and the cover image, just as when the cover was loaded.
				startActivity(new Intent(mActivity, JZVideoPlayerActivity.class)
						.putExtra("url", "http://media.example" + dataBean.video_url)
						.putExtra("image", "http://media.example" + dataBean.video_Image_url));
			}
			break;
		case R.id.tv_more_group:
			startActivity(new Intent(mActivity, UserGroupListActivity.class).putExtra("id", memberId));
			break;
		case R.id.tv_more_image:
			startActivity(new Intent(mActivity, UserAlbumListActivity.class).putExtra("id", memberId));
			break;
		case R.id.tv_more_student:
			// The mode extra is derived from type: type 0 sends 9 and type 1 sends 10, while the
			// teacher link below always sends 11.
			startActivity(new Intent(mActivity, MoreUserGridActivity.class)
					.putExtra("data_id", memberId).putExtra("userType", 2).putExtra("type", type + 9));
			break;
		case R.id.tv_more_teacher:
			startActivity(new Intent(mActivity, MoreUserGridActivity.class)
					.putExtra("data_id", memberId).putExtra("userType", 1).putExtra("type", 11));
			break;
		case R.id.tv_more_evaluate:
			startActivity(new Intent(mActivity, MoreEvaluateListActivity.class)
					.putExtra("type", type == 2 ? 3 : 2).putExtra("id", memberId));
			break;
		case R.id.tv_more_coupon:
			startActivity(new Intent(mActivity, TeacherCouponListActivity.class).putExtra("id", memberId));
			break;
		default:
			break;
		}
	}

	@Override
	public void setAlbumList(int size, List<String> datas) {
		tv_image_count.setText("(" +size + ")");
		if (datas != null && datas.size() > 0) {
			rv_image.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
			ListItemDecoration decor = new ListItemDecoration(mActivity, ListItemDecoration.HORIZONTAL);
			decor.setDecorationColorRes(R.color.colorWhite);
			decor.setDecorationHeightRes(R.dimen.padding_normal);
			rv_image.addItemDecoration(decor);
			rv_image.setAdapter(new AlbumListAdapter(R.layout.item_album_list_2, datas));
		}
	}

	@Override
	public void setGroupList(List<GroupList> datas) {
		// Unlike the other sections, the group count is the list length and is left untouched for
		// an empty or null list.
		if (datas != null && datas.size() > 0) {
			tv_group_count.setText("(" +datas.size() + ")");
			rv_group.setLayoutManager(new LinearLayoutManager(mActivity));
			rv_group.addItemDecoration(new ListItemDecoration(mActivity));
			List<GroupList> dataList = new ArrayList<GroupList>();
			// The preview holds at most two groups: with 5 groups the header reads "(5)" and the
			// list shows the first 2.
			if (datas.size() > 2) {
				for (int i = 0; i < 2; i++) {
					dataList.add(datas.get(i));
				}
			} else {
				dataList.addAll(datas);
			}
			GroupListAdapter adapter = new GroupListAdapter(R.layout.item_group_list, dataList);
			rv_group.setAdapter(adapter);
		}
	}

	@Override
	public void setTeacherList(int sum, final List<UserList> datas) {
		tv_teacher_count.setText("(" +sum + ")");
		if (datas != null && datas.size() > 0) {
			rv_teacher.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
			UserGridAdapter adapter = new UserGridAdapter(R.layout.item_user_grid3, datas);
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
					// position indexes the captured datas list, which is the same list the adapter
					// was built with.
					UserList item = datas.get(position);
					startActivity(new Intent(mActivity, UserDetailsActivity.class).putExtra("type", 0).putExtra("id", item.id));
				}
			});
			rv_teacher.setAdapter(adapter);
		}
	}

	@Override
	public void setStudentList(int sum, final List<UserList> datas) {
		tv_student_count.setText("(" +sum + ")");
		if (datas != null && datas.size() > 0) {
			rv_student.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
			UserGridAdapter adapter = new UserGridAdapter(R.layout.item_user_grid3, datas);
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				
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
		// The total comes from evaluate_num even when no items came back; the list itself shows
		// every item received.
		tv_evaluate_count.setText("(" +evaluate_num + ")");
		if (datas != null && datas.size() > 0) {
			rv_evaluate.setLayoutManager(new LinearLayoutManager(mActivity));
			rv_evaluate.setAdapter(new EvaluateListAdapter(R.layout.item_evaluate_list, datas));
		}
	}

	@Override
	public void addPlayNumSuccess() {
		if (dataBean != null) {
			int playNum = TextUtils.isEmpty(dataBean.playNum) ? 0 : Integer.parseInt(dataBean.playNum);
			dataBean.playNum = (playNum + 1) + "";
			tv_voice_listener.setText(dataBean.playNum);
		}
	}

	@Override
	public void setCouponList(List<UserCouponList> datas) {
		if(datas != null) {
			tv_coupon_count.setText("("+datas.size()+")");
			rv_coupon.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
			rv_coupon.setAdapter(new BaseQuickAdapter<UserCouponList, BaseViewHolder>(R.layout.item_teacher_coupon_list, datas) {

				@Override
				protected void convert(BaseViewHolder helper, final UserCouponList item) {
					TextView tv_coupon_price = helper.getView(R.id.tv_coupon_price);
					TextView tv_coupon_price_full = helper.getView(R.id.tv_coupon_price_full);
					tv_coupon_price.setText(item.amount);
					// The threshold amount is put into the localized "full price" pattern, and the
					// discount amount is shown as it is.
					tv_coupon_price_full.setText(String.format(mContext.getString(R.string.get_user_coupon_price_full), item.orderAmount));
					helper.itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// isHave "1" means this user already holds the coupon, so only a
							// notice is shown; otherwise a claim is posted.
							if (TextUtils.equals(item.isHave, "1")) {
								AtyUtils.showShort(mActivity, R.string.get_coupon_ok, false);
							} else {
								getCoupon(item.couponId);
							}
						}
					});
				}
			});
		}
	}


	/**
	 * Shows a loading state, then posts the coupon id with the current login id. The request is
	 * tagged with REQUEST_TAG, and the listeners receive this fragment along with a label and the
	 * failure text.
	 */
	private void getCoupon(String couponId) {
		showLoading(getString(R.string.coupon_details_get_ing));
		Map<String, String> params = API.getParams("id", couponId);
		params.put("loginId", API.getUserId());// 登录标识
		ZmVolley.request(new ZmStringRequest("http://media.example/haowaijiao/app/hwjSysMemberCoupon/getCoupon", params,
				new VolleySuccessListener(this, "\u9886\u53d6\u4f18\u60e0\u5238", 3) {
					@Override
					public void onSuccessResponse(String response) {
						// On success the coupon list is reloaded, so isHave and the click
						// behaviour reflect the claim.
						mPresenter.getCouponList(memberId);
					}
				}, new VolleyErrorListener(this, "\u9886\u53d6\u4f18\u60e0\u5238",
				getString(R.string.coupon_details_get_failes))), REQUEST_TAG);
	}

	/**
	 * Otto bus subscriber: any CouponState event reloads this member's coupons; the event's
	 * contents are not read.
	 */
	@Subscribe
	public void updateCouponState(CouponState state) {
		mPresenter.getCouponList(memberId);
	}
}
