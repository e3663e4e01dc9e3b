/*
 * Runs one application form that signs the user up as either a teacher or a language partner,
 * depending on the launch extra, then submits it and handles a possible fee. Field choices arrive
 * either from a search screen through onActivityResult or from wheel dialogs through onCallback.
 * Both paths store a server id in a field and show the name in the matching TextView. ID and
 * certificate photos pass through a crop step and are kept as Base64 strings, placed by the
 * idcardType slot set before the upload dialog opens. Submitting validates fields in order,
 * uploads the video file with the other values as form parameters, and uses the returned order's
 * price either to finish at once or to start the inherited pay flow.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBasePayActivity;
import cn.melvirio.ggft.bean.AddOrder;
import cn.melvirio.ggft.bean.LessonLanguage;
import cn.melvirio.ggft.bean.MotherTongue;
import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.bean.UserSchoolList;
import cn.melvirio.ggft.dialog.StringWheelDialog;
import cn.melvirio.ggft.dialog.UploadVideoDialog;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.ApplyTeacherPresenter;
import cn.melvirio.ggft.view.ApplyTeacherView;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmUploadRequest;
import zm.imageloader.LoadingBitmapListener;

/**
 * Screen controller bound to ApplyTeacherPresenter; it is the click listener for the form's
 * tappable views and the OnCallbackListener given to each StringWheelDialog, so selections funnel
 * into onClick, onActivityResult and onCallback.
 */
public class ApplyTeacherActivity extends AbsBasePayActivity<ApplyTeacherPresenter> implements ApplyTeacherView, View.OnClickListener {

    private int type; // 1 申请成为老师 2 语伴
    private EditText et_teacher_name;
    private TextView tv_teacher_country;
    private TextView tv_teacher_mother_tongue;
    private View line_teacher_language;
    private LinearLayout ll_teacher_language;
    private TextView tv_teacher_language;
    private TextView tv_teacher_sex;
    private View line_teacher_interest;
    private LinearLayout ll_teacher_interest;
    private EditText et_teacher_interest;
    private TextView tv_teacher_school;
    private EditText et_teacher_major;
    private EditText et_teacher_intro;
    private ImageView iv_teacher_idcard1;
    private ImageView iv_teacher_idcard2;
    private ImageView iv_teacher_video;
    private ImageView iv_teacher_certificate;
    private TextView tv_teacher_agreement;
    private TextView tv_apply_teacher;

