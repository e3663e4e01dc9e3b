/*
 * Lets the user edit a text introduction with an attached voice recording and upload both. Intent
 * extras fill the text field, and when an audio path is given, initData downloads that audio into
 * a cache directory and hands it to the play view as if it had just been recorded. The title-bar
 * menu calls updateUserInfoIntro, which checks the text and voice file and uploads them. On
 * success it posts a UserState event and returns the new text to the caller. The download callback
 * uses voiceRecordPlayView, which initView assigns.
 */
package cn.melvirio.ggft.stu.ui.fourth.activity;

import android.Manifest;
import android.app.Activity;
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
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.model.UserState;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.widget.VoiceRecordPlayView;
import cn.melvirio.wxvoiceselector.EaseVoiceRecorderView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmUploadRequest;

public class UserInfoIntroActivity extends AbsBaseActivity {

    private EditText et_content_intro;
    private VoiceRecordPlayView voiceRecordPlayView;
    private EaseVoiceRecorderView voiceRecorderView;

    /**
     * intro holds the incoming text and later the edited text sent back as the result; introAudio
     * is a path relative to the API host.
     */
    private String intro, introAudio;
    private int introAudioLength;

    @Override
    public void initIntent(Intent intent) {
        intro = intent.getStringExtra("intro");
        introAudio = intent.getStringExtra("introAudio");
        // Defaults to 0 when the extra is absent; it is only passed to the play view as the cached
        // audio's length.
        introAudioLength = intent.getIntExtra("introAudioLength", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(R.string.user_info_intro_title))
                .setTitleBold()
                .setMenuText(getString(R.string.user_info_intro_menu))
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        updateUserInfoIntro();
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_info_intro);
    }

    @Override
    public void initView() {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Recording audio and writing the downloaded file to external cache need these
        // permissions.
        requestPermissions(permissions, null);

        et_content_intro = findViewById(R.id.et_content_intro);
        et_content_intro.setText(intro);

        voiceRecordPlayView = findViewById(R.id.voiceRecordPlayView);
        voiceRecorderView = findViewById(R.id.voiceRecorderView);
        // Links the player to the recorder; the player's file path and length are what
        // updateUserInfoIntro later uploads.
        voiceRecordPlayView.setVoiceRecorderView(voiceRecorderView);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(introAudio)) {
            // The relative path is appended to the host, so "/v/a.amr" becomes the host followed
            // by "/v/a.amr".
            cacheVoice("http://api.example" + introAudio);
        }
    }

    private void cacheVoice(String audioUrl) {
        if (!TextUtils.isEmpty(audioUrl) && audioUrl.contains("/")) {
            // Takes the text after the last slash, so ".../v/a.amr" gives "a.amr"; a URL ending in
            // "/" gives an empty name and nothing is downloaded.
            String fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(fileName)) {
                // Built from the same directory and name as the download target, so the callback
                // can report the saved file's absolute path.
                final File file = new File(getVoiceCacheDir(), fileName);
                PRDownloader.download(audioUrl, getVoiceCacheDir(), fileName).build()
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                voiceRecordPlayView.onVoiceRecordComplete(
                                        file.getAbsolutePath(),
                                        introAudioLength);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                            }
                        });
            }
        }
    }

    public String getVoiceCacheDir() {
        String path;
        // External cache is used when storage is mounted or built in; otherwise the app's internal
        // cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = getExternalCacheDir().getPath();
        } else {
            path = getCacheDir().getPath();
        }
        return path;
    }

    // 修改简介
    private void updateUserInfoIntro() {
        // Each failed check shows a toast and returns before any loading dialog or request.
        if (AtyUtils.isTextEmpty(et_content_intro)) {
            AtyUtils.showShort(mActivity, R.string.user_info_intro_text_toast, false);
            return;
        }
        // Stored in the field so the success callback can return it to the caller.
        intro = AtyUtils.getText(et_content_intro);
        if (TextUtils.isEmpty(voiceRecordPlayView.getVoiceFilePath())) {
            AtyUtils.showShort(mActivity, R.string.user_info_intro_voice_toast, false);
            return;
        }
        File file = new File(voiceRecordPlayView.getVoiceFilePath());
        if (file == null || !file.exists()) {
            AtyUtils.showShort(mActivity, R.string.user_info_intro_voice_toast, false);
            return;
        }
        showLoading(getString(R.string.user_info_intro_ing));
        Map<String, String> params = API.getParams("id", API.getUserId());
        params.put("introText", intro);
        params.put("introAudioLength", String.valueOf(voiceRecordPlayView.getVoiceFileLength()));
        // Multipart upload that sends the voice file under the part name "file", together with the
        // form params.
        ZmUploadRequest request = new ZmUploadRequest("http://api.example/haowaijiao/app/hwjSysMember/modMemberIntroText",
                new VolleyErrorListener(this, "修改简介", getString(R.string.user_info_intro_failed)),
                new VolleySuccessListener(this, "修改简介", 3) {
                    @Override
                    public void onSuccessResponse(String result) {
                        // Notifies bus subscribers, then hands the new text back under the "intro"
                        // extra before closing.
                        BusProvider.getInstance().post(new UserState(3));
                        setResult(Activity.RESULT_OK, new Intent().putExtra("intro", intro));
                        finish();
                    }
                }, "file", file, params);
        ZmVolley.request(request, REQUEST_TAG);
    }
}
