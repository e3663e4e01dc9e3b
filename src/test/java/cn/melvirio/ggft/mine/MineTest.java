package cn.melvirio.ggft.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.home.HomeTest;
import cn.melvirio.ggft.stu.MainActivity;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

/** Helpers of the mine-area tests: the main screen's tabs 3 and 4, their menus, pickers and photos. */
public abstract class MineTest extends HomeTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** Taps the shown menu row named res; returns what it started (or null). */
    protected Intent menu(Activity a, int res) {
        for (TextView t : all(layout(a), TextView.class, true)) {
            if (t.getId() == R.id.tv_mine_menu && a.getString(res).contentEquals(t.getText())) {
                View row = t;
                while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                row.performClick();
                settle();
                return nextStarted(a);
            }
        }
        throw new AssertionError("no menu " + a.getString(res));
    }

    /** Logs in as 1001, taps id in the mine tab's header and starts the screen c that it opened. */
    protected <A extends Activity> A fromHeader(int id, Class<A> c) {
        loginAs("1001");
        MainActivity a = mainTab(R.id.btn_main_tab4);
        click(a, id);
        Intent started = nextStarted(a);
        assertOpens(c, started);
        return start(c, started);
    }

    /** Taps id, picks a photo from the album in the upload dialog and, when the screen crops it, runs the cropper. */
    protected void photo(Activity a, int id) throws IOException {
        click(a, id);
        clickDialog(R.id.af_upload_album);
        Intent album = nextStarted(a);
        File f = new File(app.getCacheDir(), "picked" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
        Intent crop = nextStarted(a);
        if (crop != null) {
            assertOpens(CropImageActivity.class, crop);
            returnResult(start(CropImageActivity.class, crop), a, crop);
        }
    }
}
