/*
 * Edits the user's intro text and voice clip. initIntent takes the current text, audio path and
 * length, and initData downloads any existing clip into a cache directory and hands it to the play
 * view. Tapping the menu resets a counter and sends the text and, when a recorded file exists, the
 * audio. Each success posts UserState(3), sets the "intro" result that UserInfoActivity reads
 * under request code 5, and decrements the counter; the screen finishes when the counter reaches
 * zero.
 */
package cn.melvirio.ggft.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.widget.VoiceRecordPlayView;
import cn.melvirio.wxvoiceselector.EaseVoiceRecorderView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;
import zm.http.volley.request.ZmUploadRequest;

public class UserInfoIntroActivity extends AbsBaseActivity {

    private EditText et_content_intro;
    private EaseVoiceRecorderView voiceRecorderView;
    private VoiceRecordPlayView voiceRecordPlayView;

    private String intro;
    private String introAudio;

    private int introAudioLength;

    // 未完成的上传数，全部成功后才关闭
    private int uploads;

    @Override
    public void initIntent(Intent intent) {
        intro = intent.getStringExtra("intro");
        introAudio = intent.getStringExtra("introAudio");
        introAudioLength = intent.getIntExtra("introAudioLength", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(getString(R.string.user_info_intro_title)).setTitleBold().setMenuText(getString(R.string.user_info_intro_menu)).setMenuListener(new BaseTitlebar.OnClickMenuListener() {

            @Override
            public void onClickMenu(View v) {
                // Both requests increment uploads inside this handler, before any Volley response
                // is delivered on the main thread, so the count covers every request sent.
                uploads = 0;
                // 上传文字
                updateIntroText();
                // 上传声音
                updateIntroAudio();
            }
        }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_info_intro);
    }

    @Override
    public void initView() {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null);

        et_content_intro = findViewById(R.id.et_content_intro);
        et_content_intro.setText(intro);

        voiceRecordPlayView = findViewById(R.id.voiceRecordPlayView);
        voiceRecorderView = findViewById(R.id.voiceRecorderView);
        // Links the play view to the recorder so that a recording can be played back there.
        voiceRecordPlayView.setVoiceRecorderView(voiceRecorderView);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(introAudio)) {
            // The stored path is relative, so the host is prefixed before downloading.
            cacheVoice("http://app.example" + introAudio);
        }
    }

    private void cacheVoice(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            // 缓存文件名
            String filename = url.substring(url.lastIndexOf("/") + 1);
            // 只有文件名称不为空才缓存
            if (!TextUtils.isEmpty(filename)) {
                // Uses the same directory and name as the download target, so the completion
                // callback points at the downloaded file.
                final File file = new File(getVoiceCacheDir(), filename);
                PRDownloader.download(url, getVoiceCacheDir(), filename).build().start(new OnDownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        // Gives the play view the cached path and the length passed in; a failed
                        // download is ignored and the view keeps no clip.
                        voiceRecordPlayView.onVoiceRecordComplete(file.getAbsolutePath(), introAudioLength);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                    }
                });
            }
        }
    }

    public String getVoiceCacheDir() {
        // Uses external cache storage when it is mounted or not removable, otherwise internal
        // cache.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? getExternalCacheDir().getPath() : getCacheDir().getPath();
    }

    /**
     * 文字
     */
    private void updateIntroText() {
        // The text is read at send time, so the result Intent carries exactly what was sent.
        intro = AtyUtils.getText(et_content_intro);
        Map<String, String> params = API.getParams("id", API.getUserId());
        params.put("introText", intro);
        uploads++;
        ZmVolley.request(new ZmStringRequest("http://app.example/haowaijiao/app/hwjSysMember/modMemberIntroText", params, new VolleySuccessListener(this, "修改简介", 3) {

            @Override
            public void onSuccessResponse(String response) {
                BusProvider.getInstance().post(new UserState(3));
                setResult(RESULT_OK, new Intent().putExtra("intro", intro));
                // Only the last outstanding success closes the screen; a failed upload is reported
                // by VolleyErrorListener, the count never reaches zero, and the screen stays open.
                if (--uploads == 0) {
                    finish();
                }
            }
        }, new VolleyErrorListener(this, "修改简介", getString(R.string.user_info_intro_failed))), REQUEST_TAG);
    }

    /**
     * 语音
     */
    private void updateIntroAudio() {
        // Skipped when no recording path exists or the file is missing; the text upload then
        // counts alone.
        if (!TextUtils.isEmpty(voiceRecordPlayView.getVoiceFilePath())) {
            File file = new File(voiceRecordPlayView.getVoiceFilePath());
            if (file != null && file.exists()) {
                Map<String, String> params = API.getParams("id", API.getUserId());
                // The play view supplies the clip length, and the file goes out as the "file"
                // part.
                params.put("introAudioLength", String.valueOf(voiceRecordPlayView.getVoiceFileLength()));
                uploads++;
                ZmVolley.request(new ZmUploadRequest("http://app.example/haowaijiao/app/hwjSysMember/modMemberIntroAudio", new VolleyErrorListener(this, "修改简介", getString(R.string.user_info_intro_failed)), new VolleySuccessListener(this, "修改简介", 3) {

                    @Override
                    public void onSuccessResponse(String response) {
                        BusProvider.getInstance().post(new UserState(3));
                        setResult(RESULT_OK, new Intent().putExtra("intro", intro));
                        if (--uploads == 0) {
                            finish();
                        }
                    }
                }, "file", file, params), REQUEST_TAG);
            }
        }
    }

}
