/*
 * Shows each UserCountry's name in a search-result row.
 */
package cn.melvirio.ggft.adapter;

import cn.melvirio.ggft.R;
import cn.melvirio.ggft.bean.UserCountry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchCountryAdapter extends BaseQuickAdapter<UserCountry, BaseViewHolder> {

    public SearchCountryAdapter(int layoutResId, List<UserCountry> data) {
        // The layoutResId argument is ignored; item_search_country is always inflated.
        super(R.layout.item_search_country, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCountry item) {
        helper.setText(R.id.tv_country_name, item.name);
    }

}
