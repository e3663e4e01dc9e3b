package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.stream.Collectors;

import static backend.StubServer.fail;
import static backend.StubServer.obj;
import static backend.StubServer.ok;
import static backend.StubServer.okMsg;
import static backend.StubServer.page;

/**
 * Endpoints of the Find tab: shake, lucky draw, daily sign-in, self-assessment, friend circle.
 * Tables: points {memberId, point} (lottery points), lotterySettings {lotteryPoint} (cost of one draw), prizes {id, name, image,
 * weight}, lotteryRecords {memberId, pointLotteryId, createDate}, signIns {memberId, signDate "yyyy-MM-dd"}, tests {id, testName,
 * testPerson, testDescription}, questions {testId, sortNo, questionName, choiceA..D, questionAnswer (the option's text)},
 * testComments {testId, minScore, maxScore, level, comment}, news {id, memberId, title, imgsUrl "a|b", videoUrl, videoImageUrl,
 * imageWidth, imageHeight, createDate}, newsLikes {newsId, memberId}, newsComments {newsId, memberId, parentId ("" = comment,
 * else the comment replied to), content, createDate}. Friends of a member = the users it follows (follows table).
 */
public class FindEndpoints {
    private static final Random RANDOM = new Random();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static void register(StubServer s) {
        // ---- shake: a random user of the asked type, not the asker ----
        s.on("activityCommon/addMember", r -> {
            String me = r.str("memberId"), type = r.need("type");
            List<JSONObject> found = Store.where("users", "sysType", type).stream()
                    .filter(u -> !u.getString("id").equals(me)).collect(Collectors.toList());
            if (found.isEmpty()) return fail("no one found nearby");
            JSONObject u = AccountEndpoints.listUser(found.get(RANDOM.nextInt(found.size())));
            u.put("nationalit", u.get("nationality"));
            return ok(u);
        });

        // ---- lucky draw ----
        s.on("activityCommon/get_lottery_point", r -> ok(obj("memberPoint", points(r.str("memberId")), "lotteryPoint", cost())));
        s.on("activityCommon/get_point_lottery", r -> {
            List<JSONObject> prizes = Store.table("prizes");
            int total = prizes.stream().mapToInt(p -> p.getIntValue("weight")).sum(), pick = total > 0 ? RANDOM.nextInt(total) : -1;
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : prizes) {
                pick -= p.getIntValue("weight");
                boolean win = pick < 0 && pick + p.getIntValue("weight") >= 0;
                out.add(obj("id", p.get("id"), "name", p.get("name"), "image", p.get("image"), "lottery_flag", win ? "1" : "0"));
            }
            return ok(out);
        });
        s.on("activityCommon/get_lottery_record", r -> {
            List<JSONObject> out = new ArrayList<>();
            List<JSONObject> records = new ArrayList<>(Store.table("lotteryRecords"));
            records.sort(Comparator.comparing((JSONObject o) -> o.getString("createDate")).reversed());
            for (JSONObject rec : records) {
                JSONObject u = Store.byId("users", rec.get("memberId")), p = Store.byId("prizes", rec.get("pointLotteryId"));
                if (u != null && p != null) out.add(obj("name", p.get("name"), "telephone", u.get("telephone")));
            }
            return ok(out);
        });
        s.on("activityCommon/add_lottery_record", r -> {
            String me = member(r, "memberId");
            if (Store.byId("prizes", r.need("pointLotteryId")) == null) return fail("no such prize");
            return ok(Store.insert("lotteryRecords", obj("memberId", me, "pointLotteryId", r.str("pointLotteryId"), "createDate", now())).get("id"));
        });
        s.on("activityCommon/up_my_point", r -> {
            String me = member(r, "memberId");
            double left = points(me) - cost();
            if (left < 0) return fail("not enough points");
            JSONObject row = Store.first("points", "memberId", me);
            row.put("point", left);
            return ok(left);
        });

