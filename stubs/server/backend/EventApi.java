package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.BackendServer.*;

/**
 * Backend stand-in, activities: lists by type, time window and filters, details with the seat map, praise,
 * bookings (tickets, seats) and enrolments, works uploads and votes, comments, the member's orders and an activity's works.
 * The seat map (seatView) is an array of rows, each an array of {rowName, seatName, sold}; a booking names
 * its seats as "row-column" from 0, comma-separated.
 */
final class EventApi {
    static void register(BackendServer s) {
        s.route("activity_list", r -> page(r, activities(s, r, r.param("type")), "data"));
        s.route("activity_recommendList", r -> page(r, activities(s, r, "01"), "data"));
        s.route("activity_Details", r -> {
            JSONObject a = s.find("activity", r.param("id"));
            return a == null ? fail("活动不存在") : ok("data", a).fluentPut("seatView", seatView(a));
        });
        s.route("praise_isPraise", r -> s.first("praise", "memberID", r.param("memberID"), "resourceID", r.param("resourceID")) != null
                ? ok() : fail("未点赞"));
        s.route("activity_praiseAdd", r -> praise(s, r, true));
        s.route("activity_praiseDel", r -> praise(s, r, false));
        s.route("activity_save", r -> {
            JSONObject m = s.member(r.param("memberID")), a = s.find("activity", r.param("activityID"));
            if (m == null) {
                return fail("请先登录");
            }
            if (a == null) {
                return fail("活动不存在");
            }
            if (ended(a)) {
                return fail("活动已结束");
            }
            if (s.first("activityOrder", "memberID", m.getString("id"), "activityID", a.getString("id")) != null) {
                return fail("您已报名过该活动");
            }
            int n = r.intParam("ticketNum", 1), left = a.getIntValue("standby");
            if (left <= 0) {
                return fail("票已订完");
            }
            if (n < 1 || n > left) {
                return fail("余票不足");
            }
            if (n > a.getIntValue("ticketNum")) {
                return fail("此活动最多能预约" + a.getString("ticketNum") + "张票");
            }
            Set<String> seats = new LinkedHashSet<>();
            if ("1".equals(a.getString("seatFlag")) && r.param("ticketNum") != null) {
                seats.addAll(csv(r.param("seatView")));
                if (seats.size() != n) {
                    return fail("请选择" + n + "个座位");
                }
                for (String seat : seats) {
                    String[] rc = seat.split("-");
                    if (rc.length != 2 || Integer.parseInt(rc[0]) >= a.getIntValue("seatRows")
                            || Integer.parseInt(rc[1]) >= a.getIntValue("seatCols") || sold(a).contains(seat)) {
                        return fail("座位" + seat + "已被预订，请重新选座");
                    }
                }
                sold(a).addAll(seats);
            }
            a.put("standby", String.valueOf(left - n));
            JSONObject o = order(s, m, a).fluentPut("phone", r.param("phone")).fluentPut("ticketNum", String.valueOf(n))
                    .fluentPut("seatStr", seats.stream().map(x -> (Integer.parseInt(x.split("-")[0]) + 1) + "排"
                            + (Integer.parseInt(x.split("-")[1]) + 1) + "座").collect(Collectors.joining(",")));
            return ok("data", o.getString("id")).fluentPut("message", "预订成功");
        });
        s.route("activity_myupload", r -> {
            JSONObject m = s.member(r.param("memberID")), a = s.find("activity", r.param("activityID"));
            if (m == null) {
                return fail("请先登录");
            }
            if (a == null || ended(a)) {
                return fail("活动不存在或已结束");
            }
            List<String> urls = Stream.of("1st", "2nd", "3rd", "4th", "5th").map(r::file).filter(Objects::nonNull).collect(Collectors.toList());
            if (urls.isEmpty()) {
                return fail("请上传作品图片");
            }
            JSONObject o = s.first("activityOrder", "memberID", m.getString("id"), "activityID", a.getString("id"));
            (o == null ? order(s, m, a) : o).fluentPut("worksName", r.param("worksName")).fluentPut("worksDepict", r.param("worksDepict"))
                    .fluentPut("worksUrl", String.join(",", urls) + ",").putIfAbsent("voteNum", "0");
            return ok().fluentPut("message", "作品提交成功");
        });
        s.route("activity_vote", r -> {
            JSONObject m = s.member(r.param("memberID")), o = s.find("activityOrder", r.param("id"));
            if (m == null) {
                return fail("请先登录");
            }
            if (o == null || o.get("worksUrl") == null) {
                return fail("作品不存在");
            }
            if (s.first("vote", "memberID", m.getString("id"), "id", o.getString("id")) != null) {
                return fail("您已经投过票了");
            }
            s.list("vote").add(new JSONObject().fluentPut("memberID", m.getString("id")).fluentPut("id", o.getString("id")));
            o.put("voteNum", String.valueOf(o.getIntValue("voteNum") + 1));
            return ok("data", o.getString("voteNum")).fluentPut("message", "投票成功");
        });
        s.route("comment_save", r -> {
            JSONObject m = s.member(r.param("memberID"));
            if (m == null) {
                return fail("请先登录");
            }
            if (r.param("content") == null || r.param("content").trim().isEmpty()) {
                return fail("请输入评论内容");
            }
            s.list("comment").add(new JSONObject().fluentPut("id", s.nextId()).fluentPut("memberID", m.getString("id"))
                    .fluentPut("memberName", nameOf(m)).fluentPut("imgUrl", s.img()).fluentPut("resourceID", r.param("resourceID"))
                    .fluentPut("type", r.param("type")).fluentPut("content", r.param("content")).fluentPut("createDate", now()));
            return ok().fluentPut("message", "评论成功");
        });
        s.route("activity_myOrderList", r -> {
            Stream<JSONObject> orders;
            if (r.param("activityID") != null) {
                orders = s.where("activityOrder", "activityID", r.param("activityID")).filter(o -> o.get("worksUrl") != null);
            } else if (s.member(r.param("memberID")) == null) {
                return fail("请先登录");
            } else {
                String type = r.param("type");
                orders = s.where("activityOrder", "memberID", r.param("memberID")).filter(o -> {
                    JSONObject a = s.find("activity", o.getString("activityID"));
                    return eq(r.param("activityType"), a.getString("activityType")) && (type == null || type.equals("His") == ended(a));
                });
            }
            return page(r, orders.sorted(Comparator.comparing((JSONObject o) -> o.getString("createDate")).reversed()).map(o -> {
                JSONObject a = s.find("activity", o.getString("activityID")), m = s.member(o.getString("memberID"));
                return copy(o).fluentPut("activity", new JSONObject().fluentPut("id", a.getString("id")).fluentPut("name", a.getString("name"))
                        .fluentPut("imgUrl", a.getString("imgUrl"))).fluentPut("member", new JSONObject().fluentPut("id", m.getString("id"))
                        .fluentPut("name", nameOf(m)));
            }), "data");
        });
    }

