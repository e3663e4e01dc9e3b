/*
 * Registers StubServer handlers for appointments, gold-leaf payments, coupons, top-ups, payout
 * accounts and teacher open hours over Store tables. A payment checks bought() against purchases
 * and may subtract a coupon that usable() accepts. It then calls spend(), which throws
 * StubServer.Fail on a short balance before any purchase row is written. Appointment state is read
 * through status(), where a missing value counts as "2", and listing a member's appointments turns
 * past ones still awaiting the teacher into "3". num() turns text that will not parse into 0, and
 * fmt() drops the decimals from whole values.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static backend.AccountEndpoints.user;
import static backend.StubServer.fail;
import static backend.StubServer.obj;
import static backend.StubServer.ok;
import static backend.StubServer.okMsg;
import static backend.StubServer.page;

/**
 * Endpoints of the orders, payment, coupons, wallet.
 * Tables: appointments {memberId = student, teacherId, courseId, wareId, appointDate, appointStatus -1 awaiting the teacher /
 * 0 confirmed / 1 in class / 2 ended / 3 cancelled (none: 2), stu_status "0" until the student confirms the class ended (stuEnd, in LiveEndpoints)};
 * purchases {memberId, type 0 course / 1 courseware / 3 live / 4 video, dataId}; coupons {teacherId ("" = any), type "" any /
 * "1" lessons / "2" courseware, amount, orderAmount, startTime, endTime, num (none = unlimited), description} + memberCoupons
 * {memberId, couponId, usedDate}; rechargeRules, withdrawRatio, rechargeOrders, accounts {memberId, type 1-3, name, account},
 * banks, bankCards {memberId, bankId, cardNo ...}, withdrawals; teacherHours {teacherId, start_time} (open hours, every day).
 * Seed dates may be relative ("+26h", "-3d"): they become absolute when first read.
 */
