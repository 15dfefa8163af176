/*
 * Registers the club routes on the shared BackendServer, keeping clubs in the corporation
 * collection and join applications in cormember, linked by corporationId and memberId. A new club
 * starts with corporationStatus "0"; only clubs with status "1" are listed or can be joined, and
 * editing a club whose status is "2" sets it back to "0". memberNum is counted from passed
 * cormember rows onto a copy of the club at each request. getMyCors instead writes applicantNum,
 * the pending count, onto the stored club itself. Reviews take comma-separated ids and change
 * nothing unless every one of them is still pending.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static backend.BackendServer.*;

/**
 * Backend stand-in, clubs (corporation): list of approved clubs, founding and editing a club, the member's clubs,
 * applications to join (cormember, status "0" pending, "1" passed, "2" refused) and their review by the founder.
 */
final class ClubApi {
    private static final String[] FIELDS = {"corName", "corType", "corAddress", "activityScope", "corContact", "corTelephone",
            "corIntroduction", "recruitRequirement", "recruitFlag", "recruitNum"};

    static void register(BackendServer s) {
        // type "02" puts the clubs with the most members first, any other the newest first.
        s.route("corporation_list", r -> {
            List<JSONObject> clubs = s.where("corporation", "corporationStatus", "1")
                    .filter(c -> like(r.param("corName"), c.getString("corName")) && eq(r.param("corType"), c.getString("corType")))
                    .map(c -> withMembers(s, c)).collect(Collectors.toList());
            Collections.reverse(clubs);
            if ("02".equals(r.param("type"))) {
                clubs.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("memberNum")).reversed());
            }
            return page(r, clubs.stream(), "list");
        });
        s.route("corporation_detail", r -> {
            JSONObject c = s.find("corporation", r.param("id"));
            return c == null ? fail("社团不存在") : ok("corporation", withMembers(s, c));
        });
        s.route("corporation_apply", r -> {
            JSONObject m = s.member(r.param("corPerson.id"));
            if (m == null) {
                return fail("请先登录");
            }
            if (r.param("corName") == null || r.param("corName").isEmpty()) {
                return fail("请填写社团名称");
            }
            s.list("corporation").add(fill(r, new JSONObject().fluentPut("id", s.nextId()).fluentPut("corPersonId", m.getString("id"))
                    .fluentPut("corporationStatus", "0").fluentPut("praiseNum", "0").fluentPut("photo", s.img())));
            return ok().fluentPut("message", "申请已提交，等待审核");
        });
        s.route("corporation_update", r -> {
            JSONObject c = s.find("corporation", r.param("id"));
            if (c == null) {
                return fail("社团不存在");
            }
            if ("2".equals(fill(r, c).getString("corporationStatus"))) {
                c.put("corporationStatus", "0");
            }
            return ok().fluentPut("message", "修改成功");
        });
        s.route("corporation_getMyCors", r -> {
            if (s.member(r.param("id")) == null) {
                return fail("请先登录");
            }
            if ("join".equals(r.param("type"))) {
                // The clubs the member applied to, each with the application's status as its corporationStatus.
                List<JSONObject> joined = s.where("cormember", "memberId", r.param("id"))
                        .filter(x -> s.find("corporation", x.getString("corporationId")) != null)
                        .map(x -> copy(s.find("corporation", x.getString("corporationId"))).fluentPut("corporationStatus", x.getString("status")))
                        .collect(Collectors.toList());
                return joined.isEmpty() ? fail("您还没有加入社团") : ok("list", joined);
            }
            List<JSONObject> mine = s.where("corporation", "corPersonId", r.param("id")).collect(Collectors.toList());
            mine.forEach(c -> c.put("applicantNum", String.valueOf(s.where("cormember", "corporationId", c.getString("id"), "status", "0").count())));
            return mine.isEmpty() ? fail("您还没有创建社团") : ok("list", mine);
        });
        s.route("corporation_delete", r -> s.list("corporation").remove(s.find("corporation", r.param("id"))) ? ok() : fail("社团不存在"));
        s.route("cormember_apply", r -> {
            JSONObject m = s.member(r.param("member.id")), c = s.first("corporation", "id", r.param("corporation.id"), "corporationStatus", "1");
            if (m == null) {
                return fail("请先登录");
            }
            if (c == null) {
                return fail("社团不存在");
            }
            if ("0".equals(c.getString("recruitFlag")) || time(c.getString("endDate")).isBefore(LocalDateTime.now())) {
                return fail("该社团暂不招募");
            }
            // A pending or refused application is sent again in place; a member already in the club can't apply.
            JSONObject x = s.first("cormember", "memberId", m.getString("id"), "corporationId", c.getString("id"));
            if (x != null && "1".equals(x.getString("status"))) {
                return fail("您已是该社团成员");
            }
            if (x == null) {
                s.list("cormember").add(x = new JSONObject().fluentPut("id", s.nextId()).fluentPut("corporationId", c.getString("id"))
                        .fluentPut("memberId", m.getString("id")));
            }
            x.fluentPut("selfEvaluation", r.param("selfEvaluation")).fluentPut("freeTime", r.param("freeTime")).fluentPut("status", "0")
                    .fluentPut("createDate", now());
            return ok().fluentPut("message", "申请已提交");
        });
        s.route("cormember_getApplicantList", r -> {
            if (s.find("corporation", r.param("corId")) == null) {
                return fail("社团不存在");
            }
            return ok("list", s.where("cormember", "corporationId", r.param("corId"), "status", "0").map(x -> {
                JSONObject m = s.member(x.getString("memberId"));
                return new JSONObject().fluentPut("id", x.getString("id"))
                        .fluentPut("member", new JSONObject().fluentPut("name", nameOf(m)).fluentPut("portrait", m.getString("portrait")));
            }).collect(Collectors.toList()));
        });
        s.route("cormember_delete", r -> s.list("cormember").removeIf(x -> x.getString("memberId").equals(r.param("memberId"))
                && x.getString("corporationId").equals(r.param("corId"))) ? ok() : fail("申请不存在"));
        s.route("cormember_checkpass", r -> review(s, r, "1"));
        s.route("cormember_checkfail", r -> review(s, r, "2"));
        s.route("cormember_getApplicantInfo", r -> {
            JSONObject x = s.find("cormember", r.param("id"));
            return x == null ? fail("申请不存在") : ok("entity", copy(x).fluentPut("member", s.member(x.getString("memberId"))));
        });
    }

    /** A copy of the club with memberNum, the count of its passed applications. */
    private static JSONObject withMembers(BackendServer s, JSONObject c) {
        return copy(c).fluentPut("memberNum", String.valueOf(s.where("cormember", "corporationId", c.getString("id"), "status", "1").count()));
    }

    /** Copies the club form's fields that were sent; dates "y-M-d" become the club's date fields. */
    private static JSONObject fill(Req r, JSONObject c) {
        for (String f : FIELDS) {
            if (r.param(f) != null) {
                c.put(f, r.param(f));
            }
        }
        if (r.param("registrationTime") != null) {
            c.put("registrationTime", day(r.param("registrationTime")).toString());
        }
        if (r.param("startTime") != null) {
            c.put("startDate", day(r.param("startTime")) + " 00:00:00");
        }
        if (r.param("endTime") != null) {
            c.put("endDate", day(r.param("endTime")) + " 23:59:59");
        }
        if (r.file("icon") != null) {
            c.put("photo", r.file("icon"));
        }
        return c;
    }

    /** Passes or refuses the pending applications whose ids are sent comma-separated. */
    private static JSONObject review(BackendServer s, Req r, String status) {
        List<JSONObject> apps = csv(r.param("id")).stream().map(id -> s.first("cormember", "id", id, "status", "0")).collect(Collectors.toList());
        if (apps.isEmpty() || apps.contains(null)) {
            return fail("申请不存在或已处理");
        }
        apps.forEach(x -> x.put("status", status));
        return ok();
    }
}
