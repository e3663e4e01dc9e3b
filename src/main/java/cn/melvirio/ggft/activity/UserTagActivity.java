/*
 * Lets the user pick their own tags. The tags chosen earlier arrive as a JSON array in the "tag"
 * extra and become selectedList. The full tag list is then fetched, and each tag is shown as a
 * CheckBox in a flow layout. Ticking or unticking a box adds the tag to selectedList or removes
 * it, matching tags by id. The Save menu posts the comma-joined ids to addMyTags. On success it
 * returns the same list as JSON in "tag" and finishes.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.flowlayout.FlowLayout;
import cn.melvirio.aframework.widget.flowlayout.TagAdapter;
import cn.melvirio.aframework.widget.flowlayout.TagFlowLayout;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.UserTag;
import cn.melvirio.ggft.net.API;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/** 选我的标签：extra "tag" 为已选标签的 JSON；保存（addMyTags）后返回 RESULT_OK 和新的 "tag" JSON */
public class UserTagActivity extends AbsBaseActivity {

	/**
	 * The working selection, shared by the check listeners and saveTags. Tags are matched by id
	 * rather than by object. Order is the order in which tags were ticked, with the tags passed in
	 * coming first.
	 */
	private List<UserTag> selectedList;
	private TagFlowLayout tagLayout;

	@Override
	public void initIntent(Intent intent) {
		String tag = intent.getStringExtra("tag");
		// If the extra is missing or empty, or parsing yields null, the list falls back to an
		// empty list, so later code never needs a null check.
		selectedList = TextUtils.isEmpty(tag) ? null : JSON.parseArray(tag, UserTag.class);
		if (selectedList == null) {
			selectedList = new ArrayList<UserTag>();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle(getString(R.string.user_tag_title)).setTitleBold()
				.setBackImage(R.drawable.back_black).setMenuText(getString(R.string.save))
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						saveTags();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// The layout is built in code rather than inflated, with 16dp padding on every side.
		tagLayout = new TagFlowLayout(mActivity);
		int padding = AtyUtils.dip2px(mActivity, 16);
		tagLayout.setPadding(padding, padding, padding, padding);
		setContent(tagLayout);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		ZmVolley.request(new ZmStringRequest(API.getAllTags, API.getParams(),
				new VolleyDatasListener<UserTag>(this, "全部标签", UserTag.class) {
					@Override
					public void onDatasResponse(List<UserTag> datas) {
						tagLayout.setAdapter(new TagAdapter<UserTag>(mActivity, datas) {
							@Override
							public View getView(FlowLayout parent, int position, final UserTag item) {
								CheckBox cb = new CheckBox(mActivity);
								cb.setText(item.name);
								// The checked state is set before the listener is attached, so the
								// initial state does not add or remove anything.
								cb.setChecked(indexOf(item) >= 0);
								cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										// Both guards keep the list free of duplicates. Ticking a
										// tag whose id is already present changes nothing, and
										// unticking a tag whose id is absent changes nothing.
										int index = indexOf(item);
										if (isChecked && index < 0) {
											selectedList.add(item);
										} else if (!isChecked && index >= 0) {
											selectedList.remove(index);
										}
									}
								});
								return cb;
							}
						});
					}
				}, new VolleyErrorListener(this, "全部标签")), REQUEST_TAG);
	}

	/**
	 * Linear search by id. TextUtils.equals is null-safe, so two tags that both have a null id
	 * count as the same tag. Returns -1 when the id is absent.
	 */
	private int indexOf(UserTag tag) {
		for (int i = 0; i < selectedList.size(); i++) {
			if (TextUtils.equals(selectedList.get(i).id, tag.id)) {
				return i;
			}
		}
		return -1;
	}

	private void saveTags() {
		StringBuilder ids = new StringBuilder();
		for (UserTag tag : selectedList) {
			// A comma goes before every id except the first, so ids a, b, c give "a,b,c". An empty
			// selection sends an empty tagIds.
			ids.append(ids.length() == 0 ? "" : ",").append(tag.id);
		}
		Map<String, String> params = API.getParams("id", API.getUserId());
		params.put("tagIds", ids.toString());
		showLoading(getString(R.string.user_tag_ing));
		ZmVolley.request(new ZmStringRequest(API.addMyTags, params, new VolleySuccessListener(this, "保存标签", 3) {
			@Override
			public void onSuccessResponse(String response) {
				// Returns the selection in the same JSON form that initIntent reads, so the caller
				// can pass it straight back in next time.
				setResult(RESULT_OK, new Intent().putExtra("tag", JSON.toJSONString(selectedList)));
				finish();
			}
		}, new VolleyErrorListener(this, "保存标签", getString(R.string.user_tag_failed))), REQUEST_TAG);
	}
}