public class OrderEndpoints {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] LESSONS = {"courses", "coursewares", null, null, "videoCourses"};

    static void register(StubServer s) {
        s.on("appCommon/levelList", r -> ok(Store.table("levels")));

        // ---- appointments ----
        s.on("hwjMemberAppoint/add", r -> {
            JSONObject me = user(r.need("hwjSysMemberId")), c = Store.need("courses", r.need("hwjSysCourseId"), "lesson not found");
            if (!bought(me.getString("id"), "0", c.getString("id"))) return fail("please buy the lesson first");
            LocalDateTime when = parse(r.need("appointDate"));
            if (when == null || !when.isAfter(LocalDateTime.now())) return fail("please choose a time in the future");
            String teacher = c.getString("createFrom");
            for (JSONObject a : Store.where("appointments", "teacherId", teacher, "appointDate", TIME.format(when)))
                if (!status(a).equals("3")) return fail("the teacher is already booked at that time");
            Store.insert("appointments", obj("memberId", me.get("id"), "teacherId", teacher, "courseId", c.get("id"),
                    "wareId", r.str("corseWareId"), "languageId", r.str("hwjSysLanguageId"), "memberLevel", r.str("memberLevel"),
                    "appointDate", TIME.format(when), "appointStatus", "-1"));
            return okMsg("booked, waiting for the teacher to confirm");
        });
        s.on("hwjMemberAppoint/myAppointmentNow", r -> appointments(r, "-1", "0", "1"));
        s.on("hwjMemberAppoint/myAppointment", r -> appointments(r, "2", "3"));
        s.on("hwjMemberAppoint/cancelAppoint", r -> {
            JSONObject a = appointment(r.need("id"));
            if (!status(a).equals("-1")) return fail("only a booking awaiting confirmation can be cancelled");
            a.put("appointStatus", "3");
            return okMsg("booking cancelled");
        });
        s.on("appTencentChat/stuIntoLiveRoom", r -> {
            JSONObject a = appointment(r.need("appointId"));
            if (!a.getString("memberId").equals(r.str("loginId"))) return fail("this is not your booking");
            if (!status(a).equals("0") && !status(a).equals("1")) return fail("the class is not open");
            JSONObject t = user(a.getString("teacherId")), c = lesson(0, a.getString("courseId"));
            return ok(obj("memberId", t.get("id"), "nickName", t.get("nickName"), "headImage", t.get("headImage"),
                    "live", obj("name", c == null ? "" : c.get("name"), "roomId", Integer.parseInt(t.getString("roomId")),
                            "miaoshu", c == null ? "" : c.get("descInfo"), "teacherId", t.get("id"))));
        });
        s.on("hwjMemberAppoint/myCourse", r -> myLessons(r, 0));
        s.on("hwjMemberAppoint/myCourseWare", r -> myLessons(r, 1));

        // ---- paying with gold leaves ----
        s.on("hwjMemberAppoint/payCourseOrCourseWare", r -> {
            String me = r.need("memberId"), type = r.need("type");
            JSONObject l = lesson(r.num("type", -1), r.need("id"));
            if (l == null) return fail("lesson not found");
            if (bought(me, type, l.getString("id"))) return fail("you have already bought this lesson");
            double price = num(l.getString("price"));
            JSONObject held = null;
            if (!r.str("couponId").isEmpty()) {
                held = Store.first("memberCoupons", "memberId", me, "couponId", r.str("couponId"));
                if (held == null || !usable(held, l, LESSONS[r.num("type", 0)])) return fail("this coupon cannot be used here");
                price = Math.max(0, price - num(Store.byId("coupons", held.get("couponId")).getString("amount")));
            }
            spend(me, price);
            if (held != null) held.put("usedDate", LocalDate.now().toString());
            Store.insert("purchases", obj("memberId", me, "type", type, "dataId", l.get("id")));
            return okMsg("paid");
        });
        s.on("appTencentChat/intoLiveBuy", r -> {
            String me = r.need("loginId");
            JSONObject l = Store.need("liveRooms", r.need("liveId"), "live room not found");
            if (bought(me, "3", l.getString("id"))) return fail("you have already bought this live");
            spend(me, num(l.getString("price")));
            Store.insert("purchases", obj("memberId", me, "type", "3", "dataId", l.get("id")));
            return okMsg("paid");
        });

        // ---- coupons ----
        s.on("hwjSysMemberCoupon/useCoupon", r -> {
            String me = r.str("loginId"), id = r.need("courseId");
            List<JSONObject> out = new ArrayList<>();
            for (int t : new int[]{0, 1, 4}) {
                JSONObject l = lesson(t, id);
                if (l == null) continue;
                for (JSONObject h : Store.where("memberCoupons", "memberId", me))
                    if (usable(h, l, LESSONS[t])) out.add(coupon(Store.byId("coupons", h.get("couponId")), me));
                break;
            }
            return ok(out);
        });
        s.on("hwjSysMemberCoupon/myCouponY", r -> myCoupons(r, true));
        s.on("hwjSysMemberCoupon/myCouponN", r -> myCoupons(r, false));
        s.on("hwjSysMemberCoupon/myCouponDetails", r -> {
            JSONObject c = coupon(r.need("id")), o = coupon(c, r.str("loginId"));
            o.put("description", c.get("description"));
            o.put("remarks", c.get("description"));
            o.put("num", c.getString("num") == null ? "∞" : c.get("num"));
            return ok(o);
        });
        s.on("hwjSysMemberCoupon/getCoupon", r -> {
            String me = r.str("loginId");
            if (me.isEmpty()) return fail("please log in first");
            JSONObject c = coupon(r.need("id"));
            if (Store.first("memberCoupons", "memberId", me, "couponId", c.get("id")) != null) return fail("you already have this coupon");
            if (LocalDate.now().toString().compareTo(c.getString("endTime")) > 0) return fail("the coupon has expired");
            if (c.getString("num") != null) {
                if (num(c.getString("num")) <= 0) return fail("all coupons have been given out");
                c.put("num", String.valueOf((int) num(c.getString("num")) - 1));
            }
            Store.insert("memberCoupons", obj("memberId", me, "couponId", c.get("id")));
            return okMsg("coupon received");
        });
        s.on("hwjSysMemberCoupon/addCoupon", r -> {
            JSONObject t = user(r.need("loginId"));
            if (!"1".equals(t.getString("sysType"))) return fail("only teachers can publish coupons");
            double amount = num(r.need("amount")), order = num(r.need("orderAmount"));
            if (amount <= 0 || order > 0 && order < amount || num(r.need("num")) <= 0) return fail("invalid coupon");
            Store.insert("coupons", obj("teacherId", t.get("id"), "name", r.need("name"), "type", r.str("type"), "amount", r.str("amount"),
                    "orderAmount", r.str("orderAmount"), "num", r.str("num"), "startTime", LocalDate.now().toString(),
                    "endTime", r.need("validityDate"), "description", ""));
            return okMsg("coupon published");
        });
        s.on("hwjSysMemberCoupon/deleteCoupon", r -> {
            int n = 0;
            for (String id : r.need("ids").split(",")) n += Store.delete("coupons", "id", id);
            return n == 0 ? fail("no such coupon") : okMsg("deleted");
        });

        // ---- top up, wallet, payout accounts ----
        s.on("appCommon/getHwjRechargeRule", r -> ok(Store.table("rechargeRules")));
        s.on("hwjSysConsumerDetails/voucher_center", r -> {
            JSONObject me = user(r.need("id"));
            double sum = num(r.need("sum"));
            if (sum <= 0) return fail("invalid amount");
            double scale = 0;
            for (JSONObject rule : Store.table("rechargeRules"))
                if (sum >= num(rule.getString("beginMoney")) && sum <= num(rule.getString("endMoney"))) { scale = num(rule.getString("rechargeScale")); break; }
            String no = "TU" + System.currentTimeMillis() % 1000000000L + Store.table("rechargeOrders").size();
            Store.insert("rechargeOrders", obj("orderNum", no, "memberId", me.get("id"), "price", fmt(sum), "goldLeaf", fmt(sum * scale),
                    "name", r.str("name"), "paid", "0"));
            return ok(obj("orderNum", no, "price", fmt(sum), "ali_notify_url", "http://backend.example/notify/ali",
                    "wx_notify_url", "http://backend.example/notify/wx"));
        });
        s.on("hwjMemberAccount/getwithdrawdepositRatio", r -> ok(ratio()));
        s.on("hwjMemberAccount/list", r -> ok(Store.where("accounts", "memberId", r.need("memberId"), "type", r.need("type"))));
        s.on("hwjMemberAccount/addPayAccount", r -> {
            String me = user(r.need("memberId")).getString("id"), type = r.need("type");
            if (!Arrays.asList("1", "2", "3").contains(type)) return fail("unknown account type");
            JSONObject a = Store.first("accounts", "memberId", me, "type", type);
            if (a == null) a = Store.insert("accounts", obj("memberId", me, "type", type));
            a.put("name", r.need("name"));
            a.put("account", r.need("account"));
            return okMsg("account bound");
        });
        s.on("hwjMemberAccount/withdraw_deposit", r -> {
            String me = r.need("memberId"), type = r.need("type"), id = r.need("id");
            double money = num(r.need("money"));
            if (money <= 0) return fail("invalid amount");
            boolean mine = "4".equals(type) ? Store.first("bankCards", "id", id, "memberId", me) != null
                    : Store.first("accounts", "id", id, "memberId", me, "type", type) != null;
            if (!mine) return fail("account not found");
            double leaves = Math.ceil(money / num(ratio()) * 100) / 100;
            spend(me, leaves);
            Store.insert("withdrawals", obj("memberId", me, "type", type, "accountId", id, "money", fmt(money), "goldLeaf", fmt(leaves)));
            return okMsg("withdrawal submitted");
        });
        s.on("hwjSysBank/bankList", r -> ok(Store.table("banks")));
        s.on("hwjSysBank/myBankCard", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : Store.where("bankCards", "memberId", r.need("memberId"))) {
                JSONObject b = Store.byId("banks", c.get("bankId"));
                out.add(obj("cardId", c.get("id"), "bankId", c.get("bankId"), "cardNo", c.get("cardNo"), "bankName", b == null ? "" : b.get("bankName")));
            }
            return ok(out);
        });
        s.on("hwjSysBank/addBankCard", r -> {
            String me = user(r.need("memberId")).getString("id"), no = r.need("cardNo");
            if (Store.byId("banks", r.need("bankId")) == null) return fail("unknown bank");
            if (!no.matches("\\d{16,19}")) return fail("invalid card number");
            if (Store.first("bankCards", "cardNo", no) != null) return fail("this card is already bound");
            Store.insert("bankCards", obj("memberId", me, "bankId", r.str("bankId"), "cardNo", no, "trueName", r.need("trueName"),
                    "idCardNo", r.str("idCardNo"), "telphone", r.need("telphone")));
            return okMsg("bank card added");
        });

        // ---- booking a teacher's open hours (teacher side, OrderTeacherActivity) ----
        s.on("teacherCommon/getTimesManage", r -> {
            String t = r.need("id"), day = r.need("time");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject h : Store.where("teacherHours", "teacherId", t)) {
                String at = day + " " + h.getString("start_time") + ":00";
                boolean taken = Store.where("appointments", "teacherId", t, "appointDate", at).stream().anyMatch(a -> !status(a).equals("3"));
                out.add(obj("id", h.get("id") + "@" + day, "start_time", h.get("start_time"), "is_opened", "1", "is_ordered", taken ? "1" : "0", "type", "1"));
            }
            return ok(out);
        });
        s.on("teacherCommon/addAppointmentNow", r -> {
            String t = r.need("teacherId"), me = user(r.need("studentId")).getString("id"), c = r.need("courseId");
            List<String> times = new ArrayList<>();
            for (String id : r.need("timesManageIds").split(",")) {
                String[] p = id.split("@");
                JSONObject h = p.length == 2 ? Store.first("teacherHours", "id", p[0], "teacherId", t) : null;
                if (h == null) return fail("unknown time");
                String at = p[1] + " " + h.getString("start_time") + ":00";
                if (Store.where("appointments", "teacherId", t, "appointDate", at).stream().anyMatch(a -> !status(a).equals("3")))
                    return fail("the time is already booked");
                times.add(at);
            }
            for (String at : times)
                Store.insert("appointments", obj("memberId", me, "teacherId", t, "courseId", c, "appointDate", at, "appointStatus", "-1"));
            return okMsg("booked");
        });
    }

    /** Spends gold leaves of the member; refuses when the balance is short. */
    public static void spend(String memberId, double leaves) {
        JSONObject u = user(memberId);
        double balance = num(u.getString("goldLeaf"));
        if (leaves > balance) throw new StubServer.Fail("not enough gold leaves");
        u.put("goldLeaf", fmt(balance - leaves));
    }

    // ---- appointments ----

    /** data[0] = {total, list} of the member's appointments in the given states (unconfirmed ones lapse at their time). */
    private static JSONObject appointments(Req r, String... states) {
        String now = TIME.format(LocalDateTime.now());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Store.where("appointments", "memberId", r.need("id"))) {
            LocalDateTime at = at(a, "appointDate");
            if (status(a).equals("-1") && at != null && !at.isAfter(LocalDateTime.now())) a.put("appointStatus", "3");
            if (!Arrays.asList(states).contains(status(a))) continue;
            JSONObject c = lesson(0, a.getString("courseId")), t = Store.byId("users", a.get("teacherId"));
            out.add(obj("appointId", a.get("id"), "appoint_status", status(a), "appointDate", a.get("appointDate"),
                    "img1", c == null ? "" : c.get("img1"), "courseName", c == null ? "" : c.get("name"),
                    "desc_info", c == null ? "" : c.get("descInfo"), "price", c == null ? "0" : c.get("price"),
                    "times", c == null ? "" : c.get("times"), "teacherId", a.get("teacherId"),
                    "teacherName", t == null ? "" : t.get("nickName"), "teacherType", t == null ? "" : t.get("sysType"),
                    "system_time", now, "end_time", a.get("appointDate")));
        }
        out.sort(Comparator.comparing(o -> String.valueOf(o.get("appointDate"))));
        return ok(obj("total", out.size(), "list", out));
    }

    /** The member's booked lessons (kind 0) or their coursewares (kind 1) in state queryType: 0 not finished, 1 to rate, 2 rated. */
    private static JSONObject myLessons(Req r, int kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Store.where("appointments", "memberId", r.need("memberId"))) {
            String st = status(a), q;
            if (st.equals("3")) continue;
            if (!st.equals("2") || "0".equals(a.getString("stu_status"))) q = "0";
            else q = Store.first("evaluations", "appointId", a.get("id")) == null ? "1" : "2";
            JSONObject l = lesson(kind, a.getString(kind == 0 ? "courseId" : "wareId"));
            if (l == null || !q.equals(r.str("queryType"))) continue;
            JSONObject o = obj("id", a.get("id"), "name", l.get("name"), "descInfo", l.get("descInfo"), "img1", l.get("img1"),
                    "price", l.get("price"), "times", l.get("times"), kind == 0 ? "courseId" : "coursewareId", l.get("id"),
                    "hwjMemberAppointId", a.get("id"), "queryType", q, "stu_status", a.get("stu_status"));
            out.add(o);
        }
        return ok(page(r, out));
    }

    private static JSONObject appointment(String id) {
        return Store.need("appointments", id, "booking not found");
    }

    private static String status(JSONObject a) {
        return a.getString("appointStatus") == null ? "2" : a.getString("appointStatus");
    }

    /** The time of the row's field; a relative seed value ("+26h", "-3d") is fixed to now plus that first. */
    private static LocalDateTime at(JSONObject row, String key) {
        String v = row.getString(key);
        if (v != null && v.matches("[+-]\\d+[hd]")) {
            long n = Long.parseLong(v.substring(0, v.length() - 1));
            LocalDateTime t = LocalDateTime.now().withNano(0);
            row.put(key, TIME.format(v.endsWith("h") ? t.plusHours(n) : t.plusDays(n)));
        }
        return parse(row.getString(key));
    }

    private static LocalDateTime parse(String s) {
        try {
            return LocalDateTime.parse(s, TIME);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- lessons, coupons, money ----

    private static JSONObject lesson(int type, String id) {
        return type < 0 || type >= LESSONS.length || LESSONS[type] == null || id == null ? null : Store.byId(LESSONS[type], id);
    }

    /** Whether the member bought the lesson (type 0 course / 1 courseware / 3 live / 4 video). */
    static boolean bought(String me, String type, String id) {
        return Store.first("purchases", "memberId", me, "type", type, "dataId", id) != null;
    }

    private static JSONObject coupon(String id) {
        return Store.need("coupons", id, "coupon not found");
    }

    /** A coupon as UserCouponList / CouponDetails read it. */
    private static JSONObject coupon(JSONObject c, String me) {
        JSONObject t = c.getString("teacherId") == null ? null : Store.byId("users", c.get("teacherId"));
        return obj("couponId", c.get("id"), "name", c.get("name"), "type", c.get("type"), "amount", c.get("amount"),
                "orderAmount", c.get("orderAmount"), "startTime", c.get("startTime"), "endTime", c.get("endTime"),
                "user", t == null ? "" : t.get("nickName"),
                "isHave", Store.first("memberCoupons", "memberId", me, "couponId", c.get("id")) == null ? "0" : "1");
    }

    /** A held coupon can pay for lesson l of table: unused, valid today, of the lesson's teacher and kind, order amount reached. */
    private static boolean usable(JSONObject held, JSONObject l, String table) {
        JSONObject c = Store.byId("coupons", held.get("couponId"));
        if (c == null || held.getString("usedDate") != null || !valid(c)) return false;
        String teacher = c.getString("teacherId"), type = c.getString("type") == null ? "" : c.getString("type");
        String by = l.getString(table.equals("courses") ? "createFrom" : table.equals("coursewares") ? "wareBy" : "teacherId");
        return (teacher == null || teacher.isEmpty() || teacher.equals(by)) && num(c.getString("orderAmount")) <= num(l.getString("price"))
                && (type.isEmpty() || type.equals(table.equals("coursewares") ? "2" : "1"));
    }

    private static boolean valid(JSONObject c) {
        String today = LocalDate.now().toString();
        return today.compareTo(c.getString("startTime")) >= 0 && today.compareTo(c.getString("endTime")) <= 0;
    }

    /** The member's coupons: usable (unused and not expired) or not. */
    private static JSONObject myCoupons(Req r, boolean usable) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : Store.where("memberCoupons", "memberId", r.need("id"))) {
            JSONObject c = Store.byId("coupons", h.get("couponId"));
            if (c != null && usable == (h.getString("usedDate") == null && LocalDate.now().toString().compareTo(c.getString("endTime")) <= 0))
                out.add(coupon(c, r.str("id")));
        }
        return ok(out);
    }

    /** Money per gold leaf when withdrawing. */
    private static String ratio() {
        JSONObject w = Store.first("withdrawRatio");
        return w == null ? "0" : w.getString("ratio");
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.2f", d);
    }
}