    @Override
    public void initIntent(Intent intent) {
        // A missing extra yields 0, which closes the screen; type is read later by initTitlebar,
        // initView, the agreement link and the submit branch.
        type = intent.getIntExtra("type", 0);
        if (type == 0) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // Title resource switches on type: 1 picks title1 and every other value picks title2.
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(type == 1 ? R.string.apply_teacher_title1 : R.string.apply_teacher_title2))
                .setTitleBold()
                .setMenuImage(R.drawable.ic_question)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_apply_teacher);
    }

    @Override
    public ApplyTeacherPresenter initPresenter() {
        return new ApplyTeacherPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initView() {
        et_teacher_name = findViewById(R.id.et_teacher_name);
        tv_teacher_country = findViewById(R.id.tv_teacher_country);
        tv_teacher_mother_tongue = findViewById(R.id.tv_teacher_mother_tongue);
        line_teacher_language = findViewById(R.id.line_teacher_language);
        ll_teacher_language = findViewById(R.id.ll_teacher_language);
        tv_teacher_language = findViewById(R.id.tv_teacher_language);
        tv_teacher_sex = findViewById(R.id.tv_teacher_sex);
        line_teacher_interest = findViewById(R.id.line_teacher_interest);
        ll_teacher_interest = findViewById(R.id.ll_teacher_interest);
        et_teacher_interest = findViewById(R.id.et_teacher_interest);
        tv_teacher_school = findViewById(R.id.tv_teacher_school);
        et_teacher_major = findViewById(R.id.et_teacher_major);
        et_teacher_intro = findViewById(R.id.et_teacher_intro);
        iv_teacher_idcard1 = findViewById(R.id.iv_teacher_idcard1);
        iv_teacher_idcard2 = findViewById(R.id.iv_teacher_idcard2);
        iv_teacher_video = findViewById(R.id.iv_teacher_video);
        iv_teacher_certificate = findViewById(R.id.iv_teacher_certificate);
        tv_teacher_agreement = findViewById(R.id.tv_teacher_agreement);
        tv_apply_teacher = findViewById(R.id.tv_apply_teacher);

        // The taught-language row is shown only for teachers and the interests row only for
        // partners; the submit checks test each row just for its own type, so a hidden row is
        // never required.
        line_teacher_language.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        ll_teacher_language.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        line_teacher_interest.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        ll_teacher_interest.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        tv_teacher_agreement.setText(type == 1 ? R.string.apply_teacher_agreement1 : R.string.apply_teacher_agreement2);

        tv_teacher_country.setOnClickListener(this);
        tv_teacher_mother_tongue.setOnClickListener(this);
        tv_teacher_sex.setOnClickListener(this);
        tv_teacher_school.setOnClickListener(this);
        tv_teacher_language.setOnClickListener(this);
        iv_teacher_idcard1.setOnClickListener(this);
        iv_teacher_idcard2.setOnClickListener(this);
        iv_teacher_certificate.setOnClickListener(this);
        tv_teacher_agreement.setOnClickListener(this);
        iv_teacher_video.setOnClickListener(this);
        tv_apply_teacher.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Option lists kept by the set* methods so that a wheel index from onCallback can be turned
     * back into the item's id; each stays null until its set* method receives a non-empty list.
     */
    private List<UserCountry> datasCountry;
    private List<MotherTongue> datasTongue;
    private List<LessonLanguage> datasLanguage;
    private List<UserSchoolList> datasSchool;
    /**
     * The integer passed when each wheel is built (1 country, 2 tongue, 3 sex, 4 school, 5
     * language) comes back as the type argument of onCallback.
     */
    private StringWheelDialog dialogCountry, dialogTongue, dialogSex, dialogSchool, dialogLanguage;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_teacher_country:
                // 所在国家
                startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 1), 2);
                break;
            case R.id.tv_teacher_mother_tongue:
                // 母语列表
                startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 2), 3);
                break;
            case R.id.tv_teacher_sex:
                // 性别
                if (dialogSex == null) {
                    // Built on the first tap with two fixed entries; onCallback stores the wheel
                    // index (0 or 1) as sex, so the order of these entries fixes the submitted
                    // values.
                    List<String> sex = new ArrayList<String>();
                    sex.add("男");
                    sex.add("女");
                    dialogSex = new StringWheelDialog(mActivity, this, 3);
                    dialogSex.showStringWheelDialog(getString(R.string.apply_promote_sex_toast), sex);
                } else {
                    // Later taps show the dialog built earlier instead of creating a new one.
                    dialogSex.showDialog();
                }
                break;
            case R.id.tv_teacher_school:
                // 毕业院校
                startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 3), 5);
                break;
            case R.id.tv_teacher_language:
                // 任教语言(仅老师)
                startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 2), 4);
                break;
            case R.id.iv_teacher_idcard1:
                // 身份证正面照
                idcardType = 1;
                dialogUpload.showDialog();
                break;
            case R.id.iv_teacher_idcard2:
                // 身份证反面照
                idcardType = 2;
                dialogUpload.showDialog();
                break;
            case R.id.iv_teacher_certificate:
                // 教育资质证书
                idcardType = 3;
                dialogUpload.showDialog();
                break;
            case R.id.tv_teacher_agreement:
                // 教师/语伴入学须知
                if (type == 1) {
                    // Teachers and partners get different agreement pages, chosen by the
                    // WebViewActivity type extra 7 or 6.
                    startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 7));
                } else if (type == 2) {
                    startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 6));
                }
                break;
            case R.id.iv_teacher_video:
                // 自我介绍视频
                if (dialogVideo == null) {
                    // Created once; callback type 1 records a new clip on the camera screen with a
                    // duration extra of 151, and type 2 picks a stored clip. Both return on
                    // request code 1. The callback's own type parameter hides the activity's type
                    // field inside this block.
                    dialogVideo = new UploadVideoDialog(mActivity, new OnCallbackListener() {
                        @Override
                        public void onCallback(int type, Object... obj) {
                            if (type == 1) {
                                startActivityForResult(new Intent(mActivity, JCameraViewActivity.class).putExtra("duration", 151), 1);
                            } else if (type == 2) {
                                startActivityForResult(new Intent(mActivity, LocalVideoActivity.class), 1);
                            }
                        }
                    });
                }
                dialogVideo.showDialog();
                break;
            case R.id.tv_apply_teacher:
                // 提交
                if (AtyUtils.isTextEmpty(et_teacher_name)) {
                    // Checks run top to bottom and stop at the first empty field, showing only
                    // that field's toast; the language check applies only when type is 1 and the
                    // interest check only when type is 2.
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_name_tosat, false);
                } else if (AtyUtils.isTextEmpty(tv_teacher_country)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_country_tosat, false);
                } else if (AtyUtils.isTextEmpty(tv_teacher_mother_tongue)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_mother_tongue_tosat, false);
                } else if (type == 1 && AtyUtils.isTextEmpty(tv_teacher_language)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_language_tosat, false);
                } else if (AtyUtils.isTextEmpty(tv_teacher_sex)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_sex_tosat, false);
                } else if (type == 2 && AtyUtils.isTextEmpty(et_teacher_interest)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_interest_tosat, false);
                } else if (AtyUtils.isTextEmpty(tv_teacher_school)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_school_tosat, false);
                } else if (AtyUtils.isTextEmpty(et_teacher_major)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_major_tosat, false);
                } else if (AtyUtils.isTextEmpty(et_teacher_intro)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_intro_tosat, false);
                } else if (TextUtils.isEmpty(base64Front)) {
                    // Photos count as present only after getImageBitmap(Bitmap) has set their
                    // Base64 string.
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_idcard_photo1_toast, false);
                } else if (TextUtils.isEmpty(base64Back)) {
                    AtyUtils.showShort(mActivity, R.string.apply_teacher_idcard_photo2_toast, false);
                } else {
                    // video_path starts empty, so until request code 1 returns a path this file
                    // does not exist and the video toast is shown.
                    File video = new File(video_path);
                    if (video == null || !video.exists()) {
                        AtyUtils.showShort(mActivity, R.string.apply_teacher_video_toast, false);
                    } else if (TextUtils.isEmpty(base64Certificate)) {
                        AtyUtils.showShort(mActivity, R.string.apply_teacher_certificate_toast, false);
                    } else {
                        showLoading(getString(R.string.apply_teacher_ing));
                        String url = null;
                        // Shared parameters are filled first; country and school carry ids from
                        // the selection paths and sex carries a wheel index string, not the
                        // displayed text.
                        Map<String, String> params = API.getParams("memberId", API.getUserId());
                        params.put("name", AtyUtils.getText(et_teacher_name));// 姓名
                        params.put("nationalityId", country);// 国籍
                        params.put("sex", sex);// 性别
                        params.put("graduateSchool", school);// 毕业院校
                        params.put("specialty", AtyUtils.getText(et_teacher_major));// 专业
                        params.put("intro", AtyUtils.getText(et_teacher_intro));// 个人介绍
                        params.put("card1", base64Front);// 身份证核验材料1
                        params.put("card2", base64Back);// 身份证核验材料2
                        params.put("otherCertificates", base64Certificate);// 教育资质证书
                        if (type == 1) {

                            url = "https://service.example/haowaijiao/app/hwjSysTeacherApply/addTeacherApply";// 添加入驻老师申请
                            params.put("languageId1", mother_tongue);// 老师母语编号
                            params.put("languageId2", language);// 老师任教语言编号
                            // Teacher fields this form does not collect are sent as empty strings
                            // rather than left out.
                            params.put("teachingExperience", "");// 教学经历
                            params.put("hwjSysCourseCategoryID", "");// 课程种类id
                            params.put("autoAudioReply", "");// 自动语音回复
                            params.put("autoTxtReply", "");// 自动文字回复
                        } else if (type == 2) {
                            url = "https://service.example/haowaijiao/app/languagePartnerApply/addLanguagePartner";// 添加语伴申请
                            // Partners send one language id taken from the mother tongue choice,
                            // whereas teachers send mother tongue and taught language as two
                            // separate ids.
                            params.put("languageId", mother_tongue);// 语伴语言编号
                            params.put("interests", AtyUtils.getText(et_teacher_interest));// 语伴兴趣内容
                        }
                        // 提交申请
                        ZmVolley.request(new ZmUploadRequest(url, new VolleyErrorListener(this, "提交申请",
                                getString(R.string.apply_teacher_failed)), new VolleyDatasListener<AddOrder>(this,
                                "提交申请", 3, AddOrder.class) {

                            @Override
                            public void onDatasResponse(List<AddOrder> datas) {
                                // Only the first AddOrder in the response is used; a null or empty
                                // list does nothing further here and leaves the screen open.
                                if (datas != null && datas.size() > 0) {
                                    order = datas.get(0);
                                    // The fee is parsed from order.price; a price such as "0" or
                                    // "0.00" parses to 0 and skips payment entirely.
                                    money = Double.parseDouble(order.price);
                                    if (money == 0) {
                                        // paySuccess starts the status screen and sets the result
                                        // before payFinish closes this one.
                                        paySuccess();
                                        payFinish();
                                    } else {
                                        DefaultHintDialog dialogHint = new DefaultHintDialog(mActivity);
                                        // Not cancelable, so the user has to choose pay or cancel
                                        // explicitly.
                                        dialogHint.dialog.setCancelable(false);
                                        // The message is the first string, then the fee as
                                        // formatted by AtyUtils.get2Point in the theme colour,
                                        // then the second string.
                                        CharSequence msg = SpannableStringUtils.getBuilder(getString(R.string.apply_teacher_pay_msg1))
                                                .append(AtyUtils.get2Point(money)).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                                                .append(getString(R.string.apply_teacher_pay_msg2)).create();
                                        dialogHint.showHintDialog2(getString(R.string.apply_teacher_pay_cancel), getString(R.string.apply_teacher_pay_confirm),
                                                getString(R.string.apply_teacher_pay_title), msg, new DefaultHintDialogListener() {

                                            @Override
                                            public void clickConfirmButton() {
                                                // Confirm opens the inherited pay-type dialog, also
                                                // non-cancelable; the type -1 branch of onCallback
                                                // is where a chosen pay type becomes a payment
                                                // request.
                                                dialogPayType.dialog.setCancelable(false);
                                                dialogPayType.showDialog();
                                            }

                                            @Override
                                            public void clickCancelButton() {
                                                // Cancelling closes the screen without paying.
                                                payFinish();
                                            }
                                        });
                                    }
                                }
                            }
                        }, "file", video, params), REQUEST_TAG);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ids chosen for each field; sex holds the sex wheel's index as a string rather than an id.
     */
    private String country;
    private String mother_tongue;
    private String language;
    private String sex;
    private String school;
    /**
     * Which slot the next cropped picture fills: 1 front, 2 back, 3 certificate.
     */
    private int idcardType;
    private UploadVideoDialog dialogVideo;
    private String video_path = "";
    private String video_path_img;
    private long video_duration;
    /**
     * Filled by getImageBitmap(Bitmap) and sent as card1, card2 and otherCertificates; while any
     * of them is empty, submission is blocked.
     */
    private String base64Front;
    private String base64Back;
    private String base64Certificate;
    /**
     * Filled from the returned clip and its cover image in onActivityResult.
     */
    private String base64Video = "";
    private String base64Cover = "";
    /**
     * Order returned by the submit request and its parsed fee; onCallback needs both to start a
     * payment and does nothing while order is null.
     */
    private AddOrder order;
    private double money;

    /**
     * Handles only successful results that carry data. The crop result is decoded and routed by
     * idcardType, and each other request code updates its own field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Cropper results come back under the library's own request code, after being started
            // from getImageBitmap(Uri, String, Bitmap).
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null && result.getUri() != null) {
                    getImageBitmap(uriToBitmap(result.getUri()));
                }
            }
            if (requestCode == 1) {
                // Both video screens return the file path, a cover image path and a duration,
                // which defaults to 0 when absent.
                video_path = data.getStringExtra("video_path");
                video_path_img = data.getStringExtra("video_path_img");
                video_duration = data.getLongExtra("video_duration", 0);

                // The cover is shown in the video tile; once it loads, it is also kept as Base64
                // in base64Cover.
                AfApplication.imageLoader.loadImage(video_path_img, iv_teacher_video, new LoadingBitmapListener() {

                    @Override
                    public void loadingBitmapSuccess(Bitmap loadedImage) {
                        if (loadedImage != null) {
                            base64Cover = bitmapToBase64(loadedImage);
                        }
                    }

                    @Override
                    public void loadingBitmapFailed() {
                    }
                });

                try {
                    File file = new File(video_path);
                    FileInputStream inputFile = new FileInputStream(file);
                    // Reads the whole clip into one array sized by file.length() and
                    // Base64-encodes it; any failure, such as a missing file, is only printed and
                    // leaves base64Video unchanged.
                    byte[] buffer = new byte[(int) file.length()];
                    inputFile.read(buffer);
                    inputFile.close();
                    base64Video = Base64.encodeToString(buffer, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 所在国家
            if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
                // Search screens return the chosen item's id and display name; the id goes into
                // the request parameters and the name into the form.
                country = data.getStringExtra("id");
                tv_teacher_country.setText(data.getStringExtra("name"));
            }
            // 母语
            if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
                mother_tongue = data.getStringExtra("id");
                tv_teacher_mother_tongue.setText(data.getStringExtra("name"));
            }
            // 任教语言(仅老师)
            if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
                // Request code 4 shares its search kind with mother tongue but writes the
                // taught-language field.
                language = data.getStringExtra("id");
                tv_teacher_language.setText(data.getStringExtra("name"));
            }

            // 毕业院校
            if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
                school = data.getStringExtra("id");
                tv_teacher_school.setText(data.getStringExtra("name"));
            }
        }
    }

    /**
     * A picked image is not used directly: the cropper is started on it with a 254:160 aspect
     * ratio, and the cropped picture returns through onActivityResult.
     */
    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        CropImage.activity(imageUri).setAspectRatio(254, 160).start(this);
    }

    /**
     * Shows the cropped bitmap in the slot chosen by idcardType and encodes it with
     * bitmapToBase64; any other idcardType value, including the initial 0, drops the image.
     */
    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        if (idcardType == 1) {
            // 正面
            iv_teacher_idcard1.setImageBitmap(imageBitmap);
            base64Front = bitmapToBase64(imageBitmap);
        } else if (idcardType == 2) {
            // 反面
            iv_teacher_idcard2.setImageBitmap(imageBitmap);
            base64Back = bitmapToBase64(imageBitmap);
        } else if (idcardType == 3) {
            // 证书
            iv_teacher_certificate.setImageBitmap(imageBitmap);
            base64Certificate = bitmapToBase64(imageBitmap);
        }
    }

    /**
     * Shared callback for the wheels and the pay-type dialog. Type -1 carries a pay type in
     * obj[0], and type 0 carries an id and a name directly. Types 1 to 5 carry a wheel index and
     * its text, and the index must match the list stored by the set* method that built that wheel.
     */
    @Override
    public void onCallback(int type, Object... obj) {
        if (type == -1) {
            // 结算方式
            int payType = (int) obj[0];
            if (order != null) {
                String out_trade_no = order.orderNum;
                String notify_url_ali = order.ali_notify_url;
                String notify_url_wx = order.wx_notify_url;
                switch (payType) {
                    case 1:
                        // Converts the fee to whole cents, rounding half up: 12.345 gives 1234.5 +
                        // 0.5 = 1235.0, cast to 1235. The +0.5 also absorbs floating error, so
                        // 19.99 (1998.9999…) still becomes 1999.
                        int total_fee = (int) ((money * 100.0) + 0.5);
                        mWXPay.pay("缴纳教学诚信金", total_fee + "", out_trade_no, notify_url_wx, "");
                        break;
                    case 2:
                        // Pay type 2 passes the amount as a formatted string instead of cents; any
                        // other pay type does nothing.
                        mAliPayV2.payV2(AtyUtils.get2Point(money), "缴纳教学诚信金", "缴纳教学诚信金", out_trade_no, notify_url_ali, "");
                        break;
                }
            }
        } else if (type == 0) {
            // Type 0 delivers the language id and name ready-made, unlike types 1 to 5, which
            // deliver a position.
            String id = (String) obj[0];
            String name = (String) obj[1];
            language = id;
            tv_teacher_language.setText(name);
        } else {
            int index = (int) obj[0];
            String name = (String) obj[1];
            switch (type) {
                case 1:
                    country = datasCountry.get(index).id;
                    tv_teacher_country.setText(name);
                    break;
                case 2:
                    mother_tongue = datasTongue.get(index).id;
                    tv_teacher_mother_tongue.setText(name);
                    break;
                case 3:
                    // Sex is sent as the wheel index, so the first entry gives "0" and the second
                    // gives "1".
                    sex = index + "";
                    tv_teacher_sex.setText(name);
                    break;
                case 4:
                    school = datasSchool.get(index).id;
                    tv_teacher_school.setText(name);
                    break;
                case 5:
                    language = datasLanguage.get(index).id;
                    tv_teacher_language.setText(name);
                    break;
            }
        }
    }

    /**
     * Keeps the list for index lookup, builds the labels in the same order, and opens a new wheel
     * tagged 1 each time; a null or empty list changes nothing.
     */
    @Override
    public void setUserCountry(List<UserCountry> datas) {
        if (datas != null && datas.size() > 0) {
            datasCountry = datas;
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < datas.size(); i++) {
                names.add(datas.get(i).name);
            }
            dialogCountry = new StringWheelDialog(mActivity, this, 1);
            dialogCountry.showStringWheelDialog(getString(R.string.apply_teacher_country_tosat), names);
        }
    }

    /**
     * Same pattern as setUserCountry, labelled by languageName and tagged 2, so onCallback writes
     * mother_tongue.
     */
    @Override
    public void setMotherTongue(List<MotherTongue> datas) {
        if (datas != null && datas.size() > 0) {
            datasTongue = datas;
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < datas.size(); i++) {
                names.add(datas.get(i).languageName);
            }
            dialogTongue = new StringWheelDialog(mActivity, this, 2);
            dialogTongue.showStringWheelDialog(getString(R.string.apply_teacher_mother_tongue_tosat), names);
        }
    }

    /**
     * Same pattern, tagged 5, so the chosen index is resolved against datasLanguage into the
     * taught-language id.
     */
    @Override
    public void setLessonLanguage(List<LessonLanguage> datas) {
        if (datas != null && datas.size() > 0) {
            datasLanguage = datas;
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < datas.size(); i++) {
                names.add(datas.get(i).name);
            }
            dialogLanguage = new StringWheelDialog(mActivity, this, 5);
            dialogLanguage.showStringWheelDialog(getString(R.string.apply_teacher_language_tosat), names);
        }
    }

    /**
     * Same pattern, tagged 4, so the chosen index is resolved against datasSchool.
     */
    @Override
    public void setSchoolList(List<UserSchoolList> datas) {
        if (datas != null && datas.size() > 0) {
            datasSchool = datas;
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < datas.size(); i++) {
                names.add(datas.get(i).name);
            }
            dialogSchool = new StringWheelDialog(mActivity, this, 4);
            dialogSchool.showStringWheelDialog(getString(R.string.apply_teacher_school_tosat), names);
        }
    }

    /**
     * Starts the status screen with type 1 and marks this screen's result OK, but leaves closing
     * the screen to payFinish.
     */
    @Override
    public void paySuccess() {
        startActivity(new Intent(mActivity, ApplyTeacherStateActivity.class).putExtra("type", 1));
        setResult(RESULT_OK, new Intent());
    }

    @Override
    public void payFailed() {
    }

    /**
     * Free orders and cancelled payments both end here, closing the form.
     */
    @Override
    public void payFinish() {
        finish();
    }

}
