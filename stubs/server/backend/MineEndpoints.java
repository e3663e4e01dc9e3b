/*
 * Registers StubServer handlers for profile edits, teacher and partner applications, promoter
 * sign-up and income, feedback and the fans list, all against Store tables. apply stores a new
 * application with status "0" and answers with a fee order from order(). The detail and update
 * handlers find only rows with status "1", through passed(). A promoter sign-up checks the area
 * chain with area() before it stores anything, and an upgrade only creates an order. Helpers such
 * as image(), area() and passed() report bad input by throwing StubServer.Fail, while the handlers
 * themselves return fail(...).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static backend.AccountEndpoints.checkCode;
import static backend.AccountEndpoints.named;
import static backend.AccountEndpoints.user;
import static backend.StubServer.fail;
import static backend.StubServer.obj;
import static backend.StubServer.ok;
import static backend.StubServer.okMsg;

/**
 * Endpoints of the Mine tab: avatar, phone, study information, teacher / partner applications, promoters, service
 * account, feedback, fans. Tables: teacherApply / partnerApply {memberId, status 0 pending / 1 passed /
 * 2 refused, the application's fields} (applyResult of AccountEndpoints reads them), applyFees {id teacher|partner,
 * price}, spreadModels {id, spreadName, spreadBond}, spreads {memberId, spread_id, status, area ids}, spreadIncomes
 * {memberId, fromId, money, createDate}, orders {orderNum, memberId, kind, price, paid} (fees wait unpaid), npc
 * {id, name, qq}, feedbacks {memberId, content}.
 */
