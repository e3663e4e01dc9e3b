/*
 * Builds a prize cell by inflating a layout into this RelativeLayout and holding three image views
 * from it: background, prize and a selection overlay. Each image can be set from a URL, resource
 * id, bitmap or drawable. The selected state is not stored in a field; it exists only as the
 * overlay's visibility, which setPrizeSelected writes and getPrizeSelected reads back. XML
 * attributes are applied once, during construction.
 */
package cn.melvirio.ggft.stu.widget.lucky;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.ggft.stu.R;

/**
 * 奖品信息
 */

public class LuckyDrawItem extends RelativeLayout {
    // 奖品背景
    private ImageView iv_prize_bg;
    // 奖品
    private ImageView iv_prize;
    // 选中效果
    private ImageView iv_selected;

    public LuckyDrawItem(Context context) {
        // Passes null attrs, so init skips the attribute block and the overlay keeps whatever
        // image and visibility the inflated layout gives it.
        this(context, null);
    }

    public LuckyDrawItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyDrawItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root adds the layout's children to this view, so it must run
        // before the findViewById calls below.
        RelativeLayout.inflate(getContext(), R.layout.layout_lucky_draw_item, this);
        iv_prize_bg = findViewById(R.id.iv_prize_bg);
        iv_prize = findViewById(R.id.iv_prize);
        iv_selected = findViewById(R.id.iv_selected);
        if (attrs != null) {
            // Values are read by position in the R.styleable.LuckyDrawItem array, not by named
            // index constants, so indices 0 to 3 must match that array's order.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LuckyDrawItem);
            Drawable src_prize_bg = array.getDrawable(0);
            Drawable src_prize = array.getDrawable(1);
            Drawable src_prize_selected = array.getDrawable(2);
            // With no attribute given, the item starts unselected and the overlay is hidden.
            boolean is_selected = array.getBoolean(3, false);
            setPrizeBackgroundDrawable(src_prize_bg);
            setPrizeDrawable(src_prize);
            // When no selected image is supplied, the bundled lucky_prize_selected drawable is
            // used, so the overlay always has an image when attrs are present.
            if (src_prize_selected == null) {
                setPrizeSelectedResource(R.drawable.lucky_prize_selected);
            } else {
                setPrizeSelectedDrawable(src_prize_selected);
            }
            setPrizeSelected(is_selected);
            // Called only after all four reads, because the TypedArray must not be used after
            // recycle.
            array.recycle();
        }
    }

    // ===========================奖品背景===========================

    /**
     * 设置奖品的背景图片
     *
     * @param imageUrl 图片地址
     */
    public void setPrizeBackgroundImage(String imageUrl) {
        // If the inflated layout lacks this id, the field is null and the setter does nothing
        // instead of throwing.
        if (iv_prize_bg != null) {
            // The download and display are handed to the application-wide image loader.
            AfApplication.imageLoader.loadImage(imageUrl, iv_prize_bg);
        }
    }

    /**
     * 设置奖品的背景图片
     *
     * @param resId 图片资源
     */
    public void setPrizeBackgroundResource(int resId) {
        if (iv_prize_bg != null) {
            iv_prize_bg.setImageResource(resId);
        }
    }

    /**
     * 设置奖品的背景图片
     *
     * @param bm 图片
     */
    public void setPrizeBackgroundBitmap(Bitmap bm) {
        if (iv_prize_bg != null) {
            iv_prize_bg.setImageBitmap(bm);
        }
    }

    /**
     * 设置奖品的背景图片
     *
     * @param drawable 图片
     */
    public void setPrizeBackgroundDrawable(Drawable drawable) {
        if (iv_prize_bg != null) {
            iv_prize_bg.setImageDrawable(drawable);
        }
    }

    // ===========================奖品===========================

    /**
     * 设置奖品的图片
     *
     * @param imageUrl 图片地址
     */
    public void setPrizeImage(String imageUrl) {
        if (iv_prize != null) {
            AfApplication.imageLoader.loadImage(imageUrl, iv_prize);
        }
    }

    /**
     * 设置奖品的图片
     *
     * @param resId 图片资源
     */
    public void setPrizeResource(int resId) {
        if (iv_prize != null) {
            iv_prize.setImageResource(resId);
        }
    }

    /**
     * 设置奖品的图片
     *
     * @param bm 图片
     */
    public void setPrizeBitmap(Bitmap bm) {
        if (iv_prize != null) {
            iv_prize.setImageBitmap(bm);
        }
    }

    /**
     * 设置奖品的图片
     *
     * @param drawable 图片
     */
    public void setPrizeDrawable(Drawable drawable) {
        if (iv_prize != null) {
            iv_prize.setImageDrawable(drawable);
        }
    }

    // ===========================奖品选中===========================

    /**
     * 设置奖品选中的图片
     *
     * @param resId 图片资源
     */
    public void setPrizeSelectedResource(int resId) {
        if (iv_selected != null) {
            iv_selected.setImageResource(resId);
        }
    }

    /**
     * 设置奖品选中的图片
     *
     * @param bm 图片
     */
    public void setPrizeSelectedBitmap(Bitmap bm) {
        if (iv_selected != null) {
            iv_selected.setImageBitmap(bm);
        }
    }

    /**
     * 设置奖品选中的图片
     *
     * @param drawable 图片
     */
    public void setPrizeSelectedDrawable(Drawable drawable) {
        if (iv_selected != null) {
            iv_selected.setImageDrawable(drawable);
        }
    }

    /**
     * 设置奖品选中
     *
     * @param isSelected 是否选择
     */
    public void setPrizeSelected(boolean isSelected) {
        if (iv_selected != null) {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout, so toggling
            // selection does not change the cell's measured size.
            iv_selected.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 获取奖品选中状态
     *
     * @return 是否选择
     */
    public boolean getPrizeSelected() {
        // Reports false when the overlay is missing. It also reports false for any visibility
        // other than VISIBLE, including GONE set from outside this class.
        return iv_selected != null && iv_selected.getVisibility() == View.VISIBLE;
    }
}
