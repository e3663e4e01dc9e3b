package cn.melvirio.ggft.base;

import android.graphics.Bitmap;
import android.net.Uri;

import cn.melvirio.aframework.presenter.BasePresenter;

/**
 * 大多数界面的基类：框架的界面流程（initIntent → initTitlebar → initContent → initView → initPresenter →
 * onAttachView → initData，默认内容 R.id.fl_fragment，注册 BusProvider）加上 AbsBaseImageActivity 的应用层
 * （登录跳转 998、倒计时、清除用户数据、语言、挤下线）。不选图片，两个 getImageBitmap 什么也不做。
 */
public abstract class AbsBaseActivity<P extends BasePresenter> extends AbsBaseImageActivity<P> {

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
	}
}
