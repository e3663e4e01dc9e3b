/*
 * Binds gift records to list rows, showing each gift's image, name and gold-leaf price, with the
 * quantity added to the name when the adapter is built with isShowCount true. Some records carry
 * their data under other field names, so convert first copies those values into the fields it
 * displays.
 */
package cn.melvirio.ggft.stu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.GoldLeavesGift;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoldLeavesGiftAdapter extends BaseQuickAdapter<GoldLeavesGift, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime; when true, each row's name reads "name x count" using
     * goods_count.
     */
    private boolean isShowCount;

    public GoldLeavesGiftAdapter(int layoutResId, List<GoldLeavesGift> data, boolean isShowCount) {
        super(layoutResId, data);
        this.isShowCount = isShowCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoldLeavesGift item) {
        ImageView iv_gift_cover = helper.getView(R.id.iv_gift_cover);
        TextView tv_gift_name = helper.getView(R.id.tv_gift_name);
        TextView tv_gift_price = helper.getView(R.id.tv_gift_price);
        if (item != null) {
            // Each fallback writes into the item itself, so later binds of the same record find
            // the field already filled and skip the copy.
            if (item.goodsImage == null) {
                item.goodsImage = item.image;
            }
            if (item.goodsName == null) {
                item.goodsName = item.goods_name;
            }
            if (item.goldLeaf == null) {
                item.goldLeaf = item.price;
            }
            AfApplication.imageLoader.loadImage("http://app.example" + item.goodsImage, iv_gift_cover);
            if (isShowCount) {
                tv_gift_name.setText(item.goodsName + " x " + item.goods_count);
            } else {
                tv_gift_name.setText(item.goodsName);
            }
            tv_gift_price.setText(String.format(mContext.getString(R.string.gold), item.goldLeaf));
        }
    }
}
