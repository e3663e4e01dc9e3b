/*
 * Collects a promotion application. The user picks a promotion type, then the area that type
 * needs: a country, and a province, city and school where the type requires them. A new
 * application also needs identity details and both ID card photos, and every application ends by
 * paying for the order the server returns. Prices are loaded from getSpreadModel in initData, and
 * setPrice redraws them on the submit button whenever the prices or the chosen type change. Wheel
 * dialogs and search screens report picks through onCallback and onActivityResult, which store the
 * ids and clear every lower area level. Submitting validates the visible fields and shows the pay
 * type dialog; onCallback type -1 then sends addSpread or upSpread, whose order goes to payOrder.
 */
package cn.melvirio.ggft.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBasePayActivity;
import cn.melvirio.ggft.bean.AddOrder;
import cn.melvirio.ggft.bean.PromoteCity;
import cn.melvirio.ggft.bean.PromoteCountry;
import cn.melvirio.ggft.bean.PromoteProvince;
import cn.melvirio.ggft.bean.SpreadModel;
import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.bean.UserSchoolList;
import cn.melvirio.ggft.dialog.ChoosePromoteTypeDialog;
import cn.melvirio.ggft.dialog.StringWheelDialog;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.presenter.ApplyPromotePresenter;
import cn.melvirio.ggft.view.ApplyPromoteView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 申请推广页面
 */
