package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import static backend.StubServer.fail;
import static backend.StubServer.obj;
import static backend.StubServer.ok;
import static backend.StubServer.okMsg;
import static backend.StubServer.page;

/**
 * Account, profile and main-shell endpoints, and the user views that other areas answer with.
 * Tables: users (core.json; a user's tags are "tagIds" "1,3", a third-party binding is "openid<type>"), codes (sent
 * verification codes), tags, countries, nationalities, languages, professions, provinces {countryId}, cities {provinceId},
 * schools {cityId}, pages {id = WebViewActivity type, content}, aboutUs, banners, teacherApply / partnerApply
 * {memberId, status}, evaluations {appointId, memberId, type, grade, content}.
 */
public class AccountEndpoints {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // the user by id, else by telephone, else by nickName
        s.on("hwjSysMember/memberList", r -> {
            String k = !r.str("id").isEmpty() ? "id" : !r.str("telephone").isEmpty() ? "telephone" : "nickName";
            if (r.str(k).isEmpty()) return ok(); // no key (the main screen asks on each resume, logged in or not): no rows
            JSONObject u = Store.first("users", k, r.str(k));
            return u == null ? fail("user not found") : ok(userInfo(u));
        });
        // multipart: id, introAudioLength and the recording as part "file"
        s.on("hwjSysMember/modMemberIntroAudio", r -> {
            JSONObject u = Store.byId("users", r.need("id"));
            Req.Part f = r.file("file");
            if (u == null) return fail("user not found");
            if (f == null) return fail("missing file");
            u.put("introAudio", Store.putFile(f.fileName, f.data));
            u.put("introAudioLength", r.num("introAudioLength", 0));
            return okMsg("saved", u.getString("introAudio"));
        });
        // form (text only) or multipart with the recording as part "file" and introAudioLength (the student app's screen)
        s.on("hwjSysMember/modMemberIntroText", r -> {
            JSONObject u = user(r.need("id"));
            u.put("introText", r.str("introText"));
            if (r.file("file") != null) {
                u.put("introAudio", Store.putFile(r.file("file").fileName, r.file("file").data));
                u.put("introAudioLength", r.num("introAudioLength", 0));
            }
            return okMsg("saved");
        });
        s.on("hwjSysMember/memberLogin", r -> {
            JSONObject u = Store.first("users", "telephone", r.need("telephone"));
            if (u == null) return fail("this phone number is not registered");
            if (!u.getString("passWord").equals(r.str("passWord"))) return fail("wrong password");
            return ok(userInfo(u));
        });
        // the IM signature of an account: anything non-empty that the IM stand-in accepts, made from account and app id
        s.on("UserSig/getUserSig", r -> ok(obj("sig", Integer.toHexString((user(r.need("account")).getString("id") + "@" + r.need("appId")).hashCode()))));
        // type 1 register (phone must be new), 2 find password (phone must exist), 3 bind after third-party sign-in
        s.on("hwjSysMember/getCode", r -> {
            String phone = r.need("telephone");
            boolean known = Store.first("users", "telephone", phone) != null;
            if (r.num("type", 0) == 1 && known) return fail("this phone number is already registered");
            if (r.num("type", 0) == 2 && !known) return fail("this phone number is not registered");
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            Store.delete("codes", "telephone", phone);
            Store.insert("codes", obj("telephone", phone, "code", code));
            return okMsg("the code was sent", code);
        });
        s.on("hwjSysMember/regMember", r -> {
            String phone = r.need("telephone"), pwd = r.need("passWord");
            checkCode(phone, r.str("code"));
            if (Store.first("users", "telephone", phone) != null) return fail("this phone number is already registered");
            String invite = r.str("inviteCode");
            JSONObject inviter = invite.isEmpty() ? null : Store.first("users", "inviteCode", invite);
            if (!invite.isEmpty() && inviter == null) return fail("unknown invite code");
            JSONObject u = Store.insert("users", obj("sysType", "3", "telephone", phone, "passWord", pwd, "nickName", "",
                    "headImage", "", "sex", "", "birthday", "", "schoolId", "", "introText", "", "introAudio", "", "introAudioLength", 0, "goldLeaf", "0"));
            u.put("roomId", "5" + u.getString("id"));
            u.put("inviteCode", "U" + u.getString("id"));
            if (inviter != null) u.put("inviteUser", obj("id", inviter.get("id"), "nickName", inviter.get("nickName")));
            if (r.num("type", 0) > 0 && !r.str("openid").isEmpty()) u.put("openid" + r.str("type"), r.str("openid"));
            Store.delete("codes", "telephone", phone);
            return okMsg("registered");
        });
        s.on("hwjSysMember/modPassWord", r -> {
            String phone = r.need("telephone"), pwd = r.need("passWord");
            checkCode(phone, r.str("code"));
            JSONObject u = Store.first("users", "telephone", phone);
            if (u == null) return fail("this phone number is not registered");
            u.put("passWord", pwd);
            Store.delete("codes", "telephone", phone);
            return okMsg("password changed");
        });
        // without telephone: the user bound to openid, or id "0" (bind a phone first); with telephone + code: binds the
        // openid to that phone's user, or id "1" when no user has that phone (register it with a password)
        s.on("hwjSysMember/threeLogin", r -> {
            String key = "openid" + r.need("type"), openid = r.need("openid"), phone = r.str("telephone");
            if (phone.isEmpty()) {
                JSONObject u = Store.first("users", key, openid);
                return ok(u == null ? obj("id", "0") : userInfo(u));
            }
            checkCode(phone, r.str("code"));
            Store.delete("codes", "telephone", phone);
            JSONObject u = Store.first("users", "telephone", phone);
            if (u == null) return ok(obj("id", "1", "telephone", phone));
            u.put(key, openid);
            return ok(userInfo(u));
        });
        s.on("hwjSysMemberTagsRes/getAllTags", r -> ok(Store.table("tags")));
        s.on("hwjSysMemberTagsRes/getMyTags", r -> ok(tagsOf(user(r.need("id")))));
        s.on("hwjSysMemberTagsRes/addMyTags", r -> {
            JSONObject u = user(r.need("id"));
            for (String id : r.str("tagIds").split(",")) {
                if (!id.isEmpty() && Store.byId("tags", id) == null) return fail("unknown tag " + id);
            }
            u.put("tagIds", r.str("tagIds"));
            return okMsg("saved");
        });
        // profile: avatar as base64 (stored as a file), nickname, sex, birthday, nationality and job ids; empty values keep
        // what is stored; answers the avatar path
        s.on("hwjSysMember/modMember", r -> {
            JSONObject u = user(r.need("id"));
            if (!r.str("headImage").isEmpty()) {
                try {
                    u.put("headImage", Store.putFile("head" + u.getString("id") + ".jpg", Base64.getDecoder().decode(r.str("headImage"))));
                } catch (IllegalArgumentException e) {
                    return fail("the avatar is not an image");
                }
            }
            for (String k : new String[] { "nickName", "sex", "birthday", "introText", "introAudio" }) {
                if (!r.str(k).isEmpty()) u.put(k, r.str(k));
            }
            if (!r.str("nationalityId").isEmpty()) u.put("nationality", named("nationalities", r.str("nationalityId")));
            if (!r.str("professionId").isEmpty()) u.put("profession", named("professions", r.str("professionId")));
            return okMsg("saved", u.getString("headImage"));
        });
        s.on("hwjSysMember/setCountry", r -> {
            JSONObject u = user(r.need("memberId"));
            if (Store.byId("schools", r.need("schoolId")) == null) return fail("school not found");
            u.put("schoolId", r.str("schoolId"));
            return okMsg("saved");
        });
        s.on("appCommon/searchCountry", r -> search(r, "countries"));
        s.on("appCommon/nationalityList", r -> search(r, "nationalities"));
        s.on("appCommon/languageList", r -> search(r, "languages"));
        s.on("appCommon/schoolList", r -> search(r, "schools"));
        s.on("appCommon/professionList", r -> search(r, "professions"));
        s.on("spreadCommon/getSpreadProvince", r -> ok(Store.where("provinces", "countryId", r.need("id"))));
        s.on("spreadCommon/getSpreadCity", r -> ok(Store.where("cities", "provinceId", r.need("id"))));
        // WebViewActivity: the page's HTML as data[0]
        s.on("appCommon/getSinglePageContent", r -> {
            JSONObject p = Store.byId("pages", r.need("id"));
            return p == null ? fail("page not found") : ok(p.getString("content"));
        });
        s.on("appCommon/bannerDetail", r -> {
            JSONObject b = Store.byId("banners", r.need("id"));
            return b == null ? fail("banner not found") : ok(b);
        });
        s.on("appCommon/aboutUs", r -> ok(Store.table("aboutUs")));
        // every screen asks on resume, logged in or not: -1 = no application, else the stored status (0 pending, 1 passed, 2 refused)
        s.on("hwjSysTeacherApply/applyResult", r -> ok(obj("HwjSysTeacherApply", status("teacherApply", r.str("id")),
                "LanguagePartnerApply", status("partnerApply", r.str("id")))));
        s.on("hwjMemberAppoint/evaluateCourse", r -> {
            String id = r.need("id"), member = r.need("memberId");
            if (Store.first("evaluations", "appointId", id, "memberId", member) != null) return fail("you have already reviewed this lesson");
            Store.insert("evaluations", obj("appointId", id, "memberId", member, "type", r.str("type"),
                    "grade", r.num("grade", 5), "content", r.need("content")));
            return okMsg("thank you for your review");
        });
    }

    static JSONObject user(String id) {
        return Store.need("users", id, "user not found");
    }

    static void checkCode(String phone, String code) {
        if (code.isEmpty() || Store.first("codes", "telephone", phone, "code", code) == null) throw new StubServer.Fail("wrong verification code");
    }

    /** {id, name} of a row of a named list (nationalities, professions ...). */
    static JSONObject named(String table, String id) {
        JSONObject row = Store.need(table, id, "unknown " + table + " id " + id);
        return obj("id", row.get("id"), "name", row.get("name"));
    }

    /** The rows whose name holds keyWord (any case); paged when the request has pageNo, else all. */
    private static JSONObject search(Req r, String table) {
        String key = r.str("keyWord").toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : Store.table(table)) {
            if (row.getString("name").toLowerCase(Locale.ROOT).contains(key)) rows.add(row);
        }
        return ok(r.str("pageNo").isEmpty() ? rows : page(r, rows));
    }

    private static int status(String table, String memberId) {
        JSONObject row = memberId.isEmpty() ? null : Store.first(table, "memberId", memberId);
        return row == null ? -1 : row.getIntValue("status");
    }

    /** The user's tags (UserTag rows) in stored order. */
    public static List<JSONObject> tagsOf(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : Arrays.asList(u.getString("tagIds") == null ? new String[0] : u.getString("tagIds").split(","))) {
            JSONObject t = Store.byId("tags", id);
            if (t != null) out.add(t);
        }
        return out;
    }

    /** A user row as UserInfo reads it: a copy without the password. */
    public static JSONObject userInfo(JSONObject u) {
        JSONObject o = (JSONObject) u.clone();
        o.remove("passWord");
        return o;
    }

    /** A user row as the user lists read it (UserList): UserInfo fields plus their snake_case and list names. */
    public static JSONObject listUser(JSONObject u) {
        JSONObject o = userInfo(u);
        o.put("memberId", u.get("id"));
        o.put("head_image", u.get("headImage"));
        o.put("HeadImage", u.get("headImage"));
        o.put("nick_name", u.get("nickName"));
        o.put("name", u.get("nickName"));
        o.put("intro_text", u.get("introText"));
        o.put("type", u.get("sysType"));
        JSONObject n = u.getJSONObject("nationality"), l = u.getJSONObject("sysLanguage1");
        o.put("nationality", n == null ? null : n.get("name"));
        o.put("language", l == null ? null : l.get("languageName"));
        return o;
    }
}
