// Stand-in for smartrefresh's GridItemDecoration3: divider lines between the cells of a grid, inside only.
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridItemDecoration3 extends DividerDecoration {
    private final BaseQuickAdapter adapter;

    public GridItemDecoration3(Context context, BaseQuickAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    void offsets(Rect out, int position, RecyclerView parent, RecyclerView.State state) {
        int p = position - adapter.getHeaderLayoutCount(), size = adapter.getData().size();
        if (p < 0 || p >= size) {
            return;
        }
        int span = spanCount(parent);
        out.right = p % span < span - 1 ? height : 0;
        out.bottom = p / span < (size - 1) / span ? height : 0;
    }
}
