// Stand-in for the smartrefresh dividers' common part: paints each item's gaps in the decoration colour.
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class DividerDecoration extends RecyclerView.ItemDecoration {
    final Context context;
    final Paint paint = new Paint();
    int height = 1;

    DividerDecoration(Context context) {
        this.context = context;
        paint.setColor(0xFFE5E5E5);
    }

    public void setDecorationColorRes(int colorRes) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    public void setDecorationHeightRes(int dimenRes) {
        height = context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The divider's thickness / the gap, in pixels. */
    public void setDecorationHeight(int height) {
        this.height = height;
    }

    /** The gaps around the item at the adapter position. */
    abstract void offsets(Rect out, int position, RecyclerView parent, RecyclerView.State state);

    static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        out.setEmpty();
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            offsets(out, position, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect o = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            getItemOffsets(o, v, parent, state);
            int l = v.getLeft() + (int) v.getTranslationX(), t = v.getTop() + (int) v.getTranslationY();
            int r = l + v.getWidth(), b = t + v.getHeight();
            c.drawRect(l - o.left, t - o.top, r + o.right, t, paint);
            c.drawRect(l - o.left, b, r + o.right, b + o.bottom, paint);
            c.drawRect(l - o.left, t, l, b, paint);
            c.drawRect(r, t, r + o.right, b, paint);
        }
    }
}