public class ApplyPromoteActivity extends AbsBasePayActivity<ApplyPromotePresenter> implements View.OnClickListener,
        ApplyPromoteView {

    /**
     * Created on the first tap of the type label and reused after that; it hands the chosen
     * SpreadModel to onCallback as type 0.
     */
    private ChoosePromoteTypeDialog dialogType;
    /**
     * Each wheel dialog is built with its own callback type (country 1, province 2, city 3,
     * nationality 4, sex 5, school 6), and onCallback switches on that type to tell the picks
     * apart.
     */
    private StringWheelDialog dialogCountry, dialogProvince, dialogCity, dialogSchool, dialogCountrys, dialogSex;

    // indexed by spread model id - 1
    private double[] prices;
    /**
     * promoteType is the model id minus one, so the default 1 means model id 2. promoteLevel comes
     * from the intent, and 0 means a new application rather than an upgrade.
     */
    private int promoteType = 1, promoteLevel;
    /**
     * Each list is kept so that onCallback can turn a picked wheel position back into the id of
     * the matching entry.
     */
    private List<PromoteCountry> datasCountry;
    private List<PromoteProvince> datasProvince;
    private List<PromoteCity> datasCity;
    private List<UserCountry> datasCountrys;
    private List<UserSchoolList> datasSchool;
    /**
     * Ids of the chosen promotion area, where an empty string means not chosen yet. Choosing a
     * higher level resets every lower level to empty.
     */
    private String country_id = "", province_id = "", city_id = "", school_id = "";
    /**
     * country is the applicant's nationality id, sent as sys_from_id and kept apart from
     * country_id. sex holds the picked wheel position as text: "0" for the first entry and "1" for
     * the second.
     */
    private String country, sex;

    private TextView tv_promote_type;
    private LinearLayout ll_promote_vip, ll_promote_normal;
    private WebView mWebView;

    private View line_country;
    private LinearLayout ll_country;
    private TextView tv_promote_country;
    private View line_province;
    private LinearLayout ll_province;
    private TextView tv_promote_province;
    private View line_city;
    private LinearLayout ll_city;
    private TextView tv_promote_city;
    private View line_school;
    private LinearLayout ll_school;
    private TextView tv_promote_school;

    private LinearLayout ll_promote_user;
    private EditText et_promote_name;
    private TextView tv_promote_countrys;
    private TextView tv_promote_sex;
    private EditText et_promote_phone;
    private EditText et_promote_idcard;
    private ImageView iv_promote_idcard1;
    private ImageView iv_promote_idcard2;
    /**
     * Base64 text of the two ID card photos; both must be non-empty before a new application can
     * go to payment.
     */
    private String base64Front, base64Back;
    /**
     * Set to 1 or 2 by the photo tap just before the upload dialog opens, so getImageBitmap knows
     * which side the returned picture belongs to.
     */
    private int idcardType;

    private TextView tv_promote_agreement;
    private TextView tv_apply_promote;
    /**
     * The last SpreadModel chosen in the type dialog or built from the intent in initData.
     */
    private SpreadModel model;
    private String spreadName;

    @Override
    public void initIntent(Intent intent) {
        // A missing extra gives 0, so the screen then works as a new application.
        promoteLevel = intent.getIntExtra("promoteLevel", 0);
        spreadName = intent.getStringExtra("spreadName");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(getString(R.string.apply_promote_title))
                .setTitleBold()
                .setMenuImage(R.drawable.ic_question)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // Opens WebViewActivity with type 5 when the title bar's question icon is
                        // tapped.
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 5));
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_apply_promote);
    }

    @Override
    public ApplyPromotePresenter initPresenter() {
        return new ApplyPromotePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initView() {
        tv_promote_type = findViewById(R.id.tv_promote_type);
        ll_promote_vip = findViewById(R.id.ll_promote_vip);
        mWebView = findViewById(R.id.mWebView);
        ll_promote_normal = findViewById(R.id.ll_promote_normal);
        line_country = findViewById(R.id.line_country);
        ll_country = findViewById(R.id.ll_country);
        tv_promote_country = findViewById(R.id.tv_promote_country);
        line_province = findViewById(R.id.line_province);
        ll_province = findViewById(R.id.ll_province);
        tv_promote_province = findViewById(R.id.tv_promote_province);
        line_city = findViewById(R.id.line_city);
        ll_city = findViewById(R.id.ll_city);
        tv_promote_city = findViewById(R.id.tv_promote_city);
        line_school = findViewById(R.id.line_school);
        ll_school = findViewById(R.id.ll_school);
        tv_promote_school = findViewById(R.id.tv_promote_school);
        ll_promote_user = findViewById(R.id.ll_promote_user);
        et_promote_name = findViewById(R.id.et_promote_name);
        tv_promote_countrys = findViewById(R.id.tv_promote_countrys);
        tv_promote_sex = findViewById(R.id.tv_promote_sex);
        et_promote_phone = findViewById(R.id.et_promote_phone);
        et_promote_idcard = findViewById(R.id.et_promote_idcard);
        iv_promote_idcard1 = findViewById(R.id.iv_promote_idcard1);
        iv_promote_idcard2 = findViewById(R.id.iv_promote_idcard2);
        tv_promote_agreement = findViewById(R.id.tv_promote_agreement);
        tv_apply_promote = findViewById(R.id.tv_apply_promote);

        tv_promote_type.setOnClickListener(this);
        tv_promote_country.setOnClickListener(this);
        tv_promote_province.setOnClickListener(this);
        tv_promote_city.setOnClickListener(this);
        tv_promote_school.setOnClickListener(this);
        tv_promote_countrys.setOnClickListener(this);
        tv_promote_sex.setOnClickListener(this);
        iv_promote_idcard1.setOnClickListener(this);
        iv_promote_idcard2.setOnClickListener(this);
        tv_promote_agreement.setOnClickListener(this);
        tv_apply_promote.setOnClickListener(this);

        // Loads the VIP notes as soon as the views exist; this does not depend on the price or the
        // type.
        getVipPromoteNotes();
    }

    private void getVipPromoteNotes() {
        Map<String, String> params = API.getParams();
        // Asks getSinglePageContent for page id 4. Only the first returned entry is shown, and a
        // null or empty response leaves the WebView blank.
        params.put("id", "4");
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/appCommon/getSinglePageContent",
                params, new VolleyDatasListener<String>(this, "各种单页", String.class) {
            @Override
            public void onDatasResponse(List<String> datas) {
                if (datas != null && datas.size() > 0) {
                    // The entry is prefixed with AfApplication.add and loaded as HTML against the
                    // api.example base URL, so relative links and images resolve against that
                    // host.
                    mWebView.loadDataWithBaseURL("http://api.example", AfApplication.add + datas.get(0), "text/html",
                            "UTF-8", null);
                }
            }
        }, new VolleyErrorListener(this, "各种单页")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_promote_type:
                if (dialogType == null) {
                    dialogType = new ChoosePromoteTypeDialog(mActivity, this);
                }
                dialogType.showDialog();
                break;
            case R.id.tv_promote_country:
                // Request code 2 brings back the area country as "id" and "name" extras, which
                // onActivityResult reads.
                startActivityForResult(new Intent(mActivity, SearchCountryActivity.class), 2);
                break;
            case R.id.tv_promote_province:
                if (TextUtils.isEmpty(country_id)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_country_toast, false);
                } else {
                    // The cached province wheel is reused only while a province is still picked. A
                    // new country clears province_id, so the next tap fetches that country's
                    // provinces instead of showing the old list.
                    if (dialogProvince != null && !TextUtils.isEmpty(province_id)) {
                        dialogProvince.showDialog();
                    } else {
                        // Fetches through the presenter; setPromoteProvince shows the wheel once
                        // it is given a non-empty list.
                        mPresenter.getPromoteProvince(country_id);
                    }
                }
                break;
            case R.id.tv_promote_city:
                // The city needs both a country and a province, and the toast names the first
                // level that is missing.
                if (TextUtils.isEmpty(country_id)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_country_toast, false);
                } else if (TextUtils.isEmpty(province_id)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_province_toast, false);
                } else {
                    if (dialogCity != null && !TextUtils.isEmpty(city_id)) {
                        dialogCity.showDialog();
                    } else {
                        mPresenter.getPromoteCity(province_id);
                    }
                }
                break;
            case R.id.tv_promote_school:
                if (TextUtils.isEmpty(country_id)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_country_toast, false);
                } else if (TextUtils.isEmpty(province_id)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_province_toast, false);
                } else if (TextUtils.isEmpty(city_id)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_city_toast, false);
                } else {
                    // Follows the same reuse rule as provinces: the cached school wheel is shown
                    // only while school_id is still set.
                    if (dialogSchool != null && !TextUtils.isEmpty(school_id)) {
                        dialogSchool.showDialog();
                    } else {
                        mPresenter.getPromoteSchool(city_id);
                    }
                }
                break;
            case R.id.tv_promote_countrys:
                // Request code 7 with type 1 is the applicant's nationality search, and the
                // request code is what keeps it apart from the area country.
                startActivityForResult(new Intent(mActivity, SearchCountryActivity.class).putExtra("type", 1), 7);
                break;
            case R.id.tv_promote_sex:
                // The sex wheel is built once with callback type 5; onCallback stores its
                // position, not its text.
                if (dialogSex == null) {
                    List<String> list = new ArrayList<>();
                    list.add("男");
                    list.add("女");
                    dialogSex = new StringWheelDialog(mActivity, this, 5);
                    dialogSex.showStringWheelDialog(getString(R.string.apply_promote_sex_toast), list);
                } else {
                    dialogSex.showDialog();
                }
                break;
            case R.id.iv_promote_idcard1:
                // The front photo tap sets slot 1 and the back photo tap sets slot 2, both using
                // the same upload dialog.
                idcardType = 1;
                dialogUpload.showDialog();
                break;
            case R.id.iv_promote_idcard2:
                idcardType = 2;
                dialogUpload.showDialog();
                break;
            case R.id.tv_promote_agreement:
                break;
            case R.id.tv_apply_promote:
                applyPromote();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. An area level is required
     * only while its row is visible, so promoteType 4, which hides province, city and school,
     * needs only a country.
     */
    private void applyPromote() {
        if (TextUtils.isEmpty(country_id)) {
            AtyUtils.showShort(mActivity, R.string.apply_promote_country_toast, false);
        } else if (ll_province.getVisibility() == View.VISIBLE && TextUtils.isEmpty(province_id)) {
            AtyUtils.showShort(mActivity, R.string.apply_promote_province_toast, false);
        } else if (ll_city.getVisibility() == View.VISIBLE && TextUtils.isEmpty(city_id)) {
            AtyUtils.showShort(mActivity, R.string.apply_promote_city_toast, false);
        } else if (ll_school.getVisibility() == View.VISIBLE && TextUtils.isEmpty(school_id)) {
            AtyUtils.showShort(mActivity, R.string.apply_promote_school_toast, false);
        } else {
            // Identity fields are checked only while the user block is visible. initData hides
            // that block for upgrades, so an upgrade goes straight to payment.
            if (ll_promote_user.getVisibility() == View.VISIBLE) {
                if (AtyUtils.isTextEmpty(et_promote_name)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_name_toast, false);
                    return;
                }
                if (AtyUtils.isTextEmpty(tv_promote_countrys)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_countrys_toast, false);
                    return;
                }
                if (AtyUtils.isTextEmpty(tv_promote_sex)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_sex_toast, false);
                    return;
                }
                if (AtyUtils.isTextEmpty(et_promote_phone)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_phone_toast, false);
                    return;
                }
                if (AtyUtils.isTextEmpty(et_promote_idcard)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_idcard_toast, false);
                    return;
                }
                String idcard = AtyUtils.getText(et_promote_idcard);
                // Only the length is checked: 17 or 19 characters fail, while any 18 characters
                // pass.
                if (idcard.length() != 18) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_idcard_error, false);
                    return;
                }
                if (TextUtils.isEmpty(base64Front)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_idcard_photo1_toast, false);
                    return;
                }
                if (TextUtils.isEmpty(base64Back)) {
                    AtyUtils.showShort(mActivity, R.string.apply_promote_idcard_photo2_toast, false);
                    return;
                }
            }
            // The pay type the user picks comes back as onCallback type -1, which turns it into
            // the order request.
            dialogPayType.showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 is passed on to this screen's caller, and the screen then
        // closes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(resultCode, data);
            finish();
        }
        // A new area country makes the province, city and school picked under the old one invalid,
        // so their ids and labels are cleared.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            country_id = data.getStringExtra("id");
            tv_promote_country.setText(data.getStringExtra("name"));
            province_id = "";
            tv_promote_province.setText(null);
            city_id = "";
            tv_promote_city.setText(null);
            school_id = "";
            tv_promote_school.setText(null);
        }
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null) {
            country = data.getStringExtra("id");
            tv_promote_countrys.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // Type -1 carries the pay type in obj[0]. promoteLevel 0 sends a new application, and any
        // other level sends an upgrade.
        if (type == -1) {
            int payType = (int) obj[0];
            if (promoteLevel == 0) {
                addSpread(payType);
            } else {
                upSpread(payType);
            }
        } else if (type == 0) {
            model = (SpreadModel) obj[0];
            // For example, model id "3" gives promoteType 2. The province row (2 <= 3) and the
            // city row (2 <= 2) show, while the school row (2 <= 1) hides. promoteType 0 shows the
            // VIP notes in place of the area block.
            promoteType = Integer.parseInt(model.id) - 1;
            // Clearing isInit stops the getPrice response from overwriting the button text once a
            // type has been chosen.
            isInit = false;
            tv_promote_type.setText(model.spreadName);
            ll_promote_vip.setVisibility(promoteType == 0 ? View.VISIBLE : View.GONE);
            ll_promote_normal.setVisibility(promoteType == 0 ? View.GONE : View.VISIBLE);
            line_province.setVisibility(promoteType <= 3 ? View.VISIBLE : View.GONE);
            ll_province.setVisibility(promoteType <= 3 ? View.VISIBLE : View.GONE);
            line_city.setVisibility(promoteType <= 2 ? View.VISIBLE : View.GONE);
            ll_city.setVisibility(promoteType <= 2 ? View.VISIBLE : View.GONE);
            line_school.setVisibility(promoteType <= 1 ? View.VISIBLE : View.GONE);
            ll_school.setVisibility(promoteType <= 1 ? View.VISIBLE : View.GONE);
            // prices may still be all zero here if getSpreadModel has not answered yet; its
            // response calls setPrice again.
            setPrice();
        } else {
            int position = (int) obj[0];
            String name = (String) obj[1];
            switch (type) {
                case 1: // country
                    // The position indexes the list that built this wheel, so datasCountry must
                    // still be the list that dialog showed.
                    country_id = datasCountry.get(position).id;
                    tv_promote_country.setText(name);
                    province_id = "";
                    tv_promote_province.setText(null);
                    city_id = "";
                    tv_promote_city.setText(null);
                    school_id = "";
                    tv_promote_school.setText(null);
                    break;
                case 2: // province
                    // Picking a province clears the city and school under it, while the country
                    // stays as it is.
                    province_id = datasProvince.get(position).id;
                    tv_promote_province.setText(name);
                    city_id = "";
                    tv_promote_city.setText(null);
                    school_id = "";
                    tv_promote_school.setText(null);
                    break;
                case 3: // city
                    city_id = datasCity.get(position).id;
                    tv_promote_city.setText(name);
                    school_id = "";
                    tv_promote_school.setText(null);
                    break;
                case 4: // country
                    country = datasCountrys.get(position).id;
                    tv_promote_countrys.setText(name);
                    break;
                case 5: // sex
                    // Position 0 becomes "0" and position 1 becomes "1", and that text is sent as
                    // the sex parameter.
                    sex = String.valueOf(position);
                    tv_promote_sex.setText(name);
                    break;
                case 6: // school
                    school_id = datasSchool.get(position).id;
                    tv_promote_school.setText(name);
                    break;
            }
        }
    }

    /**
     * Sends a new application with the area ids and all identity fields. If the server returns at
     * least one AddOrder, the first one is paid with the pay type chosen earlier.
     */
    private void addSpread(final int payType) {
        showLoading(getString(R.string.apply_promote_ing));
        Map<String, String> params = API.getParams("member_id", API.getUserId());
        // Adding 1 turns promoteType back into the model id; for example, promoteType 2 is sent as
        // spread_id "3".
        params.put("spread_id", String.valueOf(promoteType + 1));
        params.put("spread_school_name", school_id); // 点位ID
        params.put("spread_country_id", country_id); // 国家ID
        params.put("spread_province_id", province_id); // 区县ID
        params.put("spread_city_id", city_id); // 城市ID
        params.put("true_name", AtyUtils.getText(et_promote_name));
        params.put("sys_from_id", country);
        params.put("sex", sex);
        params.put("telephone", AtyUtils.getText(et_promote_phone));
        params.put("card_no", AtyUtils.getText(et_promote_idcard));
        params.put("card_image1", base64Front);
        params.put("card_image2", base64Back);
        ZmVolley.request(new ZmStringRequest("https://api.example/haowaijiao/app/spreadCommon/addSpread", params,
                new VolleyDatasListener<AddOrder>(this, "提交入驻申请", 3, AddOrder.class) {
                    @Override
                    public void onDatasResponse(List<AddOrder> datas) {
                        if (datas != null && datas.size() > 0) {
                            payOrder(payType, datas.get(0));
                        }
                    }
                }, new VolleyErrorListener(this, "提交入驻申请", getString(R.string.apply_promote_failed))), REQUEST_TAG);
    }

    /**
     * Sends the same spread and area fields as addSpread but no identity data, because the user
     * block is hidden for upgrades. The first AddOrder returned goes to payOrder in the same way.
     */
    private void upSpread(final int payType) {
        showLoading(getString(R.string.apply_promote_ing));
        Map<String, String> params = API.getParams("member_id", API.getUserId());
        params.put("spread_id", String.valueOf(promoteType + 1));
        params.put("spread_school_name", school_id); // 点位ID
        params.put("spread_country_id", country_id); // 国家ID
        params.put("spread_province_id", province_id); // 区县ID
        params.put("spread_city_id", city_id); // 城市ID
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/spreadCommon/uPSpread", params,
                new VolleyDatasListener<AddOrder>(this, "推广升级", 3, AddOrder.class) {
            @Override
            public void onDatasResponse(List<AddOrder> datas) {
                if (datas != null && datas.size() > 0) {
                    payOrder(payType, datas.get(0));
                }
            }
        }, new VolleyErrorListener(this, "推广升级", getString(R.string.apply_promote_failed))), REQUEST_TAG);
    }

    /**
     * Pays a returned order: the price text is parsed into a double, and the order number and the
     * matching notify URL are passed to the payment helper.
     */
    private void payOrder(int payType, AddOrder order) {
        if (order != null) {
            double money = Double.parseDouble(order.price);
            String out_trade_no = order.orderNum;
            String notify_url;
            // Pay type 1 takes the WeChat notify URL and every other value takes the Alipay one,
            // although only 1 and 2 start a payment.
            if (payType == 1) {
                notify_url = order.wx_notify_url;
            } else {
                notify_url = order.ali_notify_url;
            }
            switch (payType) {
                case 1:
                    // Converts to whole hundredths with rounding. For example, 0.29 * 100 is
                    // 28.999999999999996 as a double; adding 0.5 gives 29.4999…, which casts to
                    // 29, where a plain cast would give 28.
                    int total_fee = (int) (money * 100 + 0.5);// 支付总金额
                    mWXPay.pay("支付", String.valueOf(total_fee), out_trade_no, notify_url, "");
                    break;
                case 2:
                    // Alipay is given the amount as text formatted by AtyUtils.get2Point, not as a
                    // count of hundredths.
                    mAliPayV2.payV2(AtyUtils.get2Point(money), "支付", "", out_trade_no,
                            notify_url, "");
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // getPrice works asynchronously, so the type set below is drawn before the prices arrive.
        getPrice();

        if (promoteLevel > 0) {
            // promoteLevel 2 builds model id "3", so onCallback sets promoteType 2 and the level
            // is preselected. The user block is hidden because an upgrade sends no identity data.
            SpreadModel model = new SpreadModel();
            model.id = String.valueOf(promoteLevel + 1);
            model.spreadName = spreadName;
            onCallback(0, model);
            ll_promote_user.setVisibility(View.GONE);
        }
    }

    private void getPrice() {
        // The array has five slots, so model ids in the response must lie between 1 and 5; until
        // it arrives, every price shows as 0.
        prices = new double[]{0, 0, 0, 0, 0};
        Map<String, String> params = API.getParams();
        params.put("memberId", API.getUserId());
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/spreadCommon/getSpreadModel",
                params, new VolleyDatasListener<SpreadModel>(this, "推广价格", SpreadModel.class) {
            @Override
            public void onDatasResponse(List<SpreadModel> datas) {
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        SpreadModel data = datas.get(i);
                        // For example, model id "2" fills prices[1], and an empty spreadBond
                        // counts as 0.
                        prices[Integer.parseInt(data.id) - 1] = TextUtils.isEmpty(data.spreadBond) ? 0 : Double
                                .parseDouble(data.spreadBond);
                    }
                    setPrice();
                    // Runs only before any type has been chosen and only for a new application.
                    // The button then shows the area price at index 1, which matches the default
                    // promoteType of 1.
                    if (isInit && promoteLevel == 0) {
                        isInit = false;
                        tv_apply_promote.setText(String.format(getString(R.string.apply_promote_button_area),
                                String.valueOf(prices[1])));
                    }
                }
            }
        }, new VolleyErrorListener(this, "推广价格")), REQUEST_TAG);
    }

    /**
     * promoteType 0 uses the VIP button text with prices[0]. Every other type uses the area text
     * with prices[promoteType]; for example, promoteType 3 shows prices[3].
     */
    private void setPrice() {
        if (promoteType == 0) {
            tv_apply_promote.setText(String.format(getString(R.string.apply_promote_button_vip),
                    String.valueOf(prices[0])));
        } else {
            tv_apply_promote.setText(String.format(getString(R.string.apply_promote_button_area),
                    String.valueOf(prices[promoteType])));
        }
    }

    /**
     * True until onCallback receives a type; getPrice reads it to decide whether it may set the
     * initial button text.
     */
    private boolean isInit = true;

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        // idcardType 1 fills the front slot and 2 fills the back slot. Any other value, such as 0
        // before either photo was tapped, ignores the picture.
        if (idcardType == 1) {
            iv_promote_idcard1.setImageBitmap(imageBitmap);
            base64Front = bitmapToBase64(imageBitmap);
        } else if (idcardType == 2) {
            iv_promote_idcard2.setImageBitmap(imageBitmap);
            base64Back = bitmapToBase64(imageBitmap);
        }
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {

    }

    @Override
    public void setPromoteCountry(List<PromoteCountry> datas) {
        // A null or empty list shows nothing. Otherwise the dialog is rebuilt each time with
        // callback type 1.
        if (datas != null && datas.size() > 0) {
            datasCountry = datas;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                list.add(datas.get(i).name);
            }
            dialogCountry = new StringWheelDialog(mActivity, this, 1);
            dialogCountry.showStringWheelDialog(getString(R.string.apply_promote_country_toast), list);
        }
    }

    @Override
    public void setPromoteProvince(List<PromoteProvince> datas) {
        if (datas != null && datas.size() > 0) {
            datasProvince = datas;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                list.add(datas.get(i).name);
            }
            // The province wheel object is kept and refilled rather than rebuilt, so the reuse
            // check in onClick can find it.
            if (dialogProvince == null) {
                dialogProvince = new StringWheelDialog(mActivity, this, 2);
            }
            dialogProvince.showStringWheelDialog(getString(R.string.apply_promote_province_toast), list);
        }
    }

    @Override
    public void setPromoteCity(List<PromoteCity> datas) {
        if (datas != null && datas.size() > 0) {
            datasCity = datas;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                list.add(datas.get(i).name);
            }
            if (dialogCity == null) {
                dialogCity = new StringWheelDialog(mActivity, this, 3);
            }
            dialogCity.showStringWheelDialog(getString(R.string.apply_promote_city_toast), list);
        }
    }

    @Override
    public void setUserCountry(List<UserCountry> datas) {
        if (datas != null && datas.size() > 0) {
            datasCountrys = datas;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                list.add(datas.get(i).name);
            }
            // The nationality wheel is rebuilt on each call with callback type 4, and the list is
            // stored in datasCountrys.
            dialogCountrys = new StringWheelDialog(mActivity, this, 4);
            dialogCountrys.showStringWheelDialog(getString(R.string.apply_promote_countrys_toast), list);
        }
    }

    @Override
    public void setUserSchool(List<UserSchoolList> datas) {
        if (datas != null && datas.size() > 0) {
            datasSchool = datas;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                list.add(datas.get(i).name);
            }
            // The school wheel is rebuilt on each call with callback type 6, so onClick reuses it
            // only until the city changes.
            dialogSchool = new StringWheelDialog(mActivity, this, 6);
            dialogSchool.showStringWheelDialog(getString(R.string.apply_promote_school_toast), list);
        }
    }

    @Override
    public void paySuccess() {
        // Marks the result OK for the caller. payFinish closes the screen afterwards, so without a
        // success the caller keeps the default result.
        setResult(Activity.RESULT_OK, new Intent());
    }

    @Override
    public void payFailed() {
    }

    @Override
    public void payFinish() {
        finish();
    }

    @Override
    public void bindAreaSuccess(String schoolId) {
    }
}
