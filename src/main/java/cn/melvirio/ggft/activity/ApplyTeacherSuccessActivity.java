/*
 * Shows the signed-in user's submitted teacher or language-partner application and lets them edit
 * and resubmit it. The intent's "type" extra picks the page kind. That kind decides which rows are
 * visible, which detail endpoint initData queries, and which update endpoint the title bar's save
 * menu posts to. Loaded details fill the text views, and each stored image is loaded into its view
 * and kept as a base64 string. The stored video is downloaded to a cache directory so that a local
 * file exists for upload. Tapping an image lets the user crop a replacement, and tapping the video
 * lets them record or pick a new one; updateTeacherInfo then checks each required item before
 * sending a multipart request carrying the video file.
 */
package cn.melvirio.ggft.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.app.AbsApplication;
import cn.melvirio.ggft.base.AbsBaseImageActivity;
import cn.melvirio.ggft.bean.TeacherData1;
import cn.melvirio.ggft.bean.TeacherData2;
import cn.melvirio.ggft.dialog.UploadVideoDialog;
import cn.melvirio.ggft.net.API;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;
import zm.http.volley.request.ZmUploadRequest;
import zm.imageloader.LoadingBitmapListener;

/**
 * 申请当前页面 教师or语伴
 */
public class ApplyTeacherSuccessActivity extends AbsBaseImageActivity implements View.OnClickListener {