    /**
     * Activities after the list filters (activityType, areaid, islimit, name) in the order of the list type: none = all,
     * latest start first; 01 default, 02 not started yet, 03 newest, 041 most booked, 04 most commented (all not ended);
     * 05 ended; 06-09 starting within 5, 5-10, 10-15, over 15 days.
     */
    private static Stream<JSONObject> activities(BackendServer s, Req r, String type) {
        Comparator<JSONObject> byStart = Comparator.comparing(a -> a.getString("startTime"));
        Stream<JSONObject> all = s.list("activity").stream().filter(a -> eq(r.param("activityType"), a.getString("activityType"))
                && eq(r.param("areaid"), a.getString("areaid")) && eq(r.param("islimit"), a.getString("islimit"))
                && like(r.param("name"), a.getString("name")));
        if (type == null || type.isEmpty()) {
            return all.sorted(byStart.reversed());
        }
        if (type.equals("05")) {
            return all.filter(EventApi::ended).sorted(byStart.reversed());
        }
        Stream<JSONObject> open = all.filter(a -> !ended(a));
        switch (type) {
            case "02":
                return open.filter(a -> time(a.getString("startTime")).isAfter(LocalDateTime.now())).sorted(byStart);
            case "03":
                return open.sorted(Comparator.comparing((JSONObject a) -> a.getString("createDate")).reversed());
            case "041":
                return open.sorted(Comparator.comparingInt((JSONObject a) -> a.getIntValue("auditorium") - a.getIntValue("standby")).reversed());
            case "04":
                return open.sorted(Comparator.comparingLong((JSONObject a) -> s.where("comment", "resourceID", a.getString("id")).count()).reversed());
            case "06":
            case "07":
            case "08":
            case "09":
                int n = Integer.parseInt(type), from = (n - 6) * 5;
                return open.filter(a -> {
                    long days = ChronoUnit.DAYS.between(LocalDate.now(), time(a.getString("startTime")).toLocalDate());
                    return (n == 6 || days > from) && (n == 9 || days <= from + 5);
                }).sorted(byStart);
            default:
                return open.sorted(byStart);
        }
    }

    private static boolean ended(JSONObject a) {
        return time(a.getString("endTime")).isBefore(LocalDateTime.now());
    }

    private static JSONObject order(BackendServer s, JSONObject m, JSONObject a) {
        JSONObject o = new JSONObject().fluentPut("id", s.nextId()).fluentPut("activityID", a.getString("id"))
                .fluentPut("memberID", m.getString("id")).fluentPut("createDate", now());
        s.list("activityOrder").add(o);
        return o;
    }

    private static List<Object> sold(JSONObject a) {
        if (a.getJSONArray("sold") == null) {
            a.put("sold", new JSONArray());
        }
        return a.getJSONArray("sold");
    }

    private static JSONArray seatView(JSONObject a) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < a.getIntValue("seatRows"); i++) {
            List<JSONObject> row = new ArrayList<>();
            for (int j = 0; j < a.getIntValue("seatCols"); j++) {
                row.add(new JSONObject().fluentPut("rowName", String.valueOf(i + 1)).fluentPut("seatName", String.valueOf(j + 1))
                        .fluentPut("sold", sold(a).contains(i + "-" + j)));
            }
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject praise(BackendServer s, Req r, boolean add) {
        JSONObject a = s.find("activity", r.param("id"));
        if (s.member(r.param("memberID")) == null) {
            return fail("请先登录");
        }
        if (a == null) {
            return fail("活动不存在");
        }
        JSONObject p = s.first("praise", "memberID", r.param("memberID"), "resourceID", a.getString("id"));
        if (add == (p != null)) {
            return fail(add ? "您已赞过" : "您还没有赞过");
        }
        if (add) {
            s.list("praise").add(new JSONObject().fluentPut("memberID", r.param("memberID")).fluentPut("resourceID", a.getString("id")));
        } else {
            s.list("praise").remove(p);
        }
        a.put("praiseNum", String.valueOf(a.getIntValue("praiseNum") + (add ? 1 : -1)));
        return ok("data", a.getString("praiseNum"));
    }
}
