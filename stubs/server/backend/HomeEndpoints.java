/*
 * Answers the app's home, search, lesson and user-page routes from Store tables by registering
 * lambdas on a StubServer in register. Most handlers select rows with a predicate, reshape copies
 * of them through shared helpers such as userRow, lessons, video and link, and wrap the result
 * with page and ok. The follow and collect handlers also insert or delete Store rows. The
 * request's loginId drives the per-viewer fields is_follow, isBuy and is_play, looked up in the
 * follows table and through bought. User lists are narrowed by sysType and by the request keys
 * named in KEYS, which are compared with user fields in matches.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.AccountEndpoints.user;
import static backend.OrderEndpoints.bought;
import static backend.StubServer.fail;
import static backend.StubServer.obj;
import static backend.StubServer.ok;
import static backend.StubServer.okMsg;
import static backend.StubServer.page;

/**
 * Endpoints of the home tab, user lists, search, lessons and user pages.
 * Tables: courses, coursewares, videoCourses, liveRooms, courseCategories, levels, menus, filters, banners (with account's),
 * follows {memberId, focusId, sysType}, purchases {memberId, type 0 course / 1 courseware / 3 live / 4 video, dataId},
 * collections {memberId, courseId}, evaluations {memberId = who wrote it, courseId | teacherId | studentId, grade, content},
 * appointments {memberId = student, teacherId = teacher or partner}, photos {memberId, path}, groups + groupMembers (routes in MessageEndpoints),
 * coupons {teacherId, amount, orderAmount ...} + memberCoupons {memberId, couponId}.
 */
public class HomeEndpoints {
    /** The filter keys of the home lists by user type, in the order of the filter groups (the last two are ages). */
    private static final String[][] KEYS = {
            {"languageId1", "languageId2", "nationalityId", "level", "sex", "hwjSysCourseCategoryIds", "tagIds", "beginAge", "endAge"},
            {"languageId", "nationalityId", "schoolId", "sex", "tagIds", "beginAge", "endAge"},
            {"sys_language_id1", "sys_language_id2", "sys_from_id", "schoolId", "sex", "member_grade", "sys_course_category_id", "tagIds", "beginAge", "endAge"}};