    /**
     * Set once in initIntent and read by the title, the row visibility, the data loaders and the
     * submit; 0 means the extra was absent.
     */
    private int type; // 类型：1 教师 2 语伴

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
        // A missing extra yields 0, for which initData loads nothing, so the page is closed
        // straight away.
        if (type == 0) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // The title depends on type, so initIntent must have run first; any value other than 1
        // gets the partner title.
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(type == 1 ? R.string.apply_teacher_success_title1 : R.string.apply_teacher_success_title2))
                .setTitleBold()
                .setMenuText(getString(R.string.save))
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // The save menu item is the only trigger for resubmitting the application.
                        updateTeacherInfo();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_apply_teacher_success);
    }

    private TextView tv_teacher_name, tv_teacher_country, tv_teacher_mother_tongue, tv_teacher_language,
            tv_teacher_sex, tv_teacher_interest, tv_teacher_school, tv_teacher_major;
    private View line_teacher_language, line_teacher_interest;
    private LinearLayout ll_teacher_language, ll_teacher_interest;
    private EditText et_teacher_intro;
    private ImageView iv_teacher_idcard1, iv_teacher_idcard2, iv_teacher_video, iv_teacher_certificate;

    @Override
    public void initView() {
        tv_teacher_name = findViewById(R.id.tv_teacher_name);
        tv_teacher_country = findViewById(R.id.tv_teacher_country);
        tv_teacher_mother_tongue = findViewById(R.id.tv_teacher_mother_tongue);
        line_teacher_language = findViewById(R.id.line_teacher_language);
        ll_teacher_language = findViewById(R.id.ll_teacher_language);
        tv_teacher_language = findViewById(R.id.tv_teacher_language);
        tv_teacher_sex = findViewById(R.id.tv_teacher_sex);
        line_teacher_interest = findViewById(R.id.line_teacher_interest);
        ll_teacher_interest = findViewById(R.id.ll_teacher_interest);
        tv_teacher_interest = findViewById(R.id.tv_teacher_interest);
        tv_teacher_school = findViewById(R.id.tv_teacher_school);
        tv_teacher_major = findViewById(R.id.tv_teacher_major);
        et_teacher_intro = findViewById(R.id.et_teacher_intro);
        iv_teacher_idcard1 = findViewById(R.id.iv_teacher_idcard1);
        iv_teacher_idcard2 = findViewById(R.id.iv_teacher_idcard2);
        iv_teacher_video = findViewById(R.id.iv_teacher_video);
        iv_teacher_certificate = findViewById(R.id.iv_teacher_certificate);

        // Type 1 shows the second-language row and hides the interests row, and type 2 does the
        // reverse, matching which of those two views setTeacherData and setPartnerData fill.
        line_teacher_language.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        ll_teacher_language.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        line_teacher_interest.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        ll_teacher_interest.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        // All four images route to onClick, which tells them apart by view id.
        iv_teacher_idcard1.setOnClickListener(this);
        iv_teacher_idcard2.setOnClickListener(this);
        iv_teacher_certificate.setOnClickListener(this);
        iv_teacher_video.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both loaders query by the current user's id.
        if (type == 1) {
            getTeacherData();
        } else if (type == 2) {
            getPartnerData();
        }
    }

    private void getTeacherData() {
        ZmVolley.request(new ZmStringRequest("http://app-host.example/haowaijiao/app/hwjSysTeacherApply/teacherDetail", API.getParams("id", API.getUserId()),
                new VolleyDatasListener<TeacherData1>(this, "教师个人资料", TeacherData1.class) {

                    @Override
                    public void onDatasResponse(List<TeacherData1> datas) {
                        // A null or empty list leaves the form blank, so a later save stops at the
                        // first check because the intro is empty.
                        if (datas != null && datas.size() > 0) {
                            setTeacherData(datas.get(0));
                        }
                    }
                }, new VolleyErrorListener(this, "教师个人资料")), REQUEST_TAG);
    }

    /**
     * Copies a teacher record into the views; the nested sysFrom, sysLanguage and sysLanguage2
     * objects are read directly, so each must be non-null.
     */
    private void setTeacherData(TeacherData1 teacher) {
        if (teacher != null) {
            tv_teacher_name.setText(teacher.name);
            tv_teacher_country.setText(teacher.sysFrom.name);
            tv_teacher_mother_tongue.setText(teacher.sysLanguage.languageName);
            tv_teacher_language.setText(teacher.sysLanguage2.languageName);
            // Sex code "0" shows 男 and "1" shows 女; any other code leaves the view's previous text
            // in place.
            if (TextUtils.equals(teacher.sex, "0")) {
                tv_teacher_sex.setText("男");
            } else if (TextUtils.equals(teacher.sex, "1")) {
                tv_teacher_sex.setText("女");
            }
            tv_teacher_school.setText(teacher.graduateSchool);
            tv_teacher_major.setText(teacher.specialty);
            et_teacher_intro.setText(teacher.intro);
            // Server paths are relative, so the host is prefixed; unlike the three card callbacks
            // below, this one does not call setImageBitmap and guards against a null bitmap before
            // filling base64Cover.
            AbsApplication.imageLoader.loadImage("http://app-host.example" + teacher.videoImageUrl, iv_teacher_video, new LoadingBitmapListener() {

                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        base64Cover = bitmapToBase64(bitmap);
                    }
                }

                @Override
                public void loadingBitmapFailed() {
                }
            });
            // Keeping the loaded card as base64 lets a user resubmit without picking the image
            // again, because updateTeacherInfo only checks these strings.
            AbsApplication.imageLoader.loadImage("http://app-host.example" + teacher.card1, iv_teacher_idcard1, new LoadingBitmapListener() {

                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    iv_teacher_idcard1.setImageBitmap(bitmap);
                    base64Front = bitmapToBase64(bitmap);
                }

                @Override
                public void loadingBitmapFailed() {
                }
            });
            AbsApplication.imageLoader.loadImage("http://app-host.example" + teacher.card2, iv_teacher_idcard2, new LoadingBitmapListener() {

                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    iv_teacher_idcard2.setImageBitmap(bitmap);
                    base64Back = bitmapToBase64(bitmap);
                }

                @Override
                public void loadingBitmapFailed() {
                }
            });
            AbsApplication.imageLoader.loadImage("http://app-host.example" + teacher.otherCertificates, iv_teacher_certificate, new LoadingBitmapListener() {

                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    iv_teacher_certificate.setImageBitmap(bitmap);
                    base64Certificate = bitmapToBase64(bitmap);
                }

                @Override
                public void loadingBitmapFailed() {
                }
            });
            // Downloading the stored video gives video_path a local file, which updateTeacherInfo
            // requires before it will submit.
            cacheVideo("http://app-host.example" + teacher.video);
        }
    }

    private void getPartnerData() {
        ZmVolley.request(new ZmStringRequest("http://app-host.example/haowaijiao/app/languagePartnerApply/LanguagePartnerDetail", API.getParams("id", API.getUserId()),
                new VolleyDatasListener<TeacherData2>(this, "语伴个人资料", TeacherData2.class) {

                    @Override
                    public void onDatasResponse(List<TeacherData2> datas) {
                        if (datas != null && datas.size() > 0) {
                            setPartnerData(datas.get(0));
                        }
                    }
                }, new VolleyErrorListener(this, "语伴个人资料")), REQUEST_TAG);
    }

    /**
     * Mirrors setTeacherData for a partner record, with nationality and language as the nested
     * objects that must be non-null, and interests shown in place of a second language.
     */
    private void setPartnerData(TeacherData2 partner) {
        if (partner != null) {
            tv_teacher_name.setText(partner.name);
            tv_teacher_country.setText(partner.nationality.name);
            tv_teacher_mother_tongue.setText(partner.language.languageName);
            if (TextUtils.equals(partner.sex, "0")) {
                tv_teacher_sex.setText("男");
            } else if (TextUtils.equals(partner.sex, "1")) {
                tv_teacher_sex.setText("女");
            }
            tv_teacher_interest.setText(partner.interests);
            tv_teacher_school.setText(partner.graduateSchool);
            tv_teacher_major.setText(partner.specialty);
            et_teacher_intro.setText(partner.intro);
            AbsApplication.imageLoader.loadImage("http://app-host.example" + partner.videoImageUrl, iv_teacher_video, new LoadingBitmapListener() {

                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        base64Cover = bitmapToBase64(bitmap);
                    }
                }

                @Override
                public void loadingBitmapFailed() {
                }
            });
            AbsApplication.imageLoader.loadImage("http://app-host.example" + partner.card1, iv_teacher_idcard1, new LoadingBitmapListener() {

                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    iv_teacher_idcard1.setImageBitmap(bitmap);
                    base64Front = bitmapToBase64(bitmap);
                }

                @Override
                public void loadingBitmapFailed() {
                }
            });
            AbsApplication.imageLoader.loadImage("http://app-host.example" + partner.card2, iv_teacher_idcard2, new LoadingBitmapListener() {

                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    iv_teacher_idcard2.setImageBitmap(bitmap);
                    base64Back = bitmapToBase64(bitmap);
                }

                @Override
                public void loadingBitmapFailed() {
                }
            });
            AbsApplication.imageLoader.loadImage("http://app-host.example" + partner.otherCertificates, iv_teacher_certificate, new LoadingBitmapListener() {

                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    iv_teacher_certificate.setImageBitmap(bitmap);
                    base64Certificate = bitmapToBase64(bitmap);
                }

                @Override
                public void loadingBitmapFailed() {
                }
            });
            cacheVideo("http://app-host.example" + partner.video);
        }
    }

    /**
     * Created on the first video tap and reused for later taps.
     */
    private UploadVideoDialog dialogVideo;

    // 视频路径
    private String video_path = "";
    // 视频图片
    private String video_path_img;
    // 视频时长
    private long video_duration;

    /**
     * 缓存视频
     */
    private void cacheVideo(String url) {
        // The file name is the text after the last slash, so ".../upload/a.mp4" gives "a.mp4"; a
        // URL ending in a slash gives an empty name and nothing is downloaded.
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            String name = url.substring(url.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(name)) {
                // The downloader gets the same directory and name, so this File points to where
                // the download lands.
                final File file = new File(getVideoCacheDir(), name);
                PRDownloader.download(url, getVideoCacheDir(), name).build()
                        .start(new OnDownloadListener() {

                            @Override
                            public void onDownloadComplete() {
                                Log.e("缓存视频", "缓存视频成功");
                                // 用户已另选视频时保留所选
                                if (TextUtils.isEmpty(video_path)) {
                                    video_path = file.getAbsolutePath();
                                }
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // A failed download leaves video_path unchanged, so unless the
                                // user has already chosen a video, save stays blocked until they
                                // record or pick one.
                                Log.e("缓存视频", "缓存视频失败");
                            }

                        });
            }
        }
    }

    /**
     * Uses the app's external cache when external storage is mounted or not removable, and the
     * internal cache otherwise.
     */
    public String getVideoCacheDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return getExternalCacheDir().getPath();
        } else {
            return getCacheDir().getPath();
        }
    }

    @Override
    public void onClick(View v) {
        // idcardType records which image slot the next cropped bitmap belongs to, because the crop
        // result arrives later in onActivityResult without any slot information.
        switch (v.getId()) {
            case R.id.iv_teacher_idcard1:
                idcardType = 1;
                dialogUpload.showDialog();
                break;
            case R.id.iv_teacher_idcard2:
                idcardType = 2;
                dialogUpload.showDialog();
                break;
            case R.id.iv_teacher_certificate:
                idcardType = 3;
                dialogUpload.showDialog();
                break;
            case R.id.iv_teacher_video:
                if (dialogVideo == null) {
                    dialogVideo = new UploadVideoDialog(mActivity, new OnCallbackListener() {

                        @Override
                        public void onCallback(int type, Object... params) {
                            // Inside this callback, type is the dialog's argument and shadows the
                            // activity's page-kind field.
                            if (type == 1) {// 录制视频
                                // Both choices use request code 1, so onActivityResult reads the
                                // same three extras whichever screen returns.
                                startActivityForResult(new Intent(mActivity, JCameraViewActivity.class)
                                        .putExtra("duration", 151), 1);
                            } else if (type == 2) {// 选择视频
                                startActivityForResult(new Intent(mActivity, LocalVideoActivity.class), 1);
                            }
                        }
                    });
                }
                dialogVideo.showDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data are ignored, so earlier images and the
        // earlier video stay as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 裁剪图片结果
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null && result.getUri() != null) {
                    // The cropped file is decoded and passed to getImageBitmap(Bitmap), which
                    // stores it in the slot chosen in onClick.
                    getImageBitmap(uriToBitmap(result.getUri()));
                }
            }
            // 录制或选择视频结果
            if (requestCode == 1) {
                // Once a chosen video fills video_path, a cacheVideo download that completes later
                // no longer overwrites it, since the path is not empty.
                video_path = data.getStringExtra("video_path");
                video_path_img = data.getStringExtra("video_path_img");
                video_duration = data.getLongExtra("video_duration", 0);
                // The thumbnail path is used as returned, with no host prefix, and base64Cover is
                // refreshed from it.
                AfApplication.imageLoader.loadImage(video_path_img, iv_teacher_video, new LoadingBitmapListener() {

                    @Override
                    public void loadingBitmapSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            base64Cover = bitmapToBase64(bitmap);
                        }
                    }

                    @Override
                    public void loadingBitmapFailed() {
                    }

                });
            }
        }
    }

    /**
     * Base64 copies of the front card, back card and certificate; each stays null until an image
     * loads or is cropped and must be non-empty for updateTeacherInfo to submit.
     */
    private String base64Front;
    private String base64Back;
    private String base64Certificate;
    /**
     * 1 is the front card, 2 the back card and 3 the certificate; it is 0 before any image has
     * been tapped.
     */
    private int idcardType;

    /**
     * A picked image is not used directly; it opens the cropper with a 254:160 frame, and the
     * cropped result comes back through onActivityResult.
     */
    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // 设置剪切区域的宽高比
        CropImage.activity(imageUri).setAspectRatio(254, 160).start(this);
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        // An idcardType outside 1 to 3, such as the initial 0, leaves the bitmap unused.
        if (idcardType == 1) {
            iv_teacher_idcard1.setImageBitmap(imageBitmap);
            base64Front = bitmapToBase64(imageBitmap);
        } else if (idcardType == 2) {
            iv_teacher_idcard2.setImageBitmap(imageBitmap);
            base64Back = bitmapToBase64(imageBitmap);
        } else if (idcardType == 3) {
            iv_teacher_certificate.setImageBitmap(imageBitmap);
            base64Certificate = bitmapToBase64(imageBitmap);
        }
    }

    // 视频 base64
    private String base64Video = "";
    // 视频封面 base64
    private String base64Cover = "";

    /**
     * Checks run in a fixed order: intro, front card, back card, video file, certificate. The
     * first failure shows its toast and returns without sending anything.
     */
    private void updateTeacherInfo() {
        if (AtyUtils.isTextEmpty(et_teacher_intro)) {
            AtyUtils.showShort(mActivity, R.string.apply_teacher_intro_tosat, false);
            return;
        }
        if (TextUtils.isEmpty(base64Front)) {
            AtyUtils.showShort(mActivity, R.string.apply_teacher_idcard_photo1_toast, false);
            return;
        }
        if (TextUtils.isEmpty(base64Back)) {
            AtyUtils.showShort(mActivity, R.string.apply_teacher_idcard_photo2_toast, false);
            return;
        }
        // An empty video_path gives a File that does not exist, so a page whose video was never
        // downloaded or chosen cannot submit.
        File videoFile = new File(video_path);
        if (videoFile == null || !videoFile.exists()) {
            AtyUtils.showShort(mActivity, R.string.apply_teacher_video_toast, false);
            return;
        }
        if (TextUtils.isEmpty(base64Certificate)) {
            AtyUtils.showShort(mActivity, R.string.apply_teacher_certificate_toast, false);
            return;
        }
        showLoading(getString(R.string.apply_teacher_ing2));
        String url = null;
        // The cards go as base64 form fields, while the video goes as the multipart part named
        // "file".
        Map<String, String> params = API.getParams("memberId", API.getUserId());
        params.put("intro", AtyUtils.getText(et_teacher_intro));
        params.put("card1", base64Front);
        params.put("card2", base64Back);
        params.put("otherCertificates", base64Certificate);
        // Only the teacher endpoint also gets empty autoAudioReply and autoTxtReply fields.
        if (type == 1) {
            url = "https://app-host.example/haowaijiao/app/hwjSysTeacherApply/updateTeacherApply";
            params.put("autoAudioReply", "");
            params.put("autoTxtReply", "");
        } else if (type == 2) {
            url = "https://app-host.example/haowaijiao/app/languagePartnerApply/updateLanguagePartner";
        }
        ZmVolley.request(new ZmUploadRequest(url,
                new VolleyErrorListener(this, "提交申请", getString(R.string.apply_teacher_failed2)),
                new VolleySuccessListener(this, "提交申请", 3) {

                    @Override
                    public void onSuccessResponse(String response) {
                        // RESULT_OK tells the opener that the update succeeded before this page
                        // closes.
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                }, "file", videoFile, params), REQUEST_TAG);
    }
}
