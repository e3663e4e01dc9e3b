/*
 * Shows the user's appointments, current ones for type 0 and past ones for type 1, in the recycler
 * list supplied by AbsBaseRecyclerFragment. Each response is unwrapped from the first element of
 * its data array. That element's total goes into the hosting MyOrderListActivity's title, and its
 * list becomes the rows. Long-pressing a row whose appoint_status is "-1" asks for confirmation
 * and then posts a cancellation, refreshing the list when it succeeds.
 */
package cn.melvirio.ggft.stu.ui.fourth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.ggft.base.AbsBaseRecyclerFragment;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.adapter.MyOrderListAdapter;
import cn.melvirio.ggft.stu.bean.MyOrderList;
import cn.melvirio.ggft.stu.ui.fourth.activity.MyOrderListActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MyOrderListFragment extends AbsBaseRecyclerFragment<MyOrderList>
        implements BaseQuickAdapter.OnItemLongClickListener {

    private int type;// 0-现在上课的 1-历史上课的

    /**
     * Leaves type at 0, so a fragment created this way loads current appointments.
     */
    public MyOrderListFragment() {
        super();
    }

    public MyOrderListFragment(int type) {
        super();
        this.type = type;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        ListItemDecoration decor = new ListItemDecoration(mActivity);
        decor.setDecorationColorRes(R.color.colorBgLighterGray);
        decor.setDecorationHeightRes(R.dimen.padding_normal);
        return decor;
    }

    @Override
    public BaseQuickAdapter<MyOrderList, BaseViewHolder> initAdapter() {
        // The adapter is built over dataList, the same list that getDataSize and onItemLongClick
        // read, so a position from the adapter indexes dataList directly.
        MyOrderListAdapter mAdapter = new MyOrderListAdapter(0, dataList);
        mAdapter.setOnItemLongClickListener(this);
        return mAdapter;
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public String setUrl() {
        String url = null;
        // A type other than 0 or 1 leaves the url null.
        if (type == 0) {
            url = "http://api.example/haowaijiao/app/hwjMemberAppoint/myAppointmentNow";
        } else if (type == 1) {
            url = "http://api.example/haowaijiao/app/hwjMemberAppoint/myAppointment";
        }
        return url;
    }

    @Override
    public Map<String, String> setParams() {
        // Sends only the user id under "id", with no paging fields.
        return API.getParams("id", API.getUserId());
    }

    @Override
    public List<MyOrderList> filterResponse(String result) {
        List<MyOrderList> data = null;
        // When API.filterJson rejects the response, null is returned and the title count is not
        // updated.
        if (API.filterJson(result)) {
            // Expects a shape like {"data":[{"total":3,"list":[...]}]}, which gives total 3 and
            // three MyOrderList rows.
            JSONObject page = JSON.parseObject(result).getJSONArray("data").getJSONObject(0);
            filterResponseFinish(page.getIntValue("total"));
            data = JSON.parseArray(page.getJSONArray("list").toString(), MyOrderList.class);
        }
        return data;
    }

    /**
     * Casts the host, so this fragment must be attached to a MyOrderListActivity or it throws
     * ClassCastException.
     */
    public void filterResponseFinish(int total) {
        ((MyOrderListActivity) getActivity()).setTitle(total);
    }

    public int getDataSize() {
        return dataList.size();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final MyOrderList item = dataList.get(position);
        // Only status "-1" offers cancellation. Returning true consumes the long press there, and
        // false leaves other rows' long presses unhandled.
        if (TextUtils.equals(item.appoint_status, "-1")) {
            DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
            dialog.showHintDialog2(getString(R.string.cancel_order_class), new ConfirmHintDialogListener() {
                @Override
                public void clickConfirmButton() {
                    cancelAppoint(item.appointId);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Shows the loading indicator before posting the appointment id, and a successful response
     * refreshes the list. A failure shows the cancel-failed string through VolleyErrorListener.
     */
    protected void cancelAppoint(String id) {
        showLoading(getString(R.string.cancel_order_class_ing));
        Map<String, String> params = API.getParams();
        params.put("id", id);
        ZmVolley.request(new ZmStringRequest("http://api.example/haowaijiao/app/hwjMemberAppoint/cancelAppoint", params,
                new VolleySuccessListener(this, "取消预约", 3) {
                    @Override
                    public void onSuccessResponse(String result) {
                        refresh();
                    }
                }, new VolleyErrorListener(this, "取消预约", getString(R.string.cancel_order_class_failed))), REQUEST_TAG);
    }
}
