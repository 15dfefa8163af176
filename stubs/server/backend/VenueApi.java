package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.BackendServer.*;

/**
 * Backend stand-in, venue area: venue lists and filters, a venue's detail, bookable days and free slots, bookings
 * (collection venueOrder), the member's bookings, and cancelling or deleting a booking of "my records".
 */
final class VenueApi {
    static void register(BackendServer s) {
        s.route("venue_list", r -> page(r, s.list("venue").stream().filter(v -> like(r.param("venueName"), v.getString("venueName"))
                && (!"05".equals(r.param("type")) || "1".equals(v.getString("hot"))) && eq(r.param("areaid"), v.getString("areaid"))
                && eq(r.param("venueType"), v.getString("venueType")) && eq(r.param("venueAuditorium"), v.getString("venueAuditorium"))
                && csv(v.getString("deviceType")).containsAll(csv(r.param("device")))), "data"));
        s.route("venue_getVenueList", r -> ok("data", s.where("venue", "hot", "1")
                .map(v -> new JSONObject().fluentPut("id", v.getString("id")).fluentPut("venueName", v.getString("venueName")))
                .collect(Collectors.toList())));
        s.route("venue_detail", r -> {
            JSONObject v = s.find("venue", r.param("id"));
            return v == null ? fail("场馆不存在") : ok("data", v);
        });
        s.route("venue_day", r -> {
            JSONObject v = s.find("venue", r.param("venueID"));
            String refused = v == null ? "场馆不存在" : refusal(v, day(r.param("orderDate")));
            return refused != null ? fail(refused) : free(s, v, r.param("orderDate")).isEmpty() ? fail("当天已约满") : ok();
        });
        s.route("venue_timeList", r -> {
            JSONObject v = s.find("venue", r.param("id"));
            List<String> free = v == null ? List.of() : free(s, v, r.param("myDate"));
            return free.isEmpty() ? fail("当天没有空闲时段") : ok("data", free);
        });
        s.route("venue_saveOrder", r -> {
            JSONObject v = s.find("venue", r.param("venueID"));
            if (s.member(r.param("memberID")) == null) {
                return fail("请先登录");
            }
            if (v == null || refusal(v, day(r.param("orderDate"))) != null) {
                return fail("此场馆在此日期不可预约");
            }
            List<String> slots = csv(r.param("orderTime"));
            if (slots.isEmpty() || !free(s, v, r.param("orderDate")).containsAll(slots)) {
                return fail("所选时段已被预约");
            }
            if (!r.param("orderNum").matches("[1-9]\\d*")) {
                return fail("请填写正确的人数");
            }
            String id = s.nextId();
            JSONObject cor = s.find("corporation", r.param("corporationID"));
            s.list("venueOrder").add(new JSONObject().fluentPut("id", id).fluentPut("code", "CG" + day(r.param("orderDate")).toString().replace("-", "") + id)
                    .fluentPut("venueID", v.getString("id")).fluentPut("memberID", r.param("memberID"))
                    .fluentPut("corporation", cor == null ? null : new JSONObject().fluentPut("id", cor.getString("id")).fluentPut("corName", cor.getString("corName")))
                    .fluentPut("orderPhone", r.param("orderPhone")).fluentPut("orderUse", r.param("orderUse")).fluentPut("orderNum", r.param("orderNum"))
                    .fluentPut("orderDate", day(r.param("orderDate")).toString()).fluentPut("orderTime", String.join(",", slots)).fluentPut("createDate", now()));
            return ok().fluentPut("message", "预约提交成功");
        });
        s.route("venue_myOrderList", r -> {
            boolean his = "His".equals(r.param("type"));
            Stream<JSONObject> rows = s.where("venueOrder", "memberID", r.param("memberID"))
                    .filter(o -> his == ended(s, o))
                    .sorted(Comparator.comparing((JSONObject o) -> o.getString("orderDate")))
                    .map(o -> {
                        JSONObject v = s.find("venue", o.getString("venueID"));
                        return copy(o).fluentPut("venueRes", new JSONObject().fluentPut("id", v.getString("id"))
                                .fluentPut("venueName", v.getString("venueName")).fluentPut("venueThumbnai", v.getString("venueThumbnai")));
                    });
            return page(r, rows, "data");
        });
        s.route("myOrder_cancel", r -> {
            JSONObject o = booking(s, r);
            if (o == null || ended(s, o)) {
                return fail("该预约不存在或已结束");
            }
            JSONObject a = s.find("activity", o.getString("activityID"));
            if (a != null) {
                a.put("standby", String.valueOf(a.getIntValue("standby") + o.getIntValue("ticketNum")));
                Matcher seat = Pattern.compile("(\\d+)排(\\d+)座").matcher(String.valueOf(o.getString("seatStr")));
                while (seat.find()) {
                    a.getJSONArray("sold").remove((Integer.parseInt(seat.group(1)) - 1) + "-" + (Integer.parseInt(seat.group(2)) - 1));
                }
            }
            s.list(a == null ? "venueOrder" : "activityOrder").remove(o);
            return ok().fluentPut("message", "预约已取消");
        });
        s.route("myOrder_delete", r -> {
            JSONObject o = booking(s, r);
            if (o == null || !ended(s, o)) {
                return fail("只能删除已结束的预约");
            }
            s.list(o.containsKey("activityID") ? "activityOrder" : "venueOrder").remove(o);
            return ok().fluentPut("message", "记录已删除");
        });
    }

    /** The member's venue booking (orderID) or activity enrolment (enroID) named by the request. */
    private static JSONObject booking(BackendServer s, Req r) {
        return r.param("orderID") != null ? s.first("venueOrder", "id", r.param("orderID"), "memberID", r.param("memberID"))
                : s.first("activityOrder", "id", r.param("enroID"), "memberID", r.param("memberID"));
    }

    /** A venue booking ends with its day, an enrolment with its activity. */
    private static boolean ended(BackendServer s, JSONObject o) {
        JSONObject a = s.find("activity", o.getString("activityID"));
        return a != null ? time(a.getString("endTime")).isBefore(LocalDateTime.now()) : LocalDate.parse(o.getString("orderDate")).isBefore(LocalDate.now());
    }

    /** Why the venue takes no booking on this day (a day not after today, or a weekday it is closed), or null. */
    private static String refusal(JSONObject v, LocalDate d) {
        if (!d.isAfter(LocalDate.now())) {
            return "请选择今天以后的日期";
        }
        return csv(v.getString("closedDays")).contains(String.valueOf(d.getDayOfWeek().getValue())) ? "该日场馆闭馆" : null;
    }

    /** The venue's slots on this day that no booking holds yet. */
    private static List<String> free(BackendServer s, JSONObject v, String date) {
        String d = day(date).toString();
        List<String> taken = s.where("venueOrder", "venueID", v.getString("id"), "orderDate", d)
                .flatMap(o -> csv(o.getString("orderTime")).stream()).collect(Collectors.toList());
        return v.getJSONArray("slots").toJavaList(String.class).stream().filter(t -> !taken.contains(t)).collect(Collectors.toList());
    }
}
