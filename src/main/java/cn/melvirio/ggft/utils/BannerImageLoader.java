/*
 * Adapts the banner library's image loader to the app. Pages are inflated from a given layout, and
 * their pictures are fetched through the app-wide image loader, with Banner items resolved against
 * the image server.
 */
package cn.melvirio.ggft.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.bean.Banner;
import cn.melvirio.ggft.net.API;

import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载：每页由 itemLayout（根布局为 ImageView）生成，Banner 的相对地址加上图片服务器地址
 */
public class BannerImageLoader extends ImageLoader {

	private int itemLayout;

	public BannerImageLoader(int itemLayout) {
		this.itemLayout = itemLayout;
	}

	@Override
	public ImageView createImageView(Context context) {
		// The layout is inflated without a parent, so its root itself must be an ImageView or the
		// cast fails.
		return (ImageView) View.inflate(context, itemLayout, null);
	}

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		// A Banner holds a relative path and gets the image server prefix; any other item is used
		// as a full address through String.valueOf.
		String url = path instanceof Banner ? API.IMAGE_URL + ((Banner) path).imgUrl : String.valueOf(path);
		AfApplication.imageLoader.loadImage(url, imageView);
	}
}
