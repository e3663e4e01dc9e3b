/*
 * Registers StubServer handlers for online status, the profile page, follow lists and chat groups,
 * reading and editing Store rows directly. Every group lookup goes through group(), which takes
 * either the row id or the "@TGS#" id set just after insert, and throws StubServer.Fail when
 * neither matches. Dissolving and renaming also pass through owned(), which compares memberId with
 * ownerId. focusRow builds the rows both for hwjSysFocus/list here and for the fans list in
 * MineEndpoints.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static backend.AccountEndpoints.user;
import static backend.StubServer.fail;
import static backend.StubServer.obj;
import static backend.StubServer.ok;
import static backend.StubServer.okMsg;
import static backend.StubServer.page;

/**
 * Endpoints of the messages, chat, groups, friends, follows.
 * Tables: groups {id, groupName, groupHeadImage, tencentId "@TGS#<id>", ownerId, intro} + groupMembers {groupId, memberId}
 * (seeded in home.json), imOnline {memberId} (who the IM counts as online), follows (home's; a row's createDate is its date).
 */
public class MessageEndpoints {
    static void register(StubServer s) {
        s.on("hwjSysMember/getOnlineStatus", r -> Store.first("imOnline", "memberId", r.need("userId")) == null ? fail("the user is offline") : okMsg("online"));
        // the user's own page data (snake_case, as UserInfoPresenter.getUserInfo() reads it); FB = posts in news
        s.on("hwjSysMember/memberPageHome", r -> {
            JSONObject u = user(r.need("id")), o = AccountEndpoints.userInfo(u), nat = u.getJSONObject("nationality");
            o.put("head_image", u.get("headImage"));
            o.put("nick_name", u.get("nickName"));
            o.put("intro_text", u.get("introText"));
            o.put("nationalit", nat == null ? "" : nat.getString("name"));
            o.put("qr_image", "/upload/qrcode/" + u.get("id") + ".png");
            o.put("gold_leaf", u.get("goldLeaf"));
            o.put("GZ", "" + Store.where("follows", "memberId", u.get("id")).size());
            o.put("FS", "" + Store.where("follows", "focusId", u.get("id")).size());
            o.put("FB", "" + Store.where("news", "memberId", u.get("id")).size());
            o.put("coupon", "" + Store.where("memberCoupons", "memberId", u.get("id")).size());
            return ok(o);
        });
        // people to add: everyone but me and those I follow
        s.on("appTencentChat/recommendedFriends", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : Store.table("users")) {
                if (!u.getString("id").equals(r.str("loginId")) && Store.first("follows", "memberId", r.str("loginId"), "focusId", u.get("id")) == null) {
                    out.add(HomeEndpoints.userRow(u, r.str("loginId")));
                }
            }
            return ok(out);
        });
        // my follows of one user type (sysType 1 teacher, 2 partner, 3 student), paged
        s.on("hwjSysFocus/list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : Store.where("follows", "memberId", r.need("id"))) {
                JSONObject u = Store.byId("users", f.get("focusId"));
                if (u != null && u.getString("sysType").equals(r.str("sysType"))) out.add(focusRow(f, u, f.get("id")));
            }
            return ok(page(r, out));
        });

        // ---- groups: create, list, details (by DB id or Tencent id), join, leave, dissolve, rename ----
        s.on("appTencentChat/addGroup", r -> {
            String owner = r.need("memberId"), name = r.need("group_name"), image = "";
            if (!r.str("group_head_image").isEmpty()) {
                try {
                    image = Store.putFile("group.jpg", Base64.getDecoder().decode(r.str("group_head_image")));
                } catch (IllegalArgumentException e) {
                    return fail("the group avatar is not an image");
                }
            }
            user(owner);
            JSONObject g = Store.insert("groups", obj("groupName", name, "groupHeadImage", image, "ownerId", owner, "intro", r.str("group_notice")));
            g.put("tencentId", "@TGS#" + g.get("id"));
            Store.insert("groupMembers", obj("groupId", g.get("id"), "memberId", owner));
            return okMsg("group created", g);
        });
        s.on("appTencentChat/get_group_list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : Store.where("groupMembers", "memberId", r.need("memberId"))) {
                JSONObject g = Store.byId("groups", m.get("groupId"));
                if (g == null) continue;
                JSONObject o = (JSONObject) g.clone();
                o.put("member_count", "" + Store.where("groupMembers", "groupId", g.get("id")).size());
                o.put("type", member(g, r.str("loginId")) ? "1" : "");
                out.add(o);
            }
            return ok(out);
        });
        s.on("appTencentChat/get_group_info", r -> {
            JSONObject g = group(r.need("groupId"));
            List<JSONObject> members = new ArrayList<>();
            for (JSONObject m : Store.where("groupMembers", "groupId", g.get("id"))) {
                JSONObject u = Store.byId("users", m.get("memberId"));
                if (u != null) members.add(HomeEndpoints.userRow(u, r.str("loginId")));
            }
            return ok(obj("chatMemberGroup", g, "members", members, "is_member", member(g, r.str("loginId")) ? "1" : "0"));
        });
        s.on("appTencentChat/addMemberToGroup", r -> {
            JSONObject g = group(r.need("groupId"));
            if (member(g, r.need("memberId"))) return fail("already in the group");
            Store.insert("groupMembers", obj("groupId", g.get("id"), "memberId", r.need("memberId")));
            return okMsg("joined");
        });
        s.on("appTencentChat/delMemberToGroup", r -> {
            JSONObject g = group(r.need("groupId"));
            return Store.delete("groupMembers", "groupId", g.get("id"), "memberId", r.need("memberId")) == 0 ? fail("not in the group") : okMsg("left the group");
        });
        s.on("appTencentChat/dissolveMyGroup", r -> {
            JSONObject g = owned(r);
            Store.delete("groupMembers", "groupId", g.get("id"));
            Store.delete("groups", "id", g.get("id"));
            return okMsg("dissolved");
        });
        s.on("appTencentChat/mod_group_name", r -> {
            JSONObject g = owned(r);
            g.put("groupName", r.need("group_name"));
            return okMsg("renamed");
        });
    }

    /** A row of the follow lists: follow f of user u; sysFocusId = the viewer's own follow of u ("" when none). */
    static JSONObject focusRow(JSONObject f, JSONObject u, Object sysFocusId) {
        return obj("id", f.get("id"), "sysFocusId", sysFocusId, "memberId", u.get("id"), "headImage", u.get("headImage"),
                "nickName", u.get("nickName"), "date", f.containsKey("createDate") ? f.get("createDate") : "", "sysType", u.get("sysType"));
    }

    private static JSONObject group(String id) {
        JSONObject g = Store.byId("groups", id);
        if (g == null) g = Store.first("groups", "tencentId", id);
        if (g == null) throw new StubServer.Fail("group not found");
        return g;
    }

    /** The request's group (groupId) when memberId owns it. */
    private static JSONObject owned(Req r) {
        JSONObject g = group(r.need("groupId"));
        if (!r.need("memberId").equals(g.getString("ownerId"))) throw new StubServer.Fail("only the group owner can do this");
        return g;
    }

    private static boolean member(JSONObject g, String memberId) {
        return Store.first("groupMembers", "groupId", g.get("id"), "memberId", memberId) != null;
    }
}
