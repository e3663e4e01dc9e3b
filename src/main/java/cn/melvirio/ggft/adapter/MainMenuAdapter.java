/*
 * Fills one grid cell of the home menu: the icon, loaded from API.IMAGE_URL plus the item's
 * relative icon path, and the item name.
 */
package cn.melvirio.ggft.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.MainMenu;
import cn.melvirio.ggft.net.API;

import java.util.List;

/**
 * 首页菜单（GridView）：图标 + 名称
 */
public class MainMenuAdapter extends ZmAdapter<MainMenu> {

	public MainMenuAdapter(Context context, List<MainMenu> itemList, int layout) {
		super(context, itemList, layout);
	}

	@Override
	public void init(ZmHolder holder, MainMenu item, int position) {
		ImageView iv_menu_icon = holder.getView(R.id.iv_menu_icon);
		TextView tv_menu_name = holder.getView(R.id.tv_menu_name);
		// icon is a relative path, so the image base URL is prepended.
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.icon, iv_menu_icon);
		tv_menu_name.setText(item.name);
	}
}
