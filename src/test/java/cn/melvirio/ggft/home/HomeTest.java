package cn.melvirio.ggft.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.stu.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the home-area tests: lay the screen out, find lists and texts in it. */
public abstract class HomeTest extends ScreenTest {

    /** Measures and lays out the window (Robolectric does not), so lists bind their rows; then settles. */
    protected View layout(Activity a) {
        return layout(a.getWindow().getDecorView());
    }

    /** The root view of the dialog shown last, laid out. */
    protected View dialog() {
        return layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private View layout(View root) {
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
            settle();
        }
        return root;
    }

    /** The main screen with the tab of radio button id tab picked. */
    protected MainActivity mainTab(int tab) {
        MainActivity a = start(MainActivity.class, new Intent());
        ((RadioButton) a.findViewById(tab)).setChecked(true);
        settle();
        return a;
    }

    /** The views of class c under v, in layout order (shown ones only when shown is true). */
    @SuppressWarnings("unchecked")
    protected static <V extends View> List<V> all(View v, Class<V> c, boolean shown) {
        List<V> out = new ArrayList<>();
        if (shown && !v.isShown()) return out;
        if (c.isInstance(v)) out.add((V) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), c, shown));
        return out;
    }

    /** The shown list whose id is id (View.NO_ID: the first shown list) in the laid-out screen. */
    protected RecyclerView list(Activity a, int id) {
        for (RecyclerView r : all(layout(a), RecyclerView.class, true)) if (id == View.NO_ID || r.getId() == id) return r;
        return null;
    }

    /** The rows' adapter count of the list (headers included). */
    protected static int count(RecyclerView r) {
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** The text of the view id inside v. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** True when some shown TextView of the screen holds exactly s. */
    protected boolean shows(Activity a, String s) {
        for (TextView t : all(layout(a), TextView.class, true)) if (s.contentEquals(t.getText())) return true;
        return false;
    }
}