        // ---- daily sign-in (stored by member and day) ----
        s.on("MemberSignIn/getNowSignIn", r -> ok(Store.first("signIns", "memberId", member(r, "id"), "signDate", today()) != null));
        s.on("MemberSignIn/getSignIn", r -> ok(Store.where("signIns", "memberId", member(r, "id")).stream()
                .filter(x -> x.getString("signDate").startsWith(r.need("date"))).sorted(Comparator.comparing(x -> x.getString("signDate")))
                .map(x -> obj("signDate", x.get("signDate"))).collect(Collectors.toList())));
        s.on("MemberSignIn/getSignInBu", r -> {
            String me = member(r, "id");
            List<JSONObject> out = new ArrayList<>();
            for (LocalDate d = LocalDate.parse(r.need("date") + "-01"); d.isBefore(LocalDate.now()) && d.format(DAY).startsWith(r.str("date")); d = d.plusDays(1)) {
                if (Store.first("signIns", "memberId", me, "signDate", d.format(DAY)) == null) out.add(obj("signDate", d.format(DAY)));
            }
            return ok(out);
        });
        s.on("MemberSignIn/addSignIn", r -> {
            String me = member(r, "memberId");
            if (Store.first("signIns", "memberId", me, "signDate", today()) != null) return fail("you have already checked in today");
            Store.insert("signIns", obj("memberId", me, "signDate", today()));
            return okMsg("checked in", true);
        });
        s.on("MemberSignIn/addSignInBu", r -> {
            String me = member(r, "memberId"), day = r.need("date");
            if (day.compareTo(today()) >= 0) return fail("only a past day can be made up");
            if (Store.first("signIns", "memberId", me, "signDate", day) != null) return fail("that day is already checked in");
            Store.insert("signIns", obj("memberId", me, "signDate", day));
            return okMsg("made up", true);
        });

        // ---- self-assessment: the result by the band the score falls in ----
        s.on("test/get_hwj_test", r -> ok(Store.table("tests")));
        s.on("test/get_hwj_question", r -> ok(questions(r.need("testId")).stream().map(q -> {
            JSONObject o = (JSONObject) q.clone();
            o.remove("testId");
            return o;
        }).collect(Collectors.toList())));
        s.on("test/get_hwj_test_comment", r -> {
            String test = r.need("testId");
            int n = questions(test).size(), score = n == 0 ? 0 : Math.round(r.num("sum", 0) * 100f / n);
            for (JSONObject band : Store.where("testComments", "testId", test)) {
                if (score >= band.getIntValue("minScore") && score <= band.getIntValue("maxScore")) {
                    return ok(obj("score", String.valueOf(score), "score1", band.get("level"), "comment", band.get("comment")));
                }
            }
            return fail("no result for this test");
        });

