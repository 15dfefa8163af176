/*
 * Registers the culture routes on the shared BackendServer; most are plain reads or pages of a
 * seeded collection. A volunteer application first checks the login, the organisation and any
 * earlier application that was not refused. It then reads the birth date from characters 7 to 14
 * of idNumber and replaces any earlier row with a new one that holds all the request parameters.
 * Media detail adds one to the stored row's hits before returning it.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.BackendServer.*;

/**
 * Backend stand-in, culture: volunteer organisations and applications to them (auditStatus "0" pending, "1" passed,
 * "2" refused; a refused one may be sent again), nations,
 * heritage projects and persons with details, articles by category, media resources (training).
 */
final class CultureApi {
    static void register(BackendServer s) {
        s.route("volunteerOrg_list", r -> page(r, s.list("volunteerOrg").stream(), "list"));
        s.route("volunteerOrg_detail", r -> {
            JSONObject o = s.find("volunteerOrg", r.param("id"));
            return o == null ? fail("组织不存在") : ok("volunteerOrg", o);
        });
        s.route("volunter_nation_table", r -> ok("nation", s.list("nation")));
        s.route("volunter_apply", r -> {
            JSONObject m = s.member(r.param("memberId")), o = s.find("volunteerOrg", r.param("volunteerOrg.id"));
            if (m == null) {
                return fail("请先登录");
            }
            if (o == null) {
                return fail("组织不存在");
            }
            if (s.where("volunteer", "memberId", m.getString("id"), "orgId", o.getString("id")).anyMatch(v -> !"2".equals(v.getString("auditStatus")))) {
                return fail("您已申请加入该组织");
            }
            LocalDate birth;
            try {
                birth = LocalDate.parse(String.valueOf(r.param("idNumber")).substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                return fail("身份证号码不正确");
            }
            // Under 18 is refused at once; an organisation with autoAudit "1" passes the others at once, the rest wait.
            String audit = birth.plusYears(18).isAfter(LocalDate.now()) ? "2" : "1".equals(o.getString("autoAudit")) ? "1" : "0";
            s.list("volunteer").removeIf(v -> m.getString("id").equals(v.getString("memberId")) && o.getString("id").equals(v.getString("orgId")));
            s.list("volunteer").add(new JSONObject(new HashMap<>(r.params)).fluentPut("id", s.nextId()).fluentPut("orgId", o.getString("id"))
                    .fluentPut("memberId", m.getString("id")).fluentPut("auditStatus", audit).fluentPut("createDate", now()));
            return ok().fluentPut("message", "申请已提交，等待审核");
        });
        s.route("volunter_getMyOrgList", r -> {
            if (s.member(r.param("id")) == null) {
                return fail("请先登录");
            }
            List<JSONObject> rows = s.where("volunteer", "memberId", r.param("id")).map(v -> {
                JSONObject o = s.find("volunteerOrg", v.getString("orgId"));
                return new JSONObject().fluentPut("id", v.getString("id")).fluentPut("orgId", o.getString("id")).fluentPut("name", o.getString("name"))
                        .fluentPut("photo", o.getString("photo")).fluentPut("auditStatus", v.getString("auditStatus"));
            }).collect(Collectors.toList());
            return rows.isEmpty() ? fail("暂无申请记录") : ok("list", rows);
        });
        s.route("culture_projectdetail", r -> detail(s, "project", r.param("id")));
        s.route("culture_persondetail", r -> detail(s, "person", r.param("id")));
        s.route("mediaRes_detail", r -> {
            JSONObject m = s.find("media", r.param("id"));
            if (m != null) {
                m.put("hits", String.valueOf(m.getIntValue("hits") + 1));
            }
            return detail(s, "media", r.param("id"));
        });
        s.route("culture_projectlist", r -> page(r, s.list("project").stream(), "data"));
        s.route("culture_personlist", r -> page(r, s.list("person").stream(), "data"));
        s.route("article_list", r -> page(r, s.list("article").stream()
                .filter(a -> eq(r.param("categorID"), a.getString("categorID")) && like(r.param("title"), a.getString("title")))
                .sorted(Comparator.comparing((JSONObject a) -> a.getString("time")).reversed()), "data"));
        s.route("mediaRes_list", r -> {
            Stream<JSONObject> media = s.list("media").stream().filter(m -> like(r.param("resName"), m.getString("resName"))
                    && eq(r.param("resID"), m.getString("resID")) && eq(r.param("areaid"), m.getString("areaid")));
            if ("03".equals(r.param("type"))) {
                media = media.sorted(Comparator.comparingInt((JSONObject m) -> m.getIntValue("hits")).reversed());
            } else if ("04".equals(r.param("type"))) {
                media = media.sorted(Comparator.comparingDouble((JSONObject m) -> m.getDoubleValue("score")).reversed());
            }
            return page(r, media, "data");
        });
    }

    private static JSONObject detail(BackendServer s, String kind, String id) {
        JSONObject o = s.find(kind, id);
        return o == null ? fail("内容不存在") : ok("data", o);
    }
}
