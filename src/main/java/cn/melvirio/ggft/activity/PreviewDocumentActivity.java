/*
 * Shows courseware pages as a vertical list of images, and needs an "id" extra, finishing at once
 * without one. initData requests the preview for that id. The first returned string is split on
 * "|" into paths, and each path is prefixed with the backend host to form an image URL. setData
 * keeps only the first three pages in preview mode, or every page otherwise, and binds a list
 * adapter that loads each image.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class PreviewDocumentActivity extends AbsBaseActivity {

	private RecyclerView recyclerView;

	private boolean isPreview;
	private String id;

	@Override
	public void initIntent(Intent intent) {
		isPreview = intent.getBooleanExtra("isPreview", false);
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle(
						getString(isPreview ? R.string.preview_document_title
								: R.string.lesson_details_download_document))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		recyclerView = new RecyclerView(mActivity);
		setContent(recyclerView);
	}

	@Override
	public void initView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
	}

	@Override
	public void initData() {
		ZmVolley.request(new ZmStringRequest(
				"http://backend.example/haowaijiao/app/hwjSysCourseWare/courseWarePreview",
				API.getParams("id", id), new VolleyDatasListener<String>(this,
				"课件预览", String.class) {
			@Override
			public void onDatasResponse(List<String> datas) {
				// Only the first element carries pages. For example, "/a.png|/b.png" yields two
				// image URLs. split takes a regular expression, so the pipe has to be escaped.
				if (datas != null && datas.size() > 0) {
					List<String> images = new ArrayList<String>();
					String[] split = datas.get(0).split("\\|");
					for (int i = 0; i < split.length; i++) {
						images.add("http://backend.example" + split[i]);
					}
					setData(images);
				}
			}
		}, new VolleyErrorListener(this, "课件预览")));
	}

	private void setData(List<String> datas) {
		List<String> images = new ArrayList<String>();
		if (isPreview) {
			// 只能预览3张图片
			if (datas.size() < 3) {
				images.addAll(datas);
			} else {
				for (int i = 0; i < 3; i++) {
					images.add(datas.get(i));
				}
			}
		} else {
			images.addAll(datas);
		}
		// Each call installs a new adapter over the chosen list rather than updating an old one.
		recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(
				R.layout.item_preview_document, images) {
			@Override
			protected void convert(BaseViewHolder helper, String item) {
				AfApplication.imageLoader.loadImage(item, helper
						.getView(R.id.iv_image));
			}
		});
	}
}
