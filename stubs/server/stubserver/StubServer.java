/*
 * Stand-in for the app's two backends, which can't be had here: the news REST API (/api/<Controller>/<Action>,
 * envelope {status:{code,message},data}) and the recruit API (/ClassManage/, /JobManage/, /SystemManage/, envelope
 * {State,DataUpdataState,PromptMessage,ResultData}). One small in-memory server on 127.0.0.1 (the JDK's HttpServer
 * and Gson), seeded from seed.json beside it. It also answers /img/... with an uploaded picture or a placeholder PNG
 * and /web/... with a plain page. The user is the one whose login token comes in the "vtoken" header.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {
    private static final String OK = "操作成功";
    private static final String LOGIN_FIRST = "请先登录";
    /** Endpoints that answer "please log in" (code 401) to a request without a known vtoken. */
    private static final Set<String> NEEDS_USER = new HashSet<>(Arrays.asList(
            "collection/getcollection", "collection/addcollection", "collection/delcollection", "collection/bulkdels",
            "clickhistory/gethistory", "clickhistory/bulkdels", "news/getnewshistory", "follows/addfollows",
            "follows/delfollows", "comments/addcommnent", "comments/getcommnentbyme", "comments/getcommnentnotice",
            "pointpraises/add", "pointpraises/getpraisesnitice", "user/modifymobile", "user/modifyinfo", "user/getbing",
            "user/setbing"));
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private JsonObject db;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Uploaded pictures by their path under /img/. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Prints every request and its status when true (the phone stand-in turns it on). */
    public volatile boolean verbose;

    private StubServer(HttpServer http) {
        this.http = http;
        reset();
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.verbose = true;
        System.out.println("server stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts the state back to the seed; logins and sent codes are forgotten. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        codes.clear();
        uploads.clear();
    }

    /** The code last sent to the mobile by User/SendCode, or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized void setVersion(String versionNo, boolean isshow) {
        JsonObject v = db.getAsJsonObject("version");
        v.addProperty("versionNo", versionNo);
        v.addProperty("isshow", isshow);
    }

    /** Logs the user with this mobile in, as a login endpoint would; returns the UsersAppBean JSON (with vtoken). */
    public synchronized String login(String mobile) {
        JsonObject user = userByMobile(mobile);
        return user == null ? null : GSON.toJson(appUser(user)).replace("{base}", url());
    }

    /** The live rows of one table of the state (users, news, comments, praises, follows, collections, history, ...). */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        try {
            if (path.startsWith("/img/")) {
                byte[] upload;
                synchronized (this) {
                    upload = uploads.get(path);
                }
                if (upload == null) {
                    send(ex, 200, "image/png", png(path));
                } else {
                    String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(upload));
                    send(ex, 200, type == null ? "application/octet-stream" : type, upload);
                }
            } else if (path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement out;
                synchronized (this) {
                    out = route(new Req(ex));
                }
                if (out == null) {
                    code = 404;
                    send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                    System.out.println("server stand-in: no endpoint " + ex.getRequestMethod() + " " + path);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (verbose) {
            System.out.println("  [server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid-colour placeholder image, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.3f, 0.85f);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 160; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One request: the route (lower case, no "api/", no trailing slash) and every parameter, case-insensitive. */
    private final class Req {
        final String route;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Long uid;
        final String contentType;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            StringBuilder route = new StringBuilder();
            for (String seg : ex.getRequestURI().getPath().split("/")) {
                int eq = seg.indexOf('=');
                if (eq > 0) {
                    p.put(seg.substring(0, eq), seg.substring(eq + 1));   // News/GetNewsDetail/id=5
                } else if (!seg.isEmpty()) {
                    route.append(route.length() == 0 ? "" : "/").append(seg.toLowerCase(Locale.ROOT));
                }
            }
            this.route = route.toString().startsWith("api/") ? route.substring(4) : route.toString();
            form(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            body = bytes.toByteArray();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String type = contentType.toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("json")) {
                JsonElement json = text.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else if (!type.contains("multipart")) {
                form(text);
            }
            uid = tokens.get(ex.getRequestHeaders().getFirst("vtoken"));
        }

        private void form(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int size(int def) {
            return (int) Math.max(1, l("pageSize", def));
        }

        /** The bytes of the first file in a multipart/form-data body, or null. */
        byte[] file() {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String delimiter = "\r\n--" + contentType.substring(at + 9).replace("\"", "").trim();
            String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote(delimiter))) {
                int head = part.indexOf("\r\n\r\n");
                if (head > 0 && part.substring(0, head).contains("filename=")) {
                    return part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            return null;
        }
    }

    // ---- envelopes

    private static JsonObject ok(Object data) {
        return status(200, OK, data);
    }

    private static JsonObject fail(int code, String message) {
        return status(code, message, null);
    }

    private static JsonObject status(int code, String message, Object data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("status", status);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private static JsonObject env(JsonElement resultData) {
        return env(1, OK, resultData);
    }

    private static JsonObject env(int state, String message, JsonElement resultData) {
        JsonObject o = new JsonObject();
        o.addProperty("State", state);
        o.addProperty("DataUpdataState", state);
        o.addProperty("PromptMessage", message);
        o.add("ResultData", resultData == null ? JsonNull.INSTANCE : resultData);
        return o;
    }

    // ---- state helpers

    private static long l(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean b(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject find(String table, String key, long value) {
        List<JsonObject> found = rows(table, o -> l(o, key) == value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject insert(String table, JsonObject row) {
        long id = 0;
        for (JsonObject o : rows(table, o -> true)) {
            id = Math.max(id, l(o, "id"));
        }
        row.addProperty("id", id + 1);
        db.getAsJsonArray(table).add(row);
        return row;
    }

    private int delete(String table, Predicate<JsonObject> filter) {
        List<JsonObject> gone = rows(table, filter);
        gone.forEach(db.getAsJsonArray(table)::remove);
        return gone.size();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static Set<Long> ids(String csv) {
        Set<Long> set = new HashSet<>();
        for (String id : csv.split(",")) {
            if (id.trim().matches("\\d+")) {
                set.add(Long.parseLong(id.trim()));
            }
        }
        return set;
    }

    /** 1-based pageindex paging: {list, count, pageTotal, pageIndex}. */
    private static JsonObject page(List<? extends JsonElement> all, Req r, int defSize) {
        int size = r.size(defSize);
        int index = (int) Math.max(1, r.l("pageindex", 1));
        JsonObject o = new JsonObject();
        o.add("list", arr(all.subList(Math.min(all.size(), (index - 1) * size), Math.min(all.size(), index * size))));
        o.addProperty("count", all.size());
        o.addProperty("pageTotal", (all.size() + size - 1) / size);
        o.addProperty("pageIndex", index);
        return o;
    }

    /** Cursor paging over rows in ascending id: the next rows after maxid (or mixid); {items, maxid = last id given}. */
    private static JsonObject cursor(List<JsonObject> rows, Req r, Function<JsonObject, JsonElement> view) {
        long max = r.l("maxid", r.l("mixid", 0));
        int size = r.size(10);
        JsonArray items = new JsonArray();
        for (JsonObject o : rows) {
            if (l(o, "id") > max && items.size() < size) {
                items.add(view.apply(o));
                max = l(o, "id");
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("maxid", max);
        return o;
    }

    // ---- users

    private JsonObject userByMobile(String mobile) {
        List<JsonObject> found = rows("users", u -> !mobile.isEmpty() && mobile.equals(s(u, "mobile")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** UserBean: id, nickname, headImg, introduce, isVip. */
    private JsonElement userBean(long id) {
        JsonObject u = find("users", "id", id);
        if (u == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("mobile");
        return o;
    }

    /** UsersAppBean: the user with mobile and a fresh login token "vtoken". */
    private JsonObject appUser(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, l(user, "id"));
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.addProperty("vtoken", token);
        return o;
    }

    private JsonObject newUser(String nickname, String headImg) {
        JsonObject u = new JsonObject();
        u.addProperty("nickname", nickname);
        u.addProperty("headImg", headImg.isEmpty() ? "{base}/img/u0.png" : headImg);
        u.addProperty("introduce", "");
        u.addProperty("isVip", 0);
        return insert("users", u);
    }

    private boolean codeMatches(Req r) {
        return !r.s("code").isEmpty() && r.s("code").equals(codes.get(r.s("mobile")));
    }

    private boolean following(Long uid, long other) {
        return uid != null && !rows("follows", f -> l(f, "userId") == uid && l(f, "followId") == other).isEmpty();
    }

    // ---- news

    /** ItemsBean: the news row without its body, with the comment count and the author as "user". */
    private JsonObject item(JsonObject n) {
        JsonObject o = n.deepCopy();
        for (String key : new String[]{"content", "imgs", "channels", "city", "banner", "userId", "keywords"}) {
            o.remove(key);
        }
        o.addProperty("comment", rows("comments", c -> l(c, "typeId") == 1001 && l(c, "objectId") == l(n, "id")).size());
        o.add("user", userBean(l(n, "userId")));
        return o;
    }

    /** The news of a channel (0 = all), newest (highest tid) first. */
    private List<JsonObject> newsIn(long channel) {
        List<JsonObject> list = rows("news", n -> {
            if (channel == 0) {
                return true;
            }
            for (JsonElement e : n.getAsJsonArray("channels")) {
                if (e.getAsLong() == channel) {
                    return true;
                }
            }
            return false;
        });
        list.sort(Comparator.comparingLong((JsonObject n) -> l(n, "tid")).reversed());
        return list;
    }

    private List<JsonObject> newsOfUser(String table, long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(table, o -> l(o, "userId") == uid)) {
            JsonObject n = find("news", "id", l(row, "newsId"));
            if (n != null) {
                list.add(0, item(n));       // newest first
            }
        }
        return list;
    }

    private List<JsonObject> praises(long objId, long typeId, int isPraise) {
        return rows("praises", p -> l(p, "objId") == objId && l(p, "typeId") == typeId && l(p, "isPraise") == isPraise);
    }

    private int mine(List<JsonObject> praises, Long uid) {
        return praises.stream().anyMatch(p -> uid != null && l(p, "userId") == uid) ? 1 : 0;
    }

    /** NewsDetailItem: the row with content and imgs, the author as "userBean", follows, comment and praise counts. */
    private JsonObject detail(JsonObject n, Long uid) {
        JsonObject o = n.deepCopy();
        o.remove("channels");
        o.remove("banner");
        o.remove("userId");
        long id = l(n, "id");
        List<JsonObject> praised = praises(id, 1001, 1);
        List<JsonObject> trampled = praises(id, 1001, 0);
        o.addProperty("comment", item(n).get("comment").getAsInt());
        o.add("userBean", userBean(l(n, "userId")));
        o.addProperty("follows", following(uid, l(n, "userId")));
        o.addProperty("pointPraise", praised.size());
        o.addProperty("trample", trampled.size());
        o.addProperty("ispointpraise", mine(praised, uid));
        o.addProperty("istrample", mine(trampled, uid));
        o.add("praiseList", arr(praised.stream().map(p -> userBean(l(p, "userId"))).collect(Collectors.toList())));
        return o;
    }

    /** CommentBean: the row with its author, news id/title/image, praise count, own praise, reply count. */
    private JsonElement comment(JsonObject c, Long uid) {
        JsonObject o = c.deepCopy();
        JsonObject parent = l(c, "typeId") == 1002 ? find("comments", "id", l(c, "objectId")) : null;
        long newsId = parent != null ? l(parent, "objectId") : l(c, "objectId");
        JsonObject news = find("news", "id", newsId);
        JsonElement user = userBean(l(c, "userId"));
        List<JsonObject> praised = praises(l(c, "id"), 1002, 1);
        o.addProperty("newsId", newsId);
        o.addProperty("subject", news == null ? "" : s(news, "title"));
        o.addProperty("headimg", news == null ? "" : s(news, "headImg"));
        o.add("user", user);
        o.addProperty("nickname", user.isJsonObject() ? s(user.getAsJsonObject(), "nickname") : "");
        o.addProperty("headImg", user.isJsonObject() ? s(user.getAsJsonObject(), "headImg") : "");
        o.addProperty("pointPraise", praised.size());
        o.addProperty("ispointpraise", mine(praised, uid));
        o.addProperty("replyCount", rows("comments", x -> l(x, "typeId") == 1002 && l(x, "objectId") == l(c, "id")).size());
        o.addProperty("parentBody", parent == null ? "" : s(parent, "body"));
        return o;
    }

    /** Whose object (news 1001 or comment 1002) it is. */
    private long ownerOf(long objId, long typeId) {
        JsonObject o = find(typeId == 1002 ? "comments" : "news", "id", objId);
        return o == null ? -1 : l(o, "userId");
    }

    // ---- routes

    private JsonElement route(Req r) {
        if (r.uid == null && NEEDS_USER.contains(r.route)) {
            return fail(401, LOGIN_FIRST);
        }
        Long uid = r.uid;
        switch (r.route) {
            case "ad/startupad":
                return ok(db.get("startupAd"));
            case "ad/newsdetilsad":
                return ok(db.getAsJsonObject("detailAds").get(r.s("newsid")));
            case "appversion/getversion":
                return ok(db.get("version"));
            case "areas/getareas":
                return ok(db.get("areas"));
            case "complain/addcomplain": {
                if (r.s("Content").isEmpty()) {
                    return fail(400, "请填写反馈内容");
                }
                JsonObject c = new JsonObject();
                c.addProperty("userId", uid == null ? 0 : uid);
                c.addProperty("content", r.s("Content"));
                c.addProperty("contactUs", r.s("ContactUs"));
                c.addProperty("dateCreated", now());
                insert("complaints", c);
                return ok(true);
            }
            case "news/getallchannel":
                return ok(db.get("channels"));
            case "news/hotkeywords": {
                JsonArray all = db.getAsJsonArray("hotKeywords");
                JsonArray top = new JsonArray();
                for (int i = 0; i < Math.min(all.size(), r.l("top", 10)); i++) {
                    top.add(all.get(i));
                }
                return ok(top);
            }
            case "news/getnewslist": {
                boolean up = r.l("IsUp", 2) == 1;
                long after = up ? 0 : r.l("maxid", 0);
                long before = up ? r.l("minid", 0) : 0;
                List<JsonObject> wanted = newsIn(r.l("channelid", 1001)).stream()
                        .filter(n -> l(n, "tid") > after && (before <= 0 || l(n, "tid") < before)).collect(Collectors.toList());
                List<JsonObject> page = new ArrayList<>(wanted.subList(0, Math.min(wanted.size(), r.size(15))));
                // The app pulls up from the oldest plain news (newType 0) it holds, so an ad or topic that ends a
                // page would come again with the next pull: it waits for the page below, and at the channel's
                // bottom comes with a refresh alone.
                while (!page.isEmpty() && l(page.get(page.size() - 1), "newType") != 0 && (up || page.size() < wanted.size())) {
                    page.remove(page.size() - 1);
                }
                long max = r.l("maxid", 0);
                JsonArray items = new JsonArray();
                for (JsonObject n : page) {
                    items.add(item(n));
                    max = Math.max(max, l(n, "tid"));
                }
                JsonObject pager = new JsonObject();
                pager.add("items", items);
                pager.addProperty("maxid", max);
                pager.addProperty("reset", 0);
                return ok(pager);
            }
            case "news/addressnews": {
                String key = r.s("keyword");
                List<JsonObject> found = newsIn(0).stream()
                        .filter(n -> !key.isEmpty() && (s(n, "city").contains(key) || s(n, "title").contains(key)))
                        .map(this::item).collect(Collectors.toList());
                JsonObject pager = page(found, r, 15);
                long max = r.l("maxid", 0);
                for (JsonElement e : pager.getAsJsonArray("list")) {
                    max = Math.max(max, l(e.getAsJsonObject(), "tid"));
                }
                pager.addProperty("maxid", max);
                return ok(pager);
            }
            case "news/searchnews": {
                String key = r.s("keyword");
                List<JsonObject> found = newsIn(0).stream().filter(n -> !key.isEmpty() && (s(n, "title").contains(key)
                        || s(n, "content").contains(key) || s(n, "source").contains(key)))
                        .map(this::item).collect(Collectors.toList());
                return ok(page(found, r, 10));
            }
            case "news/getrollpicv1":
                return ok(arr(newsIn(r.l("channelid", 1001)).stream().filter(n -> b(n, "banner"))
                        .map(this::item).collect(Collectors.toList())));
            case "news/getnewsdetail": {
                JsonObject n = find("news", "id", r.l("id", r.l("newsid", 0)));
                if (n == null) {
                    return fail(404, "新闻不存在");
                }
                if (uid != null) {
                    delete("history", h -> l(h, "userId") == uid && l(h, "newsId") == l(n, "id"));
                    JsonObject h = new JsonObject();
                    h.addProperty("userId", uid);
                    h.addProperty("newsId", l(n, "id"));
                    insert("history", h);
                }
                return ok(detail(n, uid));
            }
            case "news/getmynewslist": {
                long author = r.l("userid", uid == null ? 0 : uid);
                return ok(page(rows("news", n -> author != 0 && l(n, "userId") == author).stream().map(this::item)
                        .collect(Collectors.toList()), r, 10));
            }
            case "comments/getaticlecommnent":
            case "comments/getcommnent": {
                long news = r.l("aticleid", r.l("id", 0));
                return ok(cursor(rows("comments", c -> l(c, "typeId") == 1001 && l(c, "objectId") == news), r, c -> comment(c, uid)));
            }
            case "comments/getcommnentlist":
                return ok(cursor(rows("comments", c -> l(c, "typeId") == 1002 && l(c, "objectId") == r.l("id", 0)), r, c -> comment(c, uid)));
            case "comments/getcommnentdetail": {
                JsonObject c = find("comments", "id", r.l("id", 0));
                return c == null ? fail(404, "评论不存在") : ok(comment(c, uid));
            }
            case "pointpraises/getcommentpraises":
                return ok(cursor(praises(r.l("objid", 0), 1002, 1), r, p -> userBean(l(p, "userId"))));
            case "follows/getfollows":
            case "follows/getfollowsme": {
                long who = r.l("userid", 0) > 0 ? r.l("userid", 0) : uid == null ? 0 : uid;
                boolean me = r.route.endsWith("me");
                return ok(cursor(rows("follows", f -> l(f, me ? "followId" : "userId") == who), r,
                        f -> userBean(l(f, me ? "userId" : "followId"))));
            }
            case "follows/isfollows":
                return ok(following(uid, r.l("userid", 0)));
            case "collection/existcollection":
                return ok(uid != null && !rows("collections", c -> l(c, "userId") == uid && l(c, "newsId") == r.l("newsid", 0)).isEmpty());
            case "user/vuserinfo": {
                JsonElement user = userBean(r.l("userid", 0));
                if (!user.isJsonObject()) {
                    return fail(404, "用户不存在");
                }
                user.getAsJsonObject().addProperty("follows", following(uid, r.l("userid", 0)));
                return ok(user);
            }
            case "user/upload": {
                byte[] file = r.file();
                if (file == null) {
                    return fail(400, "没有上传文件");
                }
                String path = "/img/avatar" + (uid == null ? 0 : uid) + "-" + UUID.randomUUID();
                uploads.put(path, file);
                String url = "{base}" + path;
                if (uid != null) {
                    find("users", "id", uid).addProperty("headImg", url);
                }
                return ok(url);
            }
            case "user/sendcode": {
                String mobile = r.s("mobile");
                if (!mobile.matches("1\\d{10}")) {
                    return fail(400, "手机号格式不正确");
                }
                codes.put(mobile, String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000)));
                System.out.println("server stand-in: code " + codes.get(mobile) + " sent to " + mobile);
                return ok(null);
            }
            case "user/userloginbycode": {
                if (!codeMatches(r)) {
                    return fail(400, "验证码错误");
                }
                codes.remove(r.s("mobile"));
                JsonObject user = userByMobile(r.s("mobile"));
                if (user == null) {
                    user = newUser("用户" + r.s("mobile").substring(7), "");
                    user.addProperty("mobile", r.s("mobile"));
                }
                return ok(appUser(user));
            }
            case "user/userlogin": {
                JsonObject user = userByMobile(r.s("mobile"));
                if (user == null || s(user, "password").isEmpty() || !s(user, "password").equals(r.s("password"))) {
                    return fail(400, "手机号或密码错误");
                }
                return ok(appUser(user));
            }
            case "user/userloginbyopenid": {
                List<JsonObject> bound = rows("bindings", x -> s(x, "openid").equals(r.s("openid"))
                        && s(x, "accountType").equals(r.s("accountType")));
                if (r.s("openid").isEmpty()) {
                    return fail(400, "授权失败");
                }
                JsonObject user = bound.isEmpty() ? null : find("users", "id", l(bound.get(0), "userId"));
                if (user == null) {
                    user = newUser(r.s("nickname").isEmpty() ? "新用户" : r.s("nickname"), r.s("headImg"));
                    bind(l(user, "id"), r);
                }
                return ok(appUser(user));
            }
            case "user/modifypassword": {
                if (!codeMatches(r)) {
                    return fail(400, "验证码错误");
                }
                if (r.s("password").length() < 6) {
                    return fail(400, "密码不能少于6位");
                }
                JsonObject user = userByMobile(r.s("mobile"));
                if (user == null && uid != null) {
                    user = find("users", "id", uid);
                    user.addProperty("mobile", r.s("mobile"));
                }
                if (user == null) {
                    return fail(404, "用户不存在");
                }
                codes.remove(r.s("mobile"));
                user.addProperty("password", r.s("password"));
                return ok(appUser(user));
            }
            case "collection/getcollection":
                return ok(page(newsOfUser("collections", uid), r, 15));
            case "collection/addcollection": {
                long news = r.l("newsid", 0);
                if (find("news", "id", news) == null) {
                    return fail(404, "新闻不存在");
                }
                delete("collections", c -> l(c, "userId") == uid && l(c, "newsId") == news);
                JsonObject c = new JsonObject();
                c.addProperty("userId", uid);
                c.addProperty("newsId", news);
                insert("collections", c);
                return ok(true);
            }
            case "collection/delcollection":
                return ok(delete("collections", c -> l(c, "userId") == uid && l(c, "newsId") == r.l("newsid", 0)) > 0);
            case "collection/bulkdels":
            case "clickhistory/bulkdels": {
                Set<Long> ids = ids(r.s("ids"));
                String table = r.route.startsWith("collection") ? "collections" : "history";
                return ok(delete(table, c -> l(c, "userId") == uid && ids.contains(l(c, "newsId"))));
            }
            case "clickhistory/gethistory":
            case "news/getnewshistory":
                return ok(page(newsOfUser("history", uid), r, 10));
            case "follows/addfollows":
            case "follows/delfollows": {
                long other = r.l("userid", 0);
                if (find("users", "id", other) == null || other == uid) {
                    return fail(400, "无法关注该用户");
                }
                delete("follows", f -> l(f, "userId") == uid && l(f, "followId") == other);
                if (r.route.startsWith("follows/add")) {
                    JsonObject f = new JsonObject();
                    f.addProperty("userId", uid);
                    f.addProperty("followId", other);
                    insert("follows", f);
                }
                return ok(true);
            }
            case "comments/addcommnent": {
                String body = r.s("body");
                long typeId = r.l("typeId", 1001);
                if (body.isEmpty() || body.length() > 800) {
                    return fail(400, "评论内容应为1到800字");
                }
                if (ownerOf(r.l("objectId", 0), typeId) < 0) {
                    return fail(404, "评论对象不存在");
                }
                JsonObject c = new JsonObject();
                c.addProperty("objectId", r.l("objectId", 0));
                c.addProperty("typeId", typeId);
                c.addProperty("userId", uid);
                c.addProperty("body", body);
                c.addProperty("dateCreated", now());
                return ok(comment(insert("comments", c), uid));
            }
            case "comments/getcommnentbyme":
                return ok(cursor(rows("comments", c -> l(c, "userId") == uid), r, c -> comment(c, uid)));
            case "comments/getcommnentnotice":
                return ok(cursor(rows("comments", c -> l(c, "typeId") == 1002 && l(c, "userId") != uid
                        && ownerOf(l(c, "objectId"), 1002) == uid), r, c -> comment(c, uid)));
            case "pointpraises/add": {
                long objId = r.l("objId", 0);
                long typeId = r.l("typeId", 1001);
                int isPraise = (int) r.l("isPraise", 1);
                if (ownerOf(objId, typeId) < 0) {
                    return fail(404, "点赞对象不存在");
                }
                List<JsonObject> voted = rows("praises", p -> l(p, "objId") == objId && l(p, "typeId") == typeId && l(p, "userId") == uid);
                if (!voted.isEmpty()) {
                    return status(200, l(voted.get(0), "isPraise") == 1 ? "您已经赞过" : "您已经踩过", false);
                }
                JsonObject p = new JsonObject();
                p.addProperty("objId", objId);
                p.addProperty("typeId", typeId);
                p.addProperty("isPraise", isPraise);
                p.addProperty("userId", uid);
                p.addProperty("dateCreated", now());
                insert("praises", p);
                return ok(true);
            }
            case "pointpraises/getpraisesnitice":
                return ok(cursor(rows("praises", p -> l(p, "isPraise") == 1 && l(p, "userId") != uid
                        && ownerOf(l(p, "objId"), l(p, "typeId")) == uid), r, p -> {
                    JsonObject o = p.deepCopy();
                    JsonElement user = userBean(l(p, "userId"));
                    o.add("user", user);
                    o.addProperty("nickname", s(user.getAsJsonObject(), "nickname"));
                    o.addProperty("headImg", s(user.getAsJsonObject(), "headImg"));
                    if (l(p, "typeId") == 1002) {
                        JsonObject c = comment(find("comments", "id", l(p, "objId")), uid).getAsJsonObject();
                        o.addProperty("body", s(c, "body"));
                        o.addProperty("subject", s(c, "subject"));
                        o.addProperty("newsId", l(c, "newsId"));
                    } else {
                        o.addProperty("subject", s(find("news", "id", l(p, "objId")), "title"));
                        o.addProperty("newsId", l(p, "objId"));
                    }
                    return o;
                }));
            case "user/modifymobile": {
                if (!codeMatches(r)) {
                    return fail(400, "验证码错误");
                }
                JsonObject other = userByMobile(r.s("mobile"));
                if (other != null && l(other, "id") != uid) {
                    return fail(400, "该手机号已被绑定");
                }
                codes.remove(r.s("mobile"));
                JsonObject user = find("users", "id", uid);
                user.addProperty("mobile", r.s("mobile"));
                if (!r.s("password").isEmpty()) {
                    user.addProperty("password", r.s("password"));
                }
                return ok(true);
            }
            case "user/modifyinfo": {
                String[] fields = r.s("fields").split(",");
                String[] values = r.s("values").split(",", fields.length);
                if (values.length != fields.length) {
                    return fail(400, "参数错误");
                }
                JsonObject user = find("users", "id", uid);
                for (int i = 0; i < fields.length; i++) {
                    if (!fields[i].matches("nickname|introduce|headImg") || values[i].trim().isEmpty()) {
                        return fail(400, "不能修改" + fields[i]);
                    }
                    user.addProperty(fields[i], values[i].trim());
                }
                return ok(true);
            }
            case "user/getbing":
                return ok(arr(rows("bindings", x -> l(x, "userId") == uid)));
            case "user/setbing":
                bind(uid, r);
                return ok(true);
            default:
                return recruit(r);
        }
    }

    private void bind(long uid, Req r) {
        delete("bindings", x -> l(x, "userId") == uid && s(x, "accountType").equals(r.s("accountType")));
        JsonObject x = new JsonObject();
        x.addProperty("userId", uid);
        for (String key : new String[]{"accountType", "openid", "nickname", "headImg"}) {
            x.addProperty(key, r.s(key));
        }
        insert("bindings", x);
    }

    // ---- recruit

    /** Every job, each with its company's id, name, logo, address, industry and nature. */
    private List<JsonObject> jobs(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : db.getAsJsonObject("recruit").getAsJsonArray("companies")) {
            JsonObject company = c.getAsJsonObject();
            for (JsonElement j : company.getAsJsonArray("jobs")) {
                JsonObject job = j.getAsJsonObject().deepCopy();
                for (String key : new String[]{"CompanyID", "CompanyName", "CompanyLogoPath", "IndustryID", "CompanyNatureID"}) {
                    job.add(key, company.get(key));
                }
                job.add("CompanyAddress", company.get("AddressDescribe"));
                if (filter.test(job)) {
                    list.add(job);
                }
            }
        }
        return list;
    }

    private List<JsonObject> recruitRows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonObject("recruit").getAsJsonArray(table)) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Rows from the offset NowShowRowCount on, 10 a page. */
    private static JsonArray from(List<JsonObject> list, long offset) {
        return arr(list.subList((int) Math.min(list.size(), Math.max(0, offset)), (int) Math.min(list.size(), Math.max(0, offset) + 10)));
    }

    private static Set<Long> idSet(JsonObject post, String key) {
        Set<Long> set = new HashSet<>();
        JsonElement e = post.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> set.add(x.getAsLong()));
        } else if (e != null && e.isJsonPrimitive() && e.getAsString().matches("\\d+")) {
            set.add(e.getAsLong());
        }
        return set;
    }

    private static boolean in(Set<Long> set, JsonObject o, String... keys) {
        if (set.isEmpty()) {
            return true;
        }
        for (String key : keys) {
            if (set.contains(l(o, key))) {
                return true;
            }
        }
        return false;
    }

    private JsonElement recruit(Req r) {
        String classId = r.s("ClassID");
        switch (r.route) {
            case "classmanage/app_getclass":
                return env(arr(recruitRows("classes", c -> true)));
            case "systemmanage/getadclassdata":
                return env(arr(recruitRows("ads", a -> s(a, "ClassID").equals(classId))));
            case "classmanage/app_gethotjob":
                return env(arr(recruitRows("hotJobs", h -> s(h, "ClassID").equals(classId))));
            case "classmanage/app_gethotcompany":
                return env(arr(recruitRows("companies", c -> b(c, "Hot") && c.getAsJsonArray("ClassIDs").toString().contains("\"" + classId + "\""))
                        .stream().map(c -> {
                            JsonObject o = new JsonObject();
                            for (String key : new String[]{"CompanyID", "CompanyName", "CompanyLogoPath"}) {
                                o.add(key, c.get(key));
                            }
                            return o;
                        }).collect(Collectors.toList())));
            case "classmanage/app_getshippingjob":
                return env(from(jobs(j -> b(j, "Urgent") && s(j, "ClassID").equals(classId)), r.l("NowShowRowCount", 0)));
            case "jobmanage/app_getwhereindustry":
                return env(db.getAsJsonObject("recruit").get("industries"));
            case "jobmanage/app_gethotcity":
                return env(db.getAsJsonObject("recruit").get("hotCities"));
            case "jobmanage/app_gethotkeyword":
                return env(db.getAsJsonObject("recruit").get("hotKeyWords"));
            case "jobmanage/app_searchkeyword": {
                String key = r.s("InputKey");
                List<JsonObject> companies = recruitRows("companies", c -> !key.isEmpty() && s(c, "CompanyName").contains(key));
                Set<String> words = new LinkedHashSet<>();
                jobs(j -> !key.isEmpty() && s(j, "JobName").contains(key)).forEach(j -> words.add(s(j, "JobName")));
                recruitRows("hotKeyWords", h -> !key.isEmpty() && s(h, "KeyWord").contains(key)).forEach(h -> words.add(s(h, "KeyWord")));
                JsonObject o = new JsonObject();
                o.addProperty("CompanyMatchCount", companies.size());
                o.add("ListKeyWord", GSON.toJsonTree(words));
                o.add("CompanyList", arr(companies.stream().map(c -> {
                    JsonObject x = new JsonObject();
                    for (String k : new String[]{"CompanyID", "CompanyName", "CompanyLogoPath"}) {
                        x.add(k, c.get(k));
                    }
                    return x;
                }).collect(Collectors.toList())));
                return env(o);
            }
            case "jobmanage/app_searchlist": {
                JsonObject post = r.s("PostData").isEmpty() ? new JsonObject() : JsonParser.parseString(r.s("PostData")).getAsJsonObject();
                String key = s(post, "KeyWord").trim();
                long type = l(post, "KeyWordType");
                long company = s(post, "CompanyID").matches("\\d+") ? l(post, "CompanyID") : 0;
                long min = l(post, "Pre_taxMonthlyPayMin");
                long max = l(post, "Pre_taxMonthlyPayMax");
                Set<Long> cities = idSet(post, "CityID");
                Set<Long> years = idSet(post, "WorkYear");
                Set<Long> educations = idSet(post, "JobEducationID");
                Set<Long> industries = idSet(post, "CompanyType");
                Set<Long> natures = idSet(post, "CompanyNatureID");
                return env(from(jobs(j -> (key.isEmpty() || type != 2 && s(j, "JobName").contains(key)
                                || type != 1 && s(j, "CompanyName").contains(key))
                        && (company == 0 || l(j, "CompanyID") == company)
                        && l(j, "Pre_taxMonthlyPayMax") >= min && (max <= 0 || max >= 100 || l(j, "Pre_taxMonthlyPayMin") <= max)
                        && in(cities, j, "CityID", "ProvinceID") && in(years, j, "WorkYearID")
                        && in(educations, j, "JobEducationID") && in(industries, j, "IndustryID")
                        && in(natures, j, "CompanyNatureID")), l(post, "NowShowRowCount")));
            }
            case "jobmanage/app_getjobbasedata": {
                List<JsonObject> job = jobs(j -> l(j, "JobID") == r.l("JobID", 0));
                if (job.isEmpty()) {
                    return env(0, "职位不存在", null);
                }
                job.get(0).addProperty("ShareWebAddress", "{base}/web/job/" + r.l("JobID", 0) + ".html");
                job.get(0).addProperty("Attention", false);
                return env(job.get(0));
            }
            case "jobmanage/app_jobrecommendation": {
                List<JsonObject> job = jobs(j -> l(j, "JobID") == r.l("JobID", 0));
                String jobClass = job.isEmpty() ? "" : s(job.get(0), "ClassID");
                return env(from(jobs(j -> s(j, "ClassID").equals(jobClass) && l(j, "JobID") != r.l("JobID", 0)), r.l("NowShowRowCount", 0)));
            }
            case "jobmanage/app_getcompanybasedata": {
                List<JsonObject> found = recruitRows("companies", c -> l(c, "CompanyID") == r.l("CompanyID", 0));
                if (found.isEmpty()) {
                    return env(0, "企业不存在", null);
                }
                JsonObject o = found.get(0).deepCopy();
                o.remove("jobs");
                o.add("CompanyListJob", arr(jobs(j -> l(j, "CompanyID") == r.l("CompanyID", 0))));
                o.addProperty("Attention", false);
                return env(o);
            }
            default:
                return null;
        }
    }
}
