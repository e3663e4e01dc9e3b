/*
 * Covers the teacher and partner application screens of the mine tab. The first test fills every
 * field of the teacher form: pickers, the sex dialog, the photos from `photo()` and a local video
 * from `video()`. It submits, then picks WeChat pay, which only toasts that pay is unavailable.
 * The application and an unpaid 200.00 order stay in the store, and a second apply is refused. A
 * form without a name is rejected with a toast. An approved partner edits the intro, re-records
 * the video through the camera screen and saves, which overwrites application 821.
 */
package cn.melvirio.ggft.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.activity.ApplyTeacherActivity;
import cn.melvirio.ggft.activity.ApplyTeacherStateActivity;
import cn.melvirio.ggft.activity.ApplyTeacherSuccessActivity;
import cn.melvirio.ggft.activity.JCameraViewActivity;
import cn.melvirio.ggft.activity.LocalVideoActivity;
import cn.melvirio.ggft.stu.MainActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

/** H5: applying to teach (the fee stays unpaid, the application waits for review) and editing an approved application. */
public class ApplyTeacherTest extends MineTest {

    /** Picks a local video through the upload-video dialog of a (LocalVideoActivity with the system picker's answer). */
    private void video(Activity a, int id) throws Exception {
        // Tapping the video field opens the upload dialog, and its "local" entry starts
        // `LocalVideoActivity`.
        click(a, id);
        clickDialog(R.id.tv_video_local);
        Intent toLocal = nextStarted(a);
        LocalVideoActivity local = start(LocalVideoActivity.class, toLocal);
        // The 8 bytes written here come back as the stored application video, whose length the
        // first test checks.
        File f = new File(app.getCacheDir(), "me.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] { 0, 0, 0, 24, 102, 116, 121, 112 });
        }
        // The local screen starts the system picker itself. The picker's answer, the file's Uri,
        // is fed back to it, and then `returnResult` passes the local screen's result to `a` under
        // the request that opened it.
        shadowOf(local).receiveResult(nextStarted(local), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        returnResult(local, a, toLocal);
    }

    @Test
    public void applyAsTeacherWaitsForTheFee() throws Exception {
        loginAs("1001");
        MainActivity a = mainTab(R.id.btn_main_tab4);
        Intent started = menu(a, R.string.mine_jiao_shi_ru_zhu);
        assertOpens(ApplyTeacherActivity.class, started);
        // The teacher-application row opens the form with type 1; the no-name test opens the same
        // screen from the other application row.
        assertEquals(1, started.getIntExtra("type", 0));
        ApplyTeacherActivity t = start(ApplyTeacherActivity.class, started);
        type(t, R.id.et_teacher_name, "Li Li");
        pick(t, R.id.tv_teacher_country, "1", "China");
        pick(t, R.id.tv_teacher_mother_tongue, "1", "Chinese");
        pick(t, R.id.tv_teacher_language, "2", "English");
        click(t, R.id.tv_teacher_sex);
        // The sex dialog is confirmed with its default choice.
        clickDialog(R.id.tv_dialog_confirm);
        pick(t, R.id.tv_teacher_school, "1111", "Shenzhen University");
        type(t, R.id.et_teacher_major, "English");
        type(t, R.id.et_teacher_intro, "Five years of tutoring.");
        photo(t, R.id.iv_teacher_idcard1);
        photo(t, R.id.iv_teacher_idcard2);
        video(t, R.id.iv_teacher_video);
        photo(t, R.id.iv_teacher_certificate);
        click(t, R.id.tv_apply_teacher);
        clickDialog(R.id.af_hint_confirm);
        clickDialog(R.id.tv_pay_wechat);
        // Choosing WeChat pay only toasts that payment is unavailable; the application and its
        // order have already been stored by then.
        assertEquals(t.getString(R.string.pay_unavailable), latestToast());

        JSONObject applied = Store.first("teacherApply", "memberId", "1001");
        // Status "0" means the application is waiting, and the 200.00 fee order keeps paid at "0".
        assertEquals("0", applied.getString("status"));
        assertEquals("Shenzhen University", applied.getString("graduateSchool"));
        assertEquals(8, Store.file(applied.getString("video")).length);
        JSONObject fee = Store.first("orders", "memberId", "1001");
        assertEquals("200.00", fee.getString("price"));
        assertEquals("0", fee.getString("paid"));

        // Once an application exists, the teacher row opens the state screen, while the other
        // application row starts nothing and toasts that one cannot apply twice.
        assertOpens(ApplyTeacherStateActivity.class, menu(a, R.string.mine_jiao_shi_ru_zhu));
        assertNull(menu(a, R.string.mine_yu_ban_ru_zhu));
        assertEquals(a.getString(R.string.can_not_apply_twice), latestToast());
    }

    @Test
    public void noNameNoApplication() {
        loginAs("1001");
        ApplyTeacherActivity t = start(ApplyTeacherActivity.class, menu(mainTab(R.id.btn_main_tab4), R.string.mine_yu_ban_ru_zhu));
        click(t, R.id.tv_apply_teacher);
        assertEquals(t.getString(R.string.apply_teacher_name_tosat), latestToast());
        // A form without a name writes no partner application.
        assertNull(Store.first("partnerApply", "memberId", "1001"));
    }

    @Test
    public void anApprovedPartnerEditsTheApplication() throws Exception {
        // Application 821 gets a stored 4-byte video before login, so the later 6-byte length
        // shows that the re-recorded file replaced it.
        Store.byId("partnerApply", "821").put("video", Store.putFile("821.mp4", new byte[] { 0, 0, 0, 24 }));
        loginAs("1002");
        MainActivity a = mainTab(R.id.btn_main_tab4);
        Intent started = menu(a, R.string.apply_teacher_success_title2);
        assertOpens(ApplyTeacherSuccessActivity.class, started);
        ApplyTeacherSuccessActivity s = start(ApplyTeacherSuccessActivity.class, started);
        assertEquals("Tom Lee", text(s, R.id.tv_teacher_name));
        assertEquals("Chinese", text(s, R.id.tv_teacher_mother_tongue));
        assertEquals("Football, films", text(s, R.id.tv_teacher_interest));
        type(s, R.id.et_teacher_intro, "Let us talk about films.");
        click(s, R.id.iv_teacher_video);
        clickDialog(R.id.tv_video_record);
        Intent toCamera = nextStarted(s);
        // The record choice starts the camera with a duration extra of 151.
        assertEquals(151, toCamera.getIntExtra("duration", 0));
        // Camera and audio permissions are granted before the camera screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        JCameraViewActivity camera = start(JCameraViewActivity.class, toCamera);
        // The first record tap starts recording and the second stops it, once the file the camera
        // holds has been written.
        click(camera, R.id.tv_camera_record);
        // the recorder stand-in writes nothing: the test writes what the camera would have recorded
        try (FileOutputStream out = new FileOutputStream(ReflectionHelpers.<File>getField(camera, "file"))) {
            out.write(new byte[] { 0, 0, 0, 24, 102, 116 });
        }
        click(camera, R.id.tv_camera_record);
        returnResult(camera, s, toCamera);
        // The menu saves the edit and finishes the success screen.
        clickMenu(s);
        assertTrue(s.isFinishing());
        JSONObject edited = Store.byId("partnerApply", "821");
        assertEquals("Let us talk about films.", edited.getString("intro"));
        assertEquals(6, Store.file(edited.getString("video")).length);
    }
}
