/*
 * Binds a user cell with avatar, nickname and nationality. It copes with records that spell the
 * same field in several ways by taking the first non-empty variant of each.
 */
package cn.melvirio.ggft.adapter;

import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.UserList;
import cn.melvirio.ggft.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 用户格子（头像、昵称、国籍），布局 item_user_grid2（网格）或 item_user_grid3（横排）
 */
public class UserGridAdapter extends BaseQuickAdapter<UserList, BaseViewHolder> {

	public UserGridAdapter(int layoutResId, List<UserList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserList item) {
		// Tried in order. If none is set, only API.IMAGE_URL is loaded, with default_avatar as the
		// placeholder.
		String avatar = first(item.headImage, item.HeadImage, item.head_image, item.hearImage);
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + avatar, helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
		helper.setText(R.id.tv_user_name, first(item.nickName, item.nick_name, item.nam, item.name));
		// Falls back to language when nationality is empty, and then to blank.
		helper.setText(R.id.tv_user_intro, first(item.nationality, item.language, ""));
	}

	/**
	 * Returns the first argument that is neither null nor empty, or "" when all of them are.
	 */
	private static String first(String... values) {
		for (String v : values) {
			if (!TextUtils.isEmpty(v)) {
				return v;
			}
		}
		return "";
	}
}
