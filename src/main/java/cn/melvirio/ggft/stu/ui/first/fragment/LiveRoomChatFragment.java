/*
 * Runs the chat pane of a live room on a RecyclerView created in code, listing messages in arrival
 * order. initData must run before any message is added, because it creates the list and adapter
 * that onRecvMessage fills. sendText sends the serialized message through TICManager and, once the
 * send succeeds, shows it through onRecvMessage. Incoming messages reach the list through the same
 * method. sendGift posts a purchase of one gift for the current room over HTTP.
 */
package cn.melvirio.ggft.stu.ui.first.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.adapter.LiveRoomChatMsgAdapter;
import cn.melvirio.ggft.base.AbsBaseFragment;
import cn.melvirio.ggft.bean.LiveRoomChatMsg;
import cn.melvirio.ggft.net.API;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.bean.GoldLeavesGift;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ticsdk.TICManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class LiveRoomChatFragment extends AbsBaseFragment {

    /**
     * Sent as roomId in gift requests.
     */
    private int roomId;
    /**
     * Picks the background colour and is passed on to the adapter.
     */
    private boolean isVertical;
    private RecyclerView rv_chat;

    public LiveRoomChatFragment() {

    }

    public LiveRoomChatFragment(int roomId, boolean isVertical) {
        this.roomId = roomId;
        this.isVertical = isVertical;
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the whole fragment view; initView and initData configure this same
        // instance.
        rv_chat = new RecyclerView(mActivity);
        return rv_chat;
    }

    @Override
    public void initView(View view) {
        // The background is transparent in vertical mode and light gray otherwise.
        rv_chat.setBackgroundColor(ContextCompat.getColor(mActivity, isVertical ? R.color.colorTransparent : R.color.colorBgLighterGray));
        rv_chat.setLayoutManager(new LinearLayoutManager(mActivity));
        ListItemDecoration decor = new ListItemDecoration(mActivity);
        decor.setDecorationColorRes(R.color.colorTransparent);
        decor.setDecorationHeightRes(R.dimen.padding_small);
        rv_chat.addItemDecoration(decor);
        // 4 dp is converted to pixels and applied as padding on all four sides.
        int padding = AtyUtils.dip2px(mActivity, 4);
        rv_chat.setPadding(padding, padding, padding, padding);
    }

    private List<LiveRoomChatMsg> dataList;
    private LiveRoomChatMsgAdapter adapter;

    @Override
    public void initData() {
        dataList = new ArrayList<>();
        adapter = new LiveRoomChatMsgAdapter(0, dataList, isVertical);
        rv_chat.setAdapter(adapter);
    }

    /**
     * 发送文本消息
     *
     * @param content
     */
    public void sendText(String content) {
        final LiveRoomChatMsg msg = new LiveRoomChatMsg();
        // The sender name is the nickname stored under "user_nick_name", or an empty string when
        // none is stored.
        msg.name = (String) SpUtils.getData(mActivity, "user_nick_name", "");
        msg.text = content;

        // The whole message object, name and text, is serialized to JSON with fastjson and sent as
        // the message body.
        TICManager.getInstance().sendTextMessage(null, JSON.toJSONString(msg), new ILiveCallBack<TIMMessage>() {

            @Override
            public void onSuccess(TIMMessage data) {
                // The sender's own message is added to the list only after the SDK reports
                // success. On error it is not added, and the error text is shown as a short toast.
                onRecvMessage(msg);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                AtyUtils.showShort(mActivity, errMsg, true);
            }
        });

    }

    /**
     * 送礼物
     */
    public void sendGift(GoldLeavesGift item) {
        // A null gift does nothing. Otherwise the request names the current member, the goods id,
        // this room and a count of one.
        if (item != null) {
            Map<String, String> params = API.getParams("memberId", API.getUserId());
            params.put("goodsId", item.goods_id);
            params.put("roomId", roomId + "");
            params.put("sum", "1");
            ZmVolley.request(new ZmStringRequest("http://courses.example/api/app/goldLeafGoods/up_my_gold_leaf_goods", params,
                    new VolleySuccessListener(LiveRoomChatFragment.this, "送礼物", 3) {

                        @Override
                        public void onSuccessResponse(String response) {

                        }

                    }, new VolleyErrorListener(LiveRoomChatFragment.this, "送礼物", getString(R.string.dialog_buy_gift_failed))), REQUEST_TAG);

        }
    }

    /**
     * 接收消息
     *
     * @param msg
     */
    public void onRecvMessage(LiveRoomChatMsg msg) {
        // A null message is ignored. After adding a message, the whole list is refreshed and
        // scrolled to the last index; for example, with five messages it scrolls to position 4.
        if (msg != null) {
            dataList.add(msg);
            adapter.notifyDataSetChanged();
            rv_chat.scrollToPosition(dataList.size() - 1);
        }
    }

}