public class MineEndpoints {
    static void register(StubServer s) {
        s.on("hwjSysMember/headImageUpload", r -> {
            JSONObject u = user(r.need("id"));
            u.put("headImage", Store.putFile("head" + u.getString("id") + ".jpg", image(r.need("headImage"))));
            return okMsg("saved", u.getString("headImage"));
        });
        // a code sent to the new phone (getCode type 1: the number must be free)
        s.on("hwjSysMember/modTelephone", r -> {
            JSONObject u = user(r.need("id"));
            String phone = r.need("telephone");
            checkCode(phone, r.str("code"));
            if (Store.first("users", "telephone", phone) != null) return fail("this phone number is already registered");
            Store.delete("codes", "telephone", phone);
            u.put("telephone", phone);
            return okMsg("phone number changed");
        });
        // memberGrade is a level's value (ids and values are alike)
        s.on("hwjSysMember/modMyStudyInformation", r -> {
            JSONObject u = user(r.need("id")), grade = Store.first("levels", "value", r.need("memberGrade"));
            if (grade == null) return fail("unknown level");
            u.put("memberName", r.need("memberName"));
            u.put("sysLanguage1", language(r.need("sysLanguage1Id")));
            u.put("sysLanguage2", language(r.need("sysLanguage2Id")));
            u.put("memberGrade", grade);
            u.put("sysCourseCategory", named("courseCategories", r.need("sysCourseCategoryId")));
            u.put("learningGoals", r.need("LearningGoals"));
            return okMsg("saved");
        });

        // ---- teacher / language partner applications: multipart, the video as part "file", photos as base64 ----
        s.on("hwjSysTeacherApply/addTeacherApply", r -> apply(r, "teacherApply", "partnerApply", "teacher"));
        s.on("languagePartnerApply/addLanguagePartner", r -> apply(r, "partnerApply", "teacherApply", "partner"));
        s.on("hwjSysTeacherApply/teacherDetail", r -> {
            JSONObject a = passed("teacherApply", r.need("id")), o = details(a);
            o.put("sysFrom", named("nationalities", a.getString("nationalityId")));
            o.put("sysLanguage", language(a.getString("languageId1")));
            o.put("sysLanguage2", language(a.getString("languageId2")));
            return ok(o);
        });
        s.on("languagePartnerApply/LanguagePartnerDetail", r -> {
            JSONObject a = passed("partnerApply", r.need("id")), o = details(a);
            o.put("nationality", named("nationalities", a.getString("nationalityId")));
            o.put("language", language(a.getString("languageId")));
            o.put("interests", a.get("interests"));
            return ok(o);
        });
        s.on("hwjSysTeacherApply/updateTeacherApply", r -> update(r, "teacherApply"));
        s.on("languagePartnerApply/updateLanguagePartner", r -> update(r, "partnerApply"));

        // ---- promoters ----
        s.on("spreadCommon/getSpreadState", r -> {
            JSONObject sp = r.str("id").isEmpty() ? null : Store.first("spreads", "memberId", r.str("id"));
            return ok(sp == null ? "-1" : sp.getString("status"));
        });
        s.on("spreadCommon/getSpreadModel", r -> ok(Store.table("spreadModels")));
        s.on("appCommon/searchSchoolByCity", r -> ok(Store.where("schools", "cityId", r.need("cityId"))));
        // a new promoter: pending until reviewed; the deposit order waits for payment
        s.on("spreadCommon/addSpread", r -> {
            String me = user(r.need("member_id")).getString("id");
            if (Store.first("spreads", "memberId", me) != null) return fail("you have already applied");
            JSONObject model = model(r.need("spread_id"));
            area(r, model.getIntValue("id"));
            if (r.need("card_no").length() != 18) return fail("invalid ID number");
            Store.insert("spreads", obj("memberId", me, "spread_id", model.get("id"), "status", "0", "country", r.str("spread_country_id"),
                    "province", r.str("spread_province_id"), "city", r.str("spread_city_id"), "school", r.str("spread_school_name"),
                    "true_name", r.need("true_name"), "sys_from_id", r.need("sys_from_id"), "sex", r.need("sex"), "telephone", r.need("telephone"),
                    "card1", Store.putFile("card1.jpg", image(r.need("card_image1"))), "card2", Store.putFile("card2.jpg", image(r.need("card_image2")))));
            return ok(order(me, "spread", model.getString("spreadBond")));
        });
        // upgrade to a bigger model: takes effect once the deposit is paid, so until then only the order is made
        s.on("spreadCommon/uPSpread", r -> {
            JSONObject sp = Store.first("spreads", "memberId", r.need("member_id"), "status", "1"), model = model(r.need("spread_id"));
            if (sp == null) return fail("you are not a promoter");
            if (model.getIntValue("id") <= sp.getIntValue("spread_id")) return fail("choose a bigger promotion type");
            area(r, model.getIntValue("id"));
            return ok(order(sp.getString("memberId"), "upgrade" + model.get("id"), model.getString("spreadBond")));
        });
        s.on("spreadCommon/getMySpreadMoney", r -> {
            JSONObject sp = Store.first("spreads", "memberId", r.need("memberId"), "status", "1");
            if (sp == null) return fail("you are not a promoter");
            StringBuilder area = new StringBuilder();
            String[][] parts = { { "countries", "country" }, { "provinces", "province" }, { "cities", "city" }, { "schools", "school" } };
            for (String[] p : parts) {
                JSONObject row = Store.byId(p[0], sp.getString(p[1]));
                if (row != null) area.append(area.length() == 0 ? "" : " · ").append(row.getString("name"));
            }
            double money = 0;
            for (JSONObject in : Store.where("spreadIncomes", "memberId", sp.get("memberId"))) money += in.getDoubleValue("money");
            return ok(obj("spread_id", sp.get("spread_id"), "spreadName", model(sp.getString("spread_id")).get("spreadName"),
                    "area", area.toString(), "money", String.format(java.util.Locale.ROOT, "%.2f", money)));
        });
        s.on("spreadCommon/getMySpreadMoneyGrade", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject in : Store.where("spreadIncomes", "memberId", r.need("memberId"))) {
                JSONObject from = Store.byId("users", in.get("fromId"));
                out.add(obj("nickName", from == null ? "" : from.get("nickName"), "money", in.get("money"), "createDate", in.get("createDate")));
            }
            return ok(out);
        });

        s.on("appCommon/getNPC", r -> ok(Store.table("npc")));
        s.on("appCommon/feedBack", r -> {
            Store.insert("feedbacks", obj("memberId", user(r.need("memberId")).get("id"), "content", r.need("content")));
            return okMsg("thank you for your feedback");
        });
        // only the teacher app logs out on the server (loginType 1)
        s.on("hwjSysMember/memberLogout", r -> {
            user(r.need("memberId"));
            return okMsg("logged out");
        });
        // the users following me (rows as hwjSysFocus/list's); sysFocusId = my own follow of them, "" when I do not follow back
        s.on("hwjSysFocus/fansList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : Store.where("follows", "focusId", r.need("id"))) {
                JSONObject u = Store.byId("users", f.get("memberId")), back = Store.first("follows", "memberId", r.need("id"), "focusId", f.get("memberId"));
                if (u != null) out.add(MessageEndpoints.focusRow(f, u, back == null ? "" : back.get("id")));
            }
            return ok(StubServer.page(r, out));
        });
    }

    /** A new application (replacing a refused one); one role per user; answers its fee order. */
    private static JSONObject apply(Req r, String table, String other, String fee) {
        String me = user(r.need("memberId")).getString("id");
        JSONObject mine = Store.first(table, "memberId", me), theirs = Store.first(other, "memberId", me);
        if (theirs != null && !"2".equals(theirs.getString("status"))) return fail("you can apply as teacher or as language partner, not both");
        if (mine != null && !"2".equals(mine.getString("status"))) return fail("you have already applied");
        Req.Part video = r.file("file");
        if (video == null || video.data.length == 0) return fail("missing video");
        Store.delete(table, "memberId", me);
        JSONObject a = obj("memberId", me, "status", "0", "name", r.need("name"), "nationalityId", r.need("nationalityId"), "sex", r.need("sex"),
                "graduateSchool", named("schools", r.need("graduateSchool")).get("name"), "specialty", r.need("specialty"), "intro", r.need("intro"));
        for (String k : new String[] { "languageId1", "languageId2", "languageId" }) {
            if (r.params.containsKey(k)) a.put(k, language(r.need(k)).get("id"));
        }
        if (r.params.containsKey("interests")) a.put("interests", r.need("interests"));
        files(a, r, video);
        Store.insert(table, a);
        return ok(order(me, fee, Store.byId("applyFees", fee).getString("price")));
    }

    /** The photos (base64, stored as files) and the video of an application. */
    private static void files(JSONObject a, Req r, Req.Part video) {
        for (String k : new String[] { "card1", "card2", "otherCertificates" }) a.put(k, Store.putFile(k + ".jpg", image(r.need(k))));
        a.put("video", Store.putFile(video.fileName, video.data));
        a.put("videoImageUrl", a.getString("video") + ".jpg");
    }

    /** An approved application may change its introduction, photos and video. */
    private static JSONObject update(Req r, String table) {
        JSONObject a = passed(table, r.need("memberId"));
        Req.Part video = r.file("file");
        if (video == null || video.data.length == 0) return fail("missing video");
        a.put("intro", r.need("intro"));
        files(a, r, video);
        return okMsg("saved");
    }

    private static JSONObject passed(String table, String memberId) {
        JSONObject a = Store.first(table, "memberId", memberId, "status", "1");
        if (a == null) throw new StubServer.Fail("no approved application");
        return a;
    }

    private static JSONObject details(JSONObject a) {
        JSONObject o = obj();
        for (String k : new String[] { "name", "sex", "graduateSchool", "specialty", "intro", "videoImageUrl", "video", "card1", "card2", "otherCertificates" }) {
            o.put(k, a.get(k));
        }
        return o;
    }

    /** The fee order: a real price from applyFees / spreadModels; it stays unpaid (no payment service here). */
    private static JSONObject order(String memberId, String kind, String price) {
        JSONObject o = Store.insert("orders", obj("memberId", memberId, "kind", kind, "price", price, "paid", "0"));
        o.put("orderNum", "NO" + o.get("id"));
        return obj("orderNum", o.get("orderNum"), "price", price, "ali_notify_url", "/app/pay/aliNotify", "wx_notify_url", "/app/pay/wxNotify");
    }

    private static JSONObject model(String id) {
        return Store.need("spreadModels", id, "unknown promotion type");
    }

    /** Model k needs country, then (k <= 4) province, (k <= 3) city, (k <= 2) school, each inside the one before. */
    private static void area(Req r, int k) {
        JSONObject p = k <= 4 ? Store.byId("provinces", r.need("spread_province_id")) : null, c = k <= 3 ? Store.byId("cities", r.need("spread_city_id")) : null,
                sc = k <= 2 ? Store.byId("schools", r.need("spread_school_name")) : null;
        if (Store.byId("countries", r.need("spread_country_id")) == null || k <= 4 && (p == null || !p.getString("countryId").equals(r.str("spread_country_id")))
                || k <= 3 && (c == null || !c.getString("provinceId").equals(r.str("spread_province_id")))
                || k <= 2 && (sc == null || !sc.getString("cityId").equals(r.str("spread_city_id")))) {
            throw new StubServer.Fail("this area does not exist");
        }
    }

    private static byte[] image(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new StubServer.Fail("the picture is not an image");
        }
    }

    private static JSONObject language(String id) {
        JSONObject l = Store.need("languages", id, "unknown language " + id);
        return obj("id", l.get("id"), "languageName", l.get("name"));
    }
}
