// Stand-in for EaseUI's EaseTitleBar: a title bar with a back button on the left, the title, and a details button on the right.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final TextView left, title, right;

    /**
     * EaseUI's title bar inflates a layout with image buttons and reads XML attributes. This stub
     * takes only a Context and draws text glyphs.
     */
    public EaseTitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int h = (int) (48 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight(h);
        addView(left = cell("<"), new LayoutParams(h, h));
        addView(title = cell(""), new LayoutParams(0, h, 1));
        addView(right = cell("\u22ef"), new LayoutParams(h, h));
        title.setTextSize(17);
    }

    private TextView cell(String text) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.BLACK);
        return v;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftLayoutClickListener(OnClickListener l) {
        left.setOnClickListener(l);
    }

    public void setRightLayoutClickListener(OnClickListener l) {
        right.setOnClickListener(l);
    }
}
