/*
 * A static confirmation screen: a title bar with a back icon, a fixed layout and one button that
 * closes the activity. It reads no extras and loads no data.
 */
package cn.melvirio.ggft.activity;

import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;

/**
 * 申请已提交、等待审核（教师、语伴、推广入驻共用；调用方总是传 type 1）
 */
public class ApplyTeacherStateActivity extends AbsBaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.apply_state_title))
				.setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_apply_teacher_state);
	}

	@Override
	public void initView() {
		// The OK button does the same as leaving the screen: it just finishes the activity.
		findViewById(R.id.tv_apply_state_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}
}
