// Stand-in for smartrefresh's GridItemDecoration2: equal gaps between grid cells (and at the edges if asked).
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridItemDecoration2 extends DividerDecoration {
    private final BaseQuickAdapter adapter;
    private final boolean includeEdge;

    public GridItemDecoration2(Context context, BaseQuickAdapter adapter, boolean includeEdge) {
        super(context);
        this.adapter = adapter;
        this.includeEdge = includeEdge;
    }

    @Override
    void offsets(Rect out, int position, RecyclerView parent, RecyclerView.State state) {
        int p = position - adapter.getHeaderLayoutCount();
        if (p < 0 || p >= adapter.getData().size()) {
            return;
        }
        int span = spanCount(parent), column = p % span;
        if (includeEdge) {
            out.set(height - column * height / span, p < span ? height : 0, (column + 1) * height / span, height);
        } else {
            out.set(column * height / span, p >= span ? height : 0, height - (column + 1) * height / span, 0);
        }
    }
}