        // ---- friend circle ----
        s.on("hwjMemberNews/myFriendNews", r -> {
            String me = member(r, "memberId");
            List<String> friends = Store.where("follows", "memberId", me).stream().map(f -> f.getString("focusId")).collect(Collectors.toList());
            return ok(page(r, feed(me, n -> n.getString("memberId").equals(me) || friends.contains(n.getString("memberId")))));
        });
        s.on("hwjMemberNews/recommendFriendNews", r -> {
            String me = r.str("loginId");
            List<String> friends = Store.where("follows", "memberId", me).stream().map(f -> f.getString("focusId")).collect(Collectors.toList());
            return ok(page(r, feed(me, n -> !n.getString("memberId").equals(me) && !friends.contains(n.getString("memberId")))));
        });
        s.on("hwjMemberNews/memberNews", r -> {
            String who = r.need("memberId");
            List<JSONObject> rows = feed(r.str("loginId"), n -> n.getString("memberId").equals(who));
            return ok(r.str("pageNo").isEmpty() ? rows : page(r, rows));
        });
        s.on("hwjMemberNews/memberNewsDetails", r -> {
            JSONObject n = Store.byId("news", r.need("id")), u = n == null ? null : Store.byId("users", n.get("memberId"));
            if (u == null) return fail("this post has been deleted");
            JSONObject news = (JSONObject) n.clone();
            news.remove("memberId");
            news.put("sysMember", obj("id", u.get("id"), "headImage", u.get("headImage"), "nickName", u.get("nickName")));
            news.put("commentNum", String.valueOf(Store.where("newsComments", "newsId", n.get("id")).size()));
            news.put("thumbsNum", String.valueOf(Store.where("newsLikes", "newsId", n.get("id")).size()));
            List<JSONObject> likers = new ArrayList<>();
            for (JSONObject l : Store.where("newsLikes", "newsId", n.get("id"))) {
                JSONObject liker = Store.byId("users", l.get("memberId"));
                if (liker != null) likers.add(obj("sysType", liker.get("sysType"), "memberId", liker.get("id"), "DZHeadImage", liker.get("headImage")));
            }
            return ok(obj("memberNews", news, "DZ", myLike(n, r.str("memberId")), "DZList", likers, "comment", comments(n), "sysType", u.get("sysType")));
        });
        s.on("hwjMemberNews/like", r -> {
            String me = member(r, "memberId"), id = r.need("newsId");
            if (Store.byId("news", id) == null) return fail("this post has been deleted");
            JSONObject like = Store.first("newsLikes", "newsId", id, "memberId", me);
            if (like == null) like = Store.insert("newsLikes", obj("newsId", id, "memberId", me));
            return ok(like.getString("id"));
        });
        s.on("hwjMemberNews/removeLike", r -> Store.delete("newsLikes", "id", r.need("id")) > 0 ? okMsg("removed") : fail("you have not liked this post"));
        s.on("hwjMemberNews/comments", r -> {
            String me = member(r, "memberId"), id = r.need("newsId"), parent = r.str("parentCommentId"), content = r.str("content").trim();
            if (Store.byId("news", id) == null) return fail("this post has been deleted");
            if (content.isEmpty()) return fail("please write something");
            if (!parent.isEmpty() && Store.first("newsComments", "id", parent, "newsId", id) == null) return fail("that comment has been deleted");
            return ok(Store.insert("newsComments", obj("newsId", id, "memberId", me, "parentId", parent, "content", content, "createDate", now())).getString("id"));
        });
        s.on("hwjMemberNews/deleteComment", r -> Store.delete("newsComments", "id", r.need("id")) > 0 ? okMsg("deleted") : fail("this comment has been deleted"));
        s.on("hwjMemberNews/deleteMemberNwes", r -> {
            String id = r.need("id");
            if (Store.delete("news", "id", id) == 0) return fail("this post has been deleted");
            Store.delete("newsLikes", "newsId", id);
            Store.delete("newsComments", "newsId", id);
            return okMsg("deleted");
        });
    }

    /** The logged-in member named by the parameter (fails when absent). */
    private static String member(Req r, String key) {
        String me = r.str(key);
        if (me.isEmpty()) throw new StubServer.Fail("please log in first");
        return me;
    }

    private static double points(String member) {
        JSONObject row = Store.first("points", "memberId", member);
        return row == null ? 0 : row.getDoubleValue("point");
    }

    private static double cost() {
        return Store.table("lotterySettings").get(0).getDoubleValue("lotteryPoint");
    }

    private static String today() {
        return LocalDate.now().format(DAY);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static List<JSONObject> questions(String test) {
        List<JSONObject> q = Store.where("questions", "testId", test);
        q.sort(Comparator.comparingInt(o -> o.getIntValue("sortNo")));
        return q;
    }

    /** Feed rows (FriendCircleList) of the posts kept by the filter, newest first, as seen by the viewer. */
    private static List<JSONObject> feed(String viewer, java.util.function.Predicate<JSONObject> keep) {
        List<JSONObject> posts = Store.table("news").stream().filter(keep).collect(Collectors.toList());
        posts.sort(Comparator.comparing((JSONObject o) -> o.getString("createDate")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : posts) {
            JSONObject u = Store.byId("users", n.get("memberId"));
            if (u == null) continue;
            out.add(obj("newsId", n.get("id"), "memberId", u.get("id"), "head_image", u.get("headImage"), "nick_name", u.get("nickName"),
                    "sysType", u.get("sysType"), "create_date", stamp(n.getString("createDate")), "title", n.get("title"), "imgs_url", n.get("imgsUrl"),
                    "video_url", n.get("videoUrl"), "video_Image_url", n.get("videoImageUrl"), "imageWidth", n.get("imageWidth"),
                    "imageHeight", n.get("imageHeight"), "thumbs_num", String.valueOf(Store.where("newsLikes", "newsId", n.get("id")).size()),
                    "comment_num", String.valueOf(Store.where("newsComments", "newsId", n.get("id")).size()),
                    "DZ", myLike(n, viewer), "comment", comments(n)));
        }
        return out;
    }

    /** [{id}] of the viewer's like of the post, or []. */
    private static List<JSONObject> myLike(JSONObject news, String viewer) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject like = viewer.isEmpty() ? null : Store.first("newsLikes", "newsId", news.get("id"), "memberId", viewer);
        if (like != null) out.add(obj("id", like.get("id")));
        return out;
    }

    /** The post's comments (FriendCircleTalkList), oldest first; a reply names the author of the comment it answers. */
    private static List<JSONObject> comments(JSONObject news) {
        List<JSONObject> rows = Store.where("newsComments", "newsId", news.get("id"));
        rows.sort(Comparator.comparing(o -> o.getString("createDate")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows) {
            JSONObject from = Store.byId("users", c.get("memberId")), parent = Store.byId("newsComments", c.get("parentId"));
            JSONObject to = parent == null ? null : Store.byId("users", parent.get("memberId"));
            out.add(obj("id", c.get("id"), "from_user_id", c.get("memberId"), "from_user_name", from == null ? "" : from.get("nickName"),
                    "to_user_id", to == null ? "" : to.get("id"), "to_user_name", to == null ? "" : to.get("nickName"),
                    "content", c.get("content"), "parent_id", c.getString("parentId") == null ? "" : c.get("parentId")));
        }
        return out;
    }

    private static long stamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
