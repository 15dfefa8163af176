package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import static backend.BackendServer.*;

/** Backend stand-in, home and user area: SMS codes, sign-up, logins, password reset, profile, real name, messages, follows,
 * live list, dictionaries, banners, collects, comments. */
final class HomeUserApi {
    /** Collectable kinds: collection, collect type, type label, name field, picture field. */
    private static final String[][] KINDS = {{"activity", "activity", "活动", "name", "imgUrl"},
            {"venue", "res_venue", "场馆", "venueName", "venueThumbnai"}, {"corporation", "corporation", "社团", "corName", "photo"},
            {"volunteerOrg", "volunteerOrg", "志愿组织", "name", "photo"}, {"media", "res_media", "文化培训", "resName", "thumbnail"}};

    static void register(BackendServer s) {
        s.route("sms", r -> {
            String phone = r.param("userName");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail("请输入正确的手机号").fluentPut("status", "2");
            }
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            s.list("smsCode").removeIf(c -> phone.equals(c.getString("id")));
            s.list("smsCode").add(new JSONObject().fluentPut("id", phone).fluentPut("code", code));
            // The code goes to the phone by SMS: kept in the store for the check, never in the reply.
            return ok().fluentPut("message", "验证码已发送");
        });
        s.route("register", r -> {
            String phone = r.param("userName");
            if (!checkCode(s, phone, r.param("authcode"))) {
                return fail("验证码错误");
            }
            if (s.first("member", "userName", phone) != null) {
                return fail("该手机号已注册");
            }
            if (r.param("password") == null || r.param("password").isEmpty()) {
                return fail("请输入密码");
            }
            String id = s.nextId();
            s.list("member").add(new JSONObject().fluentPut("id", id).fluentPut("userName", phone).fluentPut("telephone", phone)
                    .fluentPut("nickname", phone).fluentPut("grade", "1").fluentPut("auditStatus", "-1"));
            s.list("password").add(new JSONObject().fluentPut("id", id).fluentPut("password", r.param("password")));
            message(s, id, "注册成功", "欢迎加入，您的账号是" + phone + "。");
            return ok().fluentPut("message", "注册成功");
        });
        s.route("login", r -> {
            JSONObject m = s.first("member", "userName", r.param("userName"));
            JSONObject p = m == null ? null : s.find("password", m.getString("id"));
            return p != null && p.getString("password").equals(r.param("password")) ? ok("member", m) : fail("用户名或密码错误");
        });
        s.route("member_smslogin", r -> {
            if (!checkCode(s, r.param("userName"), r.param("authcode"))) {
                return fail("验证码错误");
            }
            JSONObject m = s.first("member", "userName", r.param("userName"));
            return m == null ? fail("该手机号未注册") : ok("member", m);
        });
        s.route("member_getInfo", r -> {
            JSONObject m = s.member(r.param("id"));
            return m == null ? fail("请先登录") : ok("member", m);
        });
        s.route("member_update", r -> {
            JSONObject m = s.member(r.param("id"));
            if (m == null) {
                return fail("请先登录");
            }
            JSONObject place = s.find("county", r.param("nativePlace.id"));
            if (r.param("nativePlace.id") != null && place == null) {
                return fail("籍贯不存在");
            }
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                m.put(e.getKey().equals("birthday") ? "birthdate" : e.getKey(), e.getKey().equals("birthday") ? day(e.getValue()).toString() : e.getValue());
            }
            if (place != null) {
                m.put("nativePlace", place);
            }
            if (r.file("portraits") != null) {
                m.put("portrait", r.file("portraits"));
            }
            return ok("member", m);
        });
        s.route("member_resetPwd", r -> {
            JSONObject m = s.first("member", "userName", r.param("userName"));
            if (m == null) {
                return fail("该手机号未注册");
            }
            if (r.param("password") == null || r.param("password").isEmpty()) {
                return fail("请输入新密码");
            }
            if (!checkCode(s, r.param("userName"), r.param("authcode"))) {
                return fail("验证码错误");
            }
            s.find("password", m.getString("id")).put("password", r.param("password"));
            message(s, m.getString("id"), "密码已修改", "您的登录密码已于" + now() + "修改。");
            return ok().fluentPut("message", "密码修改成功");
        });
        s.route("member_realname", r -> {
            JSONObject m = s.member(r.param("id"));
            if (m == null) {
                return fail("请先登录");
            }
            if (r.param("name") == null || r.param("cardno") == null || r.param("usefulBeginning") == null || r.param("usefulEnd") == null
                    || r.file("front") == null || r.file("back") == null) {
                return fail("请填写完整的实名信息");
            }
            m.fluentPut("name", r.param("name")).fluentPut("cardno", r.param("cardno"))
                    .fluentPut("usefulBeginning", r.param("usefulBeginning")).fluentPut("usefulEnd", r.param("usefulEnd"))
                    .fluentPut("photo", r.file("front") + "," + r.file("back")).put("auditStatus", "0");
            message(s, m.getString("id"), "实名认证申请已提交", r.param("name") + "，您的实名认证申请已提交，请等待审核。");
            return ok().fluentPut("message", "提交成功，等待审核");
        });
        s.route("message_list", r -> {
            if (s.member(r.param("memberId")) == null) {
                return fail("请先登录");
            }
            return ok("data", s.where("message", "memberId", r.param("memberId"))
                    .sorted(Comparator.comparing((JSONObject m) -> m.getIntValue("id")).reversed()).collect(Collectors.toList()));
        });
        s.route("message_detail", r -> {
            JSONObject m = s.find("message", r.param("id"));
            return m == null ? fail("消息不存在") : ok("data", m.fluentPut("readFlag", "已读"));
        });
        s.route("message_delete", r -> s.list("message").remove(s.find("message", r.param("id")))
                ? ok("id", r.param("id")).fluentPut("message", "删除成功") : fail("消息不存在"));
        s.route("attention_list", r -> {
            if (s.member(r.param("memberId")) == null) {
                return fail("请先登录");
            }
            return ok("data", s.where("cormember", "memberId", r.param("memberId")).filter(x -> !"2".equals(x.getString("status")))
                    .map(x -> s.find("corporation", x.getString("corporationId"))).filter(Objects::nonNull).collect(Collectors.toList()));
        });
        s.route("live_list", r -> ok("data", s.list("live").stream()
                .map(l -> copy(l).fluentPut("playUrl", s.baseUrl() + "live/" + l.getString("id") + ".m3u8")).collect(Collectors.toList())));
        s.route("member_native_place_table", r -> ok("county", s.list("county")));
        s.route("imgRes_list", r -> ok("ImgList", s.list("banner")));
        s.route("dict_list", r -> {
            JSONObject d = s.find("dict", r.param("type"));
            if (d == null) {
                return fail("字典不存在");
            }
            JSONObject data = copy(d);
            data.remove("id");
            return ok("data", data).fluentPut("areadata", new JSONObject().fluentPut("area", s.list("area")));
        });
        s.route("collect_isCollect", r -> collect(s, r.param("memberId"), r.param("resourceId")) != null ? ok() : fail("未收藏"));
        s.route("collect_collectActivity", r -> {
            if (s.member(r.param("memberId")) == null) {
                return fail("请先登录");
            }
            if (resource(s, r.param("id")) == null) {
                return fail("收藏的内容不存在");
            }
            if (collect(s, r.param("memberId"), r.param("id")) != null) {
                return fail("已收藏");
            }
            s.list("collect").add(new JSONObject().fluentPut("id", s.nextId()).fluentPut("memberId", r.param("memberId"))
                    .fluentPut("resourceId", r.param("id")));
            return ok().fluentPut("message", "收藏成功");
        });
        s.route("collect_getMyCollects", r -> {
            if (s.member(r.param("id")) == null) {
                return fail("请先登录");
            }
            List<JSONObject> rows = s.where("collect", "memberId", r.param("id")).map(c -> resource(s, c.getString("resourceId")))
                    .filter(Objects::nonNull).collect(Collectors.toList());
            return rows.isEmpty() ? fail("暂无收藏") : ok("collect", rows);
        });
        s.route("collect_delete", r -> {
            JSONObject c = collect(s, r.param("memberId"), r.param("resourceId"));
            if (c == null) {
                return fail("未收藏该内容");
            }
            s.list("collect").remove(c);
            return ok().fluentPut("message", "已取消收藏");
        });
        s.route("comment_list", r -> {
            if (r.param("resourceID") == null && r.param("memberID") == null) {
                return fail("请先登录");
            }
            return page(r, s.list("comment").stream()
                    .filter(c -> eq(r.param("resourceID"), c.getString("resourceID")) && eq(r.param("memberID"), c.getString("memberID")))
                    .sorted(Comparator.comparing((JSONObject c) -> c.getString("createDate")).reversed())
                    .map(c -> {
                        JSONObject res = resource(s, c.getString("resourceID"));
                        return copy(c).fluentPut("resourceName", res == null ? null : res.getString("name"));
                    }), "data");
        });
    }

    private static void message(BackendServer s, String memberId, String title, String content) {
        s.list("message").add(new JSONObject().fluentPut("id", s.nextId()).fluentPut("memberId", memberId).fluentPut("title", title)
                .fluentPut("content", content).fluentPut("createDate", now()).fluentPut("readFlag", "未读"));
    }

    /** True when code is the one last sent to phone; a code is used once. */
    private static boolean checkCode(BackendServer s, String phone, String code) {
        JSONObject c = s.first("smsCode", "id", phone, "code", code);
        return c != null && s.list("smsCode").remove(c);
    }

    private static JSONObject collect(BackendServer s, String memberId, String resourceId) {
        return s.first("collect", "memberId", memberId, "resourceId", resourceId);
    }

    /** The collectable with this id as a row of the member's collect list, or null. */
    private static JSONObject resource(BackendServer s, String id) {
        for (String[] k : KINDS) {
            JSONObject o = s.find(k[0], id);
            if (o != null) {
                return new JSONObject().fluentPut("collectItemId", id).fluentPut("type", k[1]).fluentPut("typeLabel", k[2])
                        .fluentPut("name", o.getString(k[3])).fluentPut("picUrl", o.getString(k[4]));
            }
        }
        return null;
    }
}
