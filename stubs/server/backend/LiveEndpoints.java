/*
 * Registers StubServer handlers that answer live-room, ranking and gift requests from Store rows,
 * changing those rows in place. Buying a gift calls OrderEndpoints.spend first, so a short balance
 * throws before myGifts is touched. Sending a gift lowers or deletes the myGifts row and records
 * its gold-leaf value in roomGifts. get_to_ranking_list sums those values per room member and
 * sorts the members from highest to lowest.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.OrderEndpoints.bought;
import static backend.OrderEndpoints.fmt;
import static backend.OrderEndpoints.num;
import static backend.OrderEndpoints.spend;
import static backend.StubServer.fail;
import static backend.StubServer.obj;
import static backend.StubServer.ok;
import static backend.StubServer.okMsg;

/**
 * Endpoints of the live room, gifts, whiteboard.
 * A room is its host's users.roomId; liveRooms (home) give its name and price. Tables: roomMembers {roomid, memberId}
 * (who is in the room: the viewers and the ranking), roomGifts {roomId, memberId, goodsId, sum, value} (gifts sent in a
 * room, the ranking's order), goldLeafGoods {id, goodsName, goodsImage, goldLeaf} (the gift shop), myGifts {memberId,
 * goodsId, count} (gifts bought and not yet sent). Buying spends users.goldLeaf; sending a gift leaves myGifts.
 */
public class LiveEndpoints {
    static void register(StubServer s) {
        s.on("appTencentChat/live_room", r -> {
            String room = r.need("liveId"), me = r.str("loginId");
            JSONObject host = Store.first("users", "roomId", room), live = Store.first("liveRooms", "room_id", room);
            if (host == null) return fail("live room not found");
            String hostId = host.getString("id");
            if (live != null && num(live.getString("price")) > 0 && !me.equals(hostId) && !bought(me, "3", live.getString("id"))
                    && Store.first("appointments", "memberId", me, "teacherId", hostId) == null) {
                return fail("please buy this live lesson first");
            }
            return ok(obj("headImage", host.get("headImage"), "nickName", host.get("nickName"), "memberId", hostId,
                    "type", host.get("sysType"), "num", Store.where("roomMembers", "roomid", room).size(),
                    "focus1", "" + Store.where("follows", "memberId", hostId).size(),
                    "focus2", "" + Store.where("follows", "focusId", hostId).size(),
                    "live", obj("name", live == null ? host.get("nickName") : live.get("name"), "roomId", Integer.parseInt(room),
                            "miaoshu", host.get("intro"), "teacherId", hostId),
                    "is_follow", HomeEndpoints.follow(me, hostId)));
        });
        s.on("appTencentChat/add_to_ranking_list", r -> {
            String room = r.need("roomid"), me = r.need("memberId");
            if (Store.first("roomMembers", "roomid", room, "memberId", me) == null) Store.insert("roomMembers", obj("roomid", room, "memberId", me));
            return okMsg("joined");
        });
        s.on("appTencentChat/remove_to_ranking_list", r -> okMsg(Store.delete("roomMembers", "roomid", r.need("roomid"), "memberId", r.need("memberId")) > 0 ? "left" : "not in the room"));
        s.on("appTencentChat/get_to_ranking_list", r -> {
            String room = r.need("roomid");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : Store.where("roomMembers", "roomid", room)) {
                JSONObject u = Store.byId("users", m.getString("memberId"));
                if (u == null) continue;
                double given = 0;
                for (JSONObject g : Store.where("roomGifts", "roomId", room, "memberId", u.getString("id"))) given += num(g.getString("value"));
                JSONObject o = AccountEndpoints.listUser(u);
                o.put("price", fmt(given));
                out.add(o);
            }
            out.sort((a, b) -> Double.compare(num(b.getString("price")), num(a.getString("price"))));
            return ok(out);
        });
        s.on("hwjMemberAppoint/stuEnd", r -> {
            if (Store.update("appointments", r.need("id"), "stu_status", "1") == null) return fail("appointment not found");
            return okMsg("lesson finished");
        });

        // ---- gifts ----
        s.on("goldLeafGoods/get_gold_leaf_goods", r -> ok(Store.table("goldLeafGoods")));
        s.on("goldLeafGoods/get_my_gold_leaf_goods", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : Store.where("myGifts", "memberId", r.need("memberId"))) {
                JSONObject g = Store.byId("goldLeafGoods", m.getString("goodsId"));
                if (g != null) out.add(obj("id", m.get("id"), "goods_id", g.get("id"), "goods_name", g.get("goodsName"),
                        "image", g.get("goodsImage"), "price", g.get("goldLeaf"), "goods_count", m.get("count")));
            }
            return ok(out);
        });
        s.on("goldLeafGoods/buy_gold_leaf_goods", r -> {
            JSONObject u = Store.byId("users", r.need("memberId")), g = Store.byId("goldLeafGoods", r.need("goodsId"));
            int sum = r.num("sum", 1);
            if (u == null || g == null || sum < 1) return fail(u == null ? "please log in first" : "no such gift");
            spend(u.getString("id"), num(g.getString("goldLeaf")) * sum);
            JSONObject m = Store.first("myGifts", "memberId", u.get("id"), "goodsId", g.get("id"));
            if (m == null) Store.insert("myGifts", obj("memberId", u.get("id"), "goodsId", g.get("id"), "count", sum));
            else m.put("count", m.getIntValue("count") + sum);
            return okMsg("bought");
        });
        s.on("goldLeafGoods/up_my_gold_leaf_goods", r -> {
            String me = r.need("memberId"), goods = r.need("goodsId");
            int sum = r.num("sum", 1);
            JSONObject m = Store.first("myGifts", "memberId", me, "goodsId", goods), g = Store.byId("goldLeafGoods", goods);
            if (m == null || g == null || sum < 1 || m.getIntValue("count") < sum) return fail("you do not have this gift");
            if (m.getIntValue("count") == sum) Store.delete("myGifts", "id", m.get("id"));
            else m.put("count", m.getIntValue("count") - sum);
            Store.insert("roomGifts", obj("roomId", r.need("roomId"), "memberId", me, "goodsId", goods, "sum", sum,
                    "value", fmt(num(g.getString("goldLeaf")) * sum)));
            return okMsg("gift sent");
        });
    }
}
