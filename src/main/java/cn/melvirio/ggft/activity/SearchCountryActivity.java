/*
 * Country search screen: a search field above a SearchCountryFragment built with the type extra.
 * Tapping the search text or pressing the keyboard's search action reads the field and passes it
 * to the fragment's refreshByKey.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.fragment.SearchCountryFragment;

public class SearchCountryActivity extends AbsBaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private int type;
    private EditText et_search;
    private TextView tv_search;
    /**
     * Holds the last submitted search text; it starts empty and changes only when a search is
     * submitted.
     */
    private String key = "";
    private SearchCountryFragment fragment;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_search_country);
    }

    @Override
    public void initView() {
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        et_search.setOnEditorActionListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                key = AtyUtils.getText(et_search);
                // The fragment is created in initData, so a search before then does nothing.
                if (fragment != null) {
                    fragment.refreshByKey(key);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_search:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Routes the keyboard search action through the same path as tapping the
                    // search text; returning true consumes the action.
                    onClick(tv_search);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void initData() {
        // The fragment is built with the type from the intent and placed in rl_fragment, replacing
        // whatever is there.
        fragment = new SearchCountryFragment(type);
        mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
    }

}
