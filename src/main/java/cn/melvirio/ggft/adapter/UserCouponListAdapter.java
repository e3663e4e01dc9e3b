/*
 * Binds user coupon rows: the amount with a unit suffix, the scope text, the minimum order amount
 * and the validity period, with grey styling when type is 1. couponId chooses the selection mode.
 * With "-1", each row shows a toggle, and a tap flips the item's isSelect flag. With any other
 * non-null id, a read-only tick is shown, selected only on the coupon whose couponId matches. With
 * null, neither is shown. Items are changed in place, so a caller reading isSelect from its list
 * sees the taps made here.
 */
package cn.melvirio.ggft.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.UserCouponList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserCouponListAdapter extends BaseQuickAdapter<UserCouponList, BaseViewHolder> {

    /**
     * Values other than 0 and 1 set no background or colours, so a recycled row keeps its earlier
     * styling.
     */
    private int type;// 0-可使用 1-不可使用
    private String couponId;

    public UserCouponListAdapter(int layoutResId, List<UserCouponList> data, int type, String couponId) {
        super(R.layout.item_user_coupon, data);
        this.type = type;
        this.couponId = couponId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserCouponList item) {
        // A null user is replaced with an empty string in the data object itself, so the scope
        // strings never format the word null.
        if (item.user == null) item.user = "";

        // The top divider is hidden only on the first row.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
        final ImageView iv_select = helper.getView(R.id.iv_select);
        // Example: couponId "-1" shows iv_select and hides iv_selected. couponId "12" hides
        // iv_select and shows iv_selected, ticked only on the item whose couponId is "12".
        iv_select.setVisibility(TextUtils.equals(couponId, "-1") ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.isSelect ? R.drawable.ic_selected : R.drawable.ic_normal);
        ImageView iv_selected = helper.getView(R.id.iv_selected);
        iv_selected.setVisibility(couponId != null && !TextUtils.equals(couponId, "-1") ? View.VISIBLE : View.GONE);
        iv_selected.setImageResource(TextUtils.equals(couponId, item.couponId) ? R.drawable.ic_selected : R.drawable.ic_normal);
        ImageView iv_coupon_bg = helper.getView(R.id.iv_coupon_bg);
        TextView tv_coupon_price = helper.getView(R.id.tv_coupon_price);
        TextView tv_coupon_scope = helper.getView(R.id.tv_coupon_scope);
        TextView tv_coupon_price_full = helper.getView(R.id.tv_coupon_price_full);
        TextView tv_coupon_time = helper.getView(R.id.tv_coupon_time);
        if (type == 0) {
            iv_coupon_bg.setImageResource(R.drawable.coupon_bg_can_use);
            tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
            tv_coupon_scope.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextDarkerGray));
            tv_coupon_price_full.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
            tv_coupon_time.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
        } else if (type == 1) {
            iv_coupon_bg.setImageResource(R.drawable.coupon_bg_no_use);
            tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
            tv_coupon_scope.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
            tv_coupon_price_full.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
            tv_coupon_time.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray));
        }
        tv_coupon_price.setText(SpannableStringUtils.getBuilder(item.amount).append(mContext.getString(R.string.user_coupon_price)).setProportion(0.4f).create());
        // Cleared first, so an item type other than empty, "1" or "2" shows no scope instead of
        // the recycled row's text.
        tv_coupon_scope.setText(null);
        // Null or empty type uses the type0 wording.
        if (TextUtils.isEmpty(item.type)) {
            tv_coupon_scope.setText(String.format(mContext.getString(R.string.user_coupon_type0), item.user));
        } else if (TextUtils.equals(item.type, "1")) {
            tv_coupon_scope.setText(String.format(mContext.getString(R.string.user_coupon_type1), item.user));
        } else if (TextUtils.equals(item.type, "2")) {
            tv_coupon_scope.setText(String.format(mContext.getString(R.string.user_coupon_type2), item.user));
        }
        tv_coupon_price_full.setText(String.format(mContext.getString(R.string.user_coupon_price_full), item.orderAmount));
        tv_coupon_time.setText(String.format(mContext.getString(R.string.user_coupon_time), item.startTime, item.endTime));

        // couponId is fixed for the adapter, so either every row gets this toggle listener or none
        // does.
        if (TextUtils.equals(couponId, "-1")) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isSelect = !item.isSelect;
                    iv_select.setImageResource(item.isSelect ? R.drawable.ic_selected : R.drawable.ic_normal);
                }
            });
        }
    }

}
