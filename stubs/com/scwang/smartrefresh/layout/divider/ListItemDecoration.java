// Stand-in for smartrefresh's ListItemDecoration: a divider after each list item but the last, below or right.
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class ListItemDecoration extends DividerDecoration {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    private final int orientation;

    public ListItemDecoration(Context context) {
        this(context, VERTICAL);
    }

    public ListItemDecoration(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
    }

    @Override
    void offsets(Rect out, int position, RecyclerView parent, RecyclerView.State state) {
        if (position < state.getItemCount() - 1) {
            if (orientation == HORIZONTAL) {
                out.right = height;
            } else {
                out.bottom = height;
            }
        }
    }
}