    static void register(StubServer s) {
        // ---- users: home lists, recommendations, search, tags, follow ----
        s.on("hwjSysTeacherApply/list", r -> ok(page(r, filtered(r, 0))));
        s.on("languagePartnerApply/list", r -> ok(page(r, filtered(r, 1))));
        s.on("hwjSysMember/filtrateMember", r -> ok(page(r, filtered(r, 2))));
        s.on("hwjSysTeacherApply/recommendList", r -> ok(page(r, users(r, u -> "1".equals(u.getString("sysType"))
                && (r.str("languageId2").isEmpty() || r.str("languageId2").equals(idOf(u, "sysLanguage1")))))));
        s.on("languagePartnerApply/recommendList", r -> ok(page(r, users(r, u -> "2".equals(u.getString("sysType"))
                && !u.getString("id").equals(r.str("loginId"))))));
        s.on("appCommon/searchMember", r -> ok(page(r, users(r, u -> !"3".equals(u.getString("sysType"))
                && lower(u.getString("nickName")).contains(lower(r.str("name")))))));
        s.on("appCommon/tagMember", r -> ok(page(r, users(r, u -> r.str("sysType").equals(u.getString("sysType"))
                && ids(u.getString("tagIds")).contains(r.need("tagId"))))));
        s.on("hwjSysFocus/mod", r -> {
            String me = r.str("id"), other = r.need("id1");
            if (me.isEmpty()) return fail("please log in first");
            if ("1".equals(r.str("sta"))) {
                Store.delete("follows", "id", r.need("sysFocusId"), "memberId", me);
                return okMsg("unfollowed");
            }
            if (me.equals(other)) return fail("you cannot follow yourself");
            JSONObject f = Store.first("follows", "memberId", me, "focusId", other);
            if (f == null) f = Store.insert("follows", obj("memberId", me, "focusId", other, "sysType", r.str("sysType")));
            return okMsg("followed", f.getString("id"));
        });
        s.on("appCommon/bannerList", r -> ok(sorted(Store.where("banners", "bannerType", r.need("bannerType")), "sortNo")));
        s.on("appCommon/indexNavIcon", r -> ok(sorted(Store.table("menus"), "sortNo")));
        s.on("appCommon/filterTeacher", r -> ok(filters("0")));
        s.on("appCommon/filterLanguagePartner", r -> ok(filters("1")));
        s.on("appCommon/filterStudent", r -> ok(filters("2")));

        // ---- lesson lists ----
        s.on("appCommon/courseCategory", r -> ok(sorted(Store.table("courseCategories"), "id")));
        s.on("hwjSysCourse/list", r -> ok(page(r, lessons("courses", r, c -> lower(c.getString("name")).contains(lower(r.str("name")))))));
        s.on("hwjSysCourse/isHotList", r -> ok(page(r, lessons("courses", r, c -> "1".equals(c.getString("isHot"))))));
        s.on("hwjSysCourse/findCourseByCategoryId", r -> ok(page(r, lessons("courses", r, byCategory(r)))));
        s.on("hwjSysCourseWare/findWareByCategoryId", r -> ok(page(r, lessons("coursewares", r, byCategory(r)))));
        s.on("hwjSysCourse/recommendList", r -> ok(page(lessons("courses", r, c -> (r.str("languageId1").isEmpty()
                || r.str("languageId1").equals(idOf(c, "sysLanguage1"))) && (r.str("languageId2").isEmpty()
                || r.str("languageId2").equals(idOf(c, "sysLanguage2")))), 1, 3)));
        s.on("hwjSysCourse/filtrateList", r -> ok(page(r, lessons("courses", r, c -> (r.str("sys_language_id2").isEmpty()
                || r.str("sys_language_id2").equals(idOf(c, "sysLanguage2"))) && (r.str("teaching_difficulty").isEmpty()
                || r.str("teaching_difficulty").equals(idOf(c, "teachingDifficulty"))) && price(c) >= r.num("beginPriace", 0)
                && (r.num("endPriace", 0) <= 0 || price(c) <= r.num("endPriace", 0))))));
        s.on("sysCourse/maxAndMinPrice", r -> {
            int lo = Integer.MAX_VALUE, hi = 0;
            for (JSONObject c : Store.table("courses")) { lo = Math.min(lo, price(c)); hi = Math.max(hi, price(c)); }
            if (hi == 0) return ok();
            int mid = (lo + hi) / 2;
            return lo >= mid ? ok(obj("min", "" + lo, "max", "" + hi)) : ok(obj("min", "" + lo, "max", "" + mid), obj("min", "" + (mid + 1), "max", "" + hi));
        });
        s.on("hwj_video_call_back/get_call_back", r -> ok(page(r, sorted(Store.table("videoCourses"), "id").stream()
                .filter(v -> r.str("cateforyId").isEmpty() || r.str("cateforyId").equals(v.getString("categoryId")))
                .map(v -> video(v)).collect(Collectors.toList()))));
        s.on("appTencentChat/get_live_list", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject l : Store.table("liveRooms")) {
                JSONObject o = copy(l);
                o.put("isBuy", price(l) == 0 || bought(r.str("loginId"), "3", l.getString("id")) ? "1" : "0");
                o.put("teacher_name", name(l.getString("teacher_id")));
                out.add(o);
            }
            return ok(out);
        });
        s.on("appTencentChat/get_live_teacher", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject l : Store.table("liveRooms")) {
                JSONObject o = userRow(user(l.getString("teacher_id")), r.str("loginId"));
                o.put("date", l.getString("date"));
                out.add(o);
            }
            return ok(out);
        });

        // ---- lesson details ----
        s.on("hwjSysCourse/courseDetails", r -> {
            JSONObject c = row("courses", r.need("id"));
            String login = r.str("loginId");
            JSONObject course = lessonDetails(c), ware = Store.first("coursewares", "courseId", c.getString("id"));
            if (ware != null) course.put("sysCourseWare", link(ware, "wareBy"));
            JSONObject col = login.isEmpty() ? null : Store.first("collections", "memberId", login, "courseId", c.getString("id"));
            return ok(obj("course", course, "is_play", bought(login, "0", c.getString("id")) ? 1 : 0,
                    "is_play_course_ware", ware != null && bought(login, "1", ware.getString("id")) ? 1 : 0,
                    "is_collection", col == null ? "" : col.getString("id")));
        });
        s.on("hwjSysCourseWare/courseWareDetails", r -> {
            JSONObject w = row("coursewares", r.need("id"));
            String login = r.str("loginId");
            JSONObject ware = lessonDetails(w), c = w.getString("courseId") == null ? null : Store.byId("courses", w.getString("courseId"));
            if (c != null) ware.put("sysCourse", link(c, "createFrom"));
            return ok(obj("CourseWare", ware, "is_play", bought(login, "1", w.getString("id")) ? 1 : 0,
                    "is_play_course", c != null && bought(login, "0", c.getString("id")) ? 1 : 0));
        });
        s.on("hwjSysCourse/VideoCourseDetails", r -> {
            JSONObject v = row("videoCourses", r.need("id"));
            String login = r.str("loginId");
            JSONObject col = login.isEmpty() ? null : Store.first("collections", "memberId", login, "courseId", v.getString("id"));
            JSONObject vc = video(v);
            vc.put("teacherName", name(v.getString("teacherId")));
            return ok(obj("videoCourse", vc, "teacher", userRow(user(v.getString("teacherId")), login),
                    "is_play", bought(login, "4", v.getString("id")) ? 1 : 0, "is_play_course_ware", 0,
                    "is_collection", col == null ? "" : col.getString("id"), "type", v.getString("fitScope") == null ? "1" : "0"));
        });
        s.on("hwjSysCourse/courseForStudent", r -> buyers("0", r));
        s.on("hwjSysCourseWare/courseWareForStudent", r -> buyers("1", r));
        s.on("hwjSysCourse/courseEvaluate", r -> evaluations(r, e -> r.need("id").equals(e.getString("courseId"))));
        s.on("hwjSysCourse/courseCollect", r -> {
            String me = r.str("memberId"), id = r.need("courseId");
            if (me.isEmpty()) return fail("please log in first");
            if (Store.delete("collections", "memberId", me, "courseId", id) > 0) return okMsg("removed from your collection");
            return okMsg("collected", Store.insert("collections", obj("memberId", me, "courseId", id)).getString("id"));
        });
        s.on("hwjSysCourse/myCollectCourse", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject col : Store.where("collections", "memberId", r.need("memberId"))) {
                JSONObject c = Store.byId("courses", col.get("courseId"));
                if (c == null) c = Store.byId("coursewares", col.get("courseId"));
                if (c == null) c = Store.byId("videoCourses", col.get("courseId"));
                if (c != null) out.add(obj("id", col.get("id"), "courseId", c.get("id"), "name", c.get("name"),
                        "img1", c.getString("img1") != null ? c.get("img1") : c.get("image"), "descInfo", c.get("descInfo"), "price", c.get("price")));
            }
            return ok(page(r, out));
        });
        s.on("hwjSysCourse/myPostedCourse", r -> ok(page(r, lessons("courses", r, c -> r.need("id").equals(c.getString("createFrom"))))));
        s.on("hwjSysCourseWare/courseWarePreview", r -> ok(row("coursewares", r.need("id")).getString("pages")));

        // ---- user pages ----
        s.on("hwjSysTeacherApply/TeacherHomePage", r -> ok(homePage(r)));
        s.on("languagePartnerApply/languagePartnerHomePage", r -> ok(homePage(r)));
        s.on("hwjMemberAppoint/studentHomePage", r -> ok(homePage(r)));
        s.on("hwjSysMember/myPhoto", r -> {
            List<Object> paths = new ArrayList<>();
            for (JSONObject p : Store.where("photos", "memberId", r.need("id"))) paths.add(p.get("path"));
            return ok(obj("size", paths.size(), "list", page(r, paths)));
        });
        s.on("hwjMemberAppoint/listForTeacher", r -> booked(r, r.need("teacherId"), "teacherId", "memberId", "3"));
        s.on("hwjMemberAppoint/studentLanguagePartner", r -> booked(r, r.need("id"), "memberId", "teacherId", "2"));
        s.on("hwjMemberAppoint/TeacherEvaluateInfo", r -> evaluations(r, e -> r.need("teacherId").equals(e.getString("teacherId"))
                && e.getString("studentId") == null));
        s.on("hwjMemberAppoint/evaluateStudent", r -> evaluations(r, e -> r.need("id").equals(e.getString("studentId"))));
        s.on("hwjSysMemberCoupon/teachCouponManage", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : Store.where("coupons", "teacherId", r.need("id"))) {
                out.add(obj("couponId", c.get("id"), "name", c.get("name"), "type", c.get("type"), "amount", c.get("amount"),
                        "orderAmount", c.get("orderAmount"), "startTime", c.get("startTime"), "endTime", c.get("endTime"),
                        "isHave", Store.first("memberCoupons", "memberId", r.str("loginId"), "couponId", c.get("id")) == null ? "0" : "1"));
            }
            return ok(out);
        });
        s.on("hwjSysMember/addPlayNum", r -> {
            JSONObject u = user(r.need("id"));
            u.put("playNum", "" + (num(u.getString("playNum")) + 1));
            return okMsg("played", u.getString("playNum"));
        });
    }

    // ---- users ----

    private static String name(String id) {
        JSONObject u = id == null ? null : Store.byId("users", id);
        return u == null ? "" : u.getString("nickName");
    }

    /** A user as the user lists read it (UserList), with the follow record of loginId in is_follow. */
    static JSONObject userRow(JSONObject u, String loginId) {
        JSONObject o = AccountEndpoints.listUser(u);
        o.put("hearImage", u.get("headImage"));
        o.put("nam", u.get("nickName"));
        o.put("introText", u.get("introText"));
        o.put("is_follow", follow(loginId, u.getString("id")));
        return o;
    }

    static JSONArray follow(String me, String other) {
        JSONObject f = me.isEmpty() ? null : Store.first("follows", "memberId", me, "focusId", other);
        JSONArray a = new JSONArray();
        if (f != null) a.add(obj("id", f.get("id")));
        return a;
    }

    private static List<JSONObject> users(Req r, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : Store.table("users")) if (p.test(u)) out.add(userRow(u, r.str("loginId")));
        return out;
    }

    /** Users of one type (0 teacher, 1 partner, 2 student) passing every filter of the request. */
    private static List<JSONObject> filtered(Req r, int type) {
        return users(r, u -> {
            if (!String.valueOf(type + 1).equals(u.getString("sysType"))) return false;
            for (String k : KEYS[type]) if (!r.str(k).isEmpty() && !matches(u, k, r.str(k))) return false;
            return true;
        });
    }

    private static boolean matches(JSONObject u, String key, String value) {
        switch (key) {
            case "languageId1": case "languageId": case "sys_language_id1": return value.equals(idOf(u, "sysLanguage1"));
            case "languageId2": case "sys_language_id2": return value.equals(idOf(u, "sysLanguage2"));
            case "nationalityId": case "sys_from_id": return value.equals(idOf(u, "nationality"));
            case "member_grade": return value.equals(idOf(u, "memberGrade"));
            case "level": case "sex": return value.equals(u.getString(key));
            case "hwjSysCourseCategoryIds": case "sys_course_category_id": return ids(value).contains(idOf(u, "sysCourseCategory"));
            case "tagIds": return ids(value).stream().anyMatch(ids(u.getString("tagIds"))::contains);
            case "schoolId": {
                JSONObject school = Store.byId("schools", value);
                String where = u.getString("schoolId") == null ? "" : u.getString("schoolId");
                return school != null && where.endsWith(school.getString("name"));
            }
            default: {
                String b = u.getString("birthday");
                if (b == null || b.isEmpty()) return false;
                int age = Period.between(LocalDate.parse(b), LocalDate.now()).getYears();
                return key.equals("beginAge") ? age >= num(value) : age <= num(value);
            }
        }
    }

    /** The filter groups of a user type: {name, multi, list [{id, name}]} from their own list or a named table. */
    private static List<JSONObject> filters(String userType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : sorted(Store.where("filters", "userType", userType), "sortNo")) {
            JSONArray list = new JSONArray();
            if (f.getJSONArray("list") != null) list.addAll(f.getJSONArray("list"));
            else for (JSONObject row : Store.table(f.getString("table"))) list.add(obj("id", row.get("id"), "name", row.getString("name") != null ? row.get("name") : row.get("label")));
            out.add(obj("name", f.get("name"), "multi", f.get("multi"), "list", list));
        }
        return out;
    }

    /** Users who booked (appointments) with whom: data[0] = {sum, list} of users of sysType. */
    private static JSONObject booked(Req r, String id, String key, String other, String sysType) {
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject a : Store.where("appointments", key, id)) seen.add(a.getString(other));
        List<JSONObject> out = new ArrayList<>();
        for (String u : seen) {
            JSONObject row = Store.byId("users", u);
            if (row != null && sysType.equals(row.getString("sysType"))) out.add(userRow(row, r.str("loginId")));
        }
        return ok(obj("sum", out.size(), "list", page(r, out)));
    }

    private static JSONObject homePage(Req r) {
        JSONObject u = user(r.need("id")), o = AccountEndpoints.userInfo(u);
        o.put("memberId", u.get("id"));
        JSONObject n = u.getJSONObject("nationality"), l = u.getJSONObject("sysLanguage1");
        o.put("nationality", n == null ? null : n.get("name"));
        o.put("language", l);
        o.put("learning_time", u.get("learningTime"));
        o.put("tagS", AccountEndpoints.tagsOf(u));
        o.put("is_follow", follow(r.str("loginId"), u.getString("id")));
        o.put("is_blackList", new JSONArray());
        // the intro video of the member's approved teacher or partner application
        for (String t : new String[] { "teacherApply", "partnerApply" }) {
            JSONObject a = Store.first(t, "memberId", u.getString("id"), "status", "1");
            if (a != null) o.putAll(obj("video_url", a.get("video"), "video_Image_url", a.get("videoImageUrl")));
        }
        return o;
    }

    // ---- lessons ----

    private static JSONObject row(String table, String id) {
        return Store.need(table, id, "lesson not found");
    }

    private static int price(JSONObject c) {
        return (int) Math.round(Double.parseDouble(c.getString("price") == null ? "0" : c.getString("price")));
    }

    private static Predicate<JSONObject> byCategory(Req r) {
        return c -> (r.str("id").isEmpty() || r.str("id").equals(idOf(c, "sysCorseCategory")))
                && (r.str("languageId").isEmpty() || r.str("languageId").equals(idOf(c, "sysLanguage2")));
    }

    /** Rows of courses / coursewares as LessonList reads them (isBuy for loginId, level as its id, the linked courseware). */
    private static List<JSONObject> lessons(String table, Req r, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : sorted(Store.table(table), "id")) {
            if (!p.test(c)) continue;
            JSONObject o = copy(c);
            o.remove("pages");
            o.put("teachingDifficulty", idOf(c, "teachingDifficulty"));
            o.put("isBuy", bought(r.str("loginId"), table.equals("courses") ? "0" : "1", c.getString("id")) ? "1" : "0");
            JSONObject ware = table.equals("courses") ? Store.first("coursewares", "courseId", c.getString("id")) : null;
            o.put("sysCourseWare", ware == null ? null : link(ware, "wareBy"));
            if (table.equals("coursewares")) o.remove("courseId");
            out.add(o);
        }
        return out;
    }

    private static JSONObject lessonDetails(JSONObject c) {
        JSONObject o = copy(c);
        o.remove("pages");
        o.remove("courseId");
        return o;
    }

    /** The linked course or courseware card of a details page. */
    private static JSONObject link(JSONObject c, String by) {
        return obj("id", c.get("id"), "isNewRecord", false, "name", c.get("name"), "times", c.get("times"), "price", c.get("price"),
                "descInfo", c.get("descInfo"), "img1", c.get("img1"), by, c.get(by));
    }

    private static JSONObject video(JSONObject v) {
        JSONObject o = copy(v);
        o.put("teacher_name", name(v.getString("teacherId")));
        o.put("teacher_id", v.get("teacherId"));
        return o;
    }

    /** Users who bought the lesson: data[0] = {sum, list}. */
    private static JSONObject buyers(String type, Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : Store.where("purchases", "type", type, "dataId", r.need("id"))) {
            JSONObject u = Store.byId("users", p.get("memberId"));
            if (u != null) out.add(userRow(u, r.str("loginId")));
        }
        return ok(obj("sum", out.size(), "list", page(r, out)));
    }

    /** Evaluations passing p, newest first, with the writer's name and avatar: data[0] = {evaluate_num, list}. */
    private static JSONObject evaluations(Req r, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : Store.table("evaluations")) {
            if (!p.test(e)) continue;
            JSONObject o = copy(e), u = Store.byId("users", e.get("memberId"));
            o.put("nickName", u == null ? "" : u.get("nickName"));
            o.put("headImage", u == null ? "" : u.get("headImage"));
            out.add(o);
        }
        out.sort(Comparator.comparing((JSONObject e) -> String.valueOf(e.get("createDate"))).reversed());
        return ok(obj("evaluate_num", out.size(), "list", page(r, out)));
    }

    // ---- helpers ----

    private static JSONObject copy(JSONObject o) {
        return (JSONObject) o.clone();
    }

    private static String idOf(JSONObject o, String key) {
        Object v = o.get(key);
        return v instanceof JSONObject ? ((JSONObject) v).getString("id") : v == null ? null : v.toString();
    }

    private static List<String> ids(String s) {
        return s == null || s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(","));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static List<JSONObject> sorted(List<JSONObject> rows, String key) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt(o -> num(String.valueOf(o.get(key)))));
        return out;
    }
}
