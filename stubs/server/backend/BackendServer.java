/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement on the JDK HttpServer,
 * bound to 127.0.0.1 only. It keeps an in-memory store seeded from the seed-*.json files in stubs/server (folder set
 * by the system property backend.seeds), answers each endpoint at "/" + its RequestFactory name, serves uploads and
 * one placeholder image, and the article page f/view/get.html. The endpoints of each area are in the *Api files.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** The parameters of one request: form, query and multipart fields; uploaded files as the URLs they are served at. */
    public static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> uploads = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        public String file(String name) {
            return uploads.get(name);
        }
    }

    static final int PAGE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYt+UESYhhVMOohuGrAQDZSRofXusC3gAAAABJRU5ErkJggg==");
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<JSONObject>> store = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int ids = 1000;

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        loadSeeds(Paths.get(System.getProperty("backend.seeds", "stubs/server")));
        HomeUserApi.register(this);
        EventApi.register(this);
        VenueApi.register(this);
        ClubApi.register(this);
        CultureApi.register(this);
        http.start();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8088).baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String name, Handler h) {
        routes.put(name, h);
    }

    public List<JSONObject> list(String name) {
        return store.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows of a collection whose fields equal the given values (field, value, field, value...); a null value matches none. */
    public Stream<JSONObject> where(String name, String... fieldValues) {
        return list(name).stream().filter(o -> {
            for (int i = 0; i < fieldValues.length; i += 2) {
                if (fieldValues[i + 1] == null || !fieldValues[i + 1].equals(o.getString(fieldValues[i]))) {
                    return false;
                }
            }
            return true;
        });
    }

    public JSONObject first(String name, String... fieldValues) {
        return where(name, fieldValues).findFirst().orElse(null);
    }

    public JSONObject find(String name, String id) {
        return first(name, "id", id);
    }

    public JSONObject member(String id) {
        return find("member", id);
    }

    public String nextId() {
        return String.valueOf(++ids);
    }

    public String img() {
        return baseUrl() + "img/placeholder.png";
    }

    static JSONObject ok() {
        return new JSONObject().fluentPut("status", "1").fluentPut("message", "操作成功");
    }

    static JSONObject ok(String key, Object value) {
        return ok().fluentPut(key, value);
    }

    static JSONObject fail(String message) {
        return new JSONObject().fluentPut("status", "0").fluentPut("message", message);
    }

    /** Page pageNo (from 1) of the rows under key; a page with no rows is a failure, which the app's lists expect. */
    static JSONObject page(Req r, Stream<JSONObject> rows, String key) {
        List<JSONObject> page = rows.skip((long) (r.intParam("pageNo", 1) - 1) * PAGE).limit(PAGE).collect(Collectors.toList());
        return page.isEmpty() ? fail("暂无更多数据") : ok(key, page);
    }

    /** True when no filter value is given, or it equals the field. */
    static boolean eq(String want, String have) {
        return want == null || want.isEmpty() || want.equals(have);
    }

    static boolean like(String want, String have) {
        return want == null || have != null && have.contains(want);
    }

    static List<String> csv(String s) {
        return s == null ? new ArrayList<>() : Arrays.stream(s.split(",")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new HashMap<>(o));
    }

    static String nameOf(JSONObject member) {
        String name = member.getString("name");
        return name == null || name.isEmpty() ? member.getString("nickname") : name;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static LocalDateTime time(String s) {
        return LocalDateTime.parse(s, TIME);
    }

    /** A date as the app sends it, "yyyy-M-d" with or without zero padding. */
    static LocalDate day(String s) {
        return LocalDate.parse(s, DateTimeFormatter.ofPattern("u-M-d"));
    }

    /** Loads each seed file: "@img" becomes the placeholder image URL, "@d+N" the date N days from today; "defaults" fills absent fields. */
    private void loadSeeds(Path dir) throws IOException {
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(dir, "seed-*.json")) {
            for (Path p : seeds) {
                String text = Files.readString(p).replace("@img", img());
                text = Pattern.compile("@d([+-]\\d+)").matcher(text)
                        .replaceAll(m -> LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
                JSONObject seed = JSON.parseObject(text);
                seed.forEach((name, rows) -> {
                    if (rows instanceof JSONArray) {
                        ((JSONArray) rows).forEach(row -> list(name).add((JSONObject) row));
                    }
                });
                JSONObject defaults = seed.getJSONObject("defaults");
                if (defaults != null) {
                    defaults.forEach((name, d) -> list(name).forEach(row -> ((JSONObject) d).forEach(row::putIfAbsent)));
                }
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            Req r = parse(ex);
            Handler h = routes.get(path);
            if (path.equals("img/placeholder.png")) {
                out = PNG;
                type = "image/png";
            } else if (files.containsKey(path)) {
                out = files.get(path);
                type = String.valueOf(URLConnection.guessContentTypeFromName(path));
            } else if (path.equals("f/view/get.html")) {
                out = article(r.param("id"));
                type = "text/html; charset=utf-8";
            } else if (h == null) {
                code = 404;
                out = json(fail("接口不存在: " + path));
            } else {
                out = json(h.handle(r));
            }
        } catch (Exception e) {
            out = json(fail("服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // One connection per request: the app's HTTP client (Apache HttpClient 4.0.1) now and then hands a pooled
        // connection to two requests at once ("Adapter is detached"), which loses one of them.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] json(JSONObject o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
    }

    private byte[] article(String id) {
        JSONObject a = find("article", id);
        String body = "<p>文章不存在</p>";
        if (a != null) {
            a.put("hits", String.valueOf(a.getIntValue("hits") + 1));
            body = "<h3>" + a.getString("title") + "</h3><p>" + a.getString("time") + " " + a.getString("createOffice") + "</p>"
                    + a.getString("content");
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(UTF_8);
    }

    /** Reads the query string and the body: url-encoded form, or multipart with text fields and files. */
    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/") || !boundary.find()) {
            form(r, new String(body, UTF_8));
            return r;
        }
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            String head = end < 0 ? "" : part.substring(0, end);
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                String ext = file.group(1).contains(".") ? file.group(1).substring(file.group(1).lastIndexOf('.')) : "";
                String key = "files/" + nextId() + ext;
                files.put(key, content);
                r.uploads.put(name.group(1), baseUrl() + key);
            } else {
                r.params.put(name.group(1), new String(content, UTF_8));
            }
        }
        return r;
    }

    private static void form(Req r, String s) {
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                r.params.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
    }
}
