package backend;

import com.alibaba.fastjson.JSONObject;

import static backend.StubServer.fail;
import static backend.StubServer.ok;
import static backend.StubServer.okMsg;

/** Account, profile and main-shell endpoints (issue 3), and the user views that other areas answer with. */
public class AccountEndpoints {
    static void register(StubServer s) {
        // the user by id, else by telephone, else by nickName
        s.on("hwjSysMember/memberList", r -> {
            String k = !r.str("id").isEmpty() ? "id" : !r.str("telephone").isEmpty() ? "telephone" : "nickName";
            JSONObject u = r.str(k).isEmpty() ? null : Store.first("users", k, r.str(k));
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
