// Stand-in for the app's REST API server, which cannot be reached here: a small HTTP server (JDK
// com.sun.net.httpserver + Gson) serving the routes of both HttpService files from in-memory
// state, in the envelope {"errorCode":1000,"errorMsg":..,"data":..}. Catalogues: catalogue.json.
package com.quabeza.peipei.apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;

public class ApiServer {
    /** A refused request: answered with this errorCode and message (401 and 404 also as HTTP status). */
    static class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface H { Object run(Req r) throws Exception; }

    interface V { void run(Req r) throws Exception; }

    /** One request: the path values, every query/form/JSON/multipart field in one object, the caller. */
    static class Req {
        String[] p;
        JsonObject in = new JsonObject(), me;
        byte[] file;
        String fileName = "";
        int uid;
    }

    // ---- state, read by tests (users, posts, comments, rooms are Gson objects) ----
    public final Map<String, String> smsCodes = new HashMap<>();        // mobile -> last code sent
    public final Map<String, String> salts = new HashMap<>();           // mobile -> salt
    public final Set<String> validated = new HashSet<>();               // mobiles passed /api/member/validate
    public final Map<String, Integer> tokens = new HashMap<>();         // access_token -> user id
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();  // follower -> followed
    public final Map<Integer, Set<Integer>> unlook = new HashMap<>();   // user -> users whose posts he skips
    public final Map<Integer, Set<Integer>> unlookMe = new HashMap<>(); // user -> users he hides his posts from
    public final Map<Integer, Set<Integer>> blacklist = new HashMap<>(); // user -> users he blocked
    public final List<JsonObject> visits = new ArrayList<>();           // visitorId, userId, time
    public final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> comments = new LinkedHashMap<>();
    public final Map<Integer, List<JsonObject>> squareMessages = new HashMap<>(); // unread, per receiver
    public final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    public final List<JsonObject> reports = new ArrayList<>(), feedback = new ArrayList<>(), bankCards = new ArrayList<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>(); // orderSn -> order
    public final List<JsonObject> deals = new ArrayList<>();            // gold moves: userId, name, increase, gold, sn, time
    public final List<JsonObject> giftsSent = new ArrayList<>();        // fromId, toId, giftId, num, time
    public final Map<String, byte[]> files = new HashMap<>();           // served path -> bytes
    public final JsonObject catalogue;

    private static final String[] TEXT = {"nickName", "portrait", "signature", "emotional", "education", "profession", "income", "city"};
    private static final String[][] LISTS = {{"hobby", "hobby"}, {"haunts", "haunts"}, {"place", "place"}, {"beenPlace", "place"}, {"pictures", "album"}, {"album", "album"}};
    private final Map<Pattern, H> routes = new LinkedHashMap<>();
    private final Random rnd = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;
    private int seq;

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = new JsonParser().parse(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        routes();
    }

    /** Port 0 takes a free one; binds 127.0.0.1. */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) { System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl()); }

    /** The payment service's confirmation, which nothing here sends: only a test's own call pays. */
    public synchronized void markPaid(String orderSn) {
        JsonObject o = orders.get(orderSn), u = users.get(i(o, "userId")), p = find(cat("products"), i(o, "productId"));
        if (!"UNPAID".equals(s(o, "status")) || u == null) return;
        o.addProperty("status", "PAID");
        if (s(p, "productType").equals("GOLD")) {
            u.addProperty("useGold", i(u, "useGold") + i(p, "purchaseNum"));
            deal(i(u, "id"), s(p, "name"), true, i(p, "purchaseNum"), orderSn);
        } else {
            String k = s(p, "productType").equals("GOD") ? "godUntil" : "vipUntil";
            u.addProperty(k, Math.max(now(), l(u, k)) + i(p, "purchaseTime") * 30L * 86400000L);
        }
    }

    // ---- HTTP ----
    private void handle(HttpExchange x) throws IOException {
        int status = 200;
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            Object res;
            synchronized (this) {
                res = dispatch(x, path, body);
            }
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = Objects.toString(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
            } else out = env(1000, "操作成功", res);
        } catch (Refuse e) {
            if (e.code == 401 || e.code == 404) status = e.code;
            out = env(e.code, e.getMessage(), null);
        } catch (Exception e) {
            out = env(1001, "请求有误：" + e, null);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) x.getResponseBody().write(out);
        x.close();
    }

    private Object dispatch(HttpExchange x, String path, byte[] body) throws Exception {
        String call = x.getRequestMethod() + " " + path;
        if (call.startsWith("GET /files/")) {
            if (!files.containsKey(path)) throw new Refuse(404, "文件不存在");
            return files.get(path);
        }
        for (Map.Entry<Pattern, H> rt : routes.entrySet()) {
            Matcher m = rt.getKey().matcher(call);
            if (!m.matches()) continue;
            Req r = new Req();
            r.p = new String[m.groupCount()];
            for (int k = 0; k < r.p.length; k++) r.p[k] = URLDecoder.decode(m.group(k + 1), "UTF-8");
            form(r.in, x.getRequestURI().getRawQuery());
            String ct = Objects.toString(x.getRequestHeaders().getFirst("Content-Type"), ""), text = new String(body, UTF_8).trim();
            if (ct.contains("multipart/")) multipart(r, body, ct);
            else if (!text.startsWith("{")) form(r.in, text);
            else new JsonParser().parse(text).getAsJsonObject().entrySet().forEach(e -> r.in.add(e.getKey(), e.getValue()));
            if (path.startsWith("/api/") && !path.matches("/api/member/(validate|forgetPassword)")) auth(r, x.getRequestHeaders());
            return rt.getValue().run(r);
        }
        throw new Refuse(404, "接口不存在");
    }

    /** "Authorization: <token_type> <access_token>" is required on /api/* (not on the forgot-password code check and reset); the lat/lon headers move the caller. */
    private void auth(Req r, Headers h) {
        String a = Objects.toString(h.getFirst("Authorization"), "").trim();
        if (a.isEmpty()) throw new Refuse(401, "未登录");
        Integer id = tokens.get(a.substring(a.lastIndexOf(' ') + 1));
        r.me = id == null ? null : users.get(id);
        if (r.me == null) throw new Refuse(1009, "令牌过期");
        r.uid = id;
        place(r.me, obj("latitude", h.getFirst("latitude"), "longitude", h.getFirst("longitude")), r.me);
        r.me.addProperty("lastActive", now());
    }

    private static void form(JsonObject in, String q) throws IOException {
        for (String kv : q == null ? new String[0] : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) in.addProperty(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** Multipart parts through ISO-8859-1, which keeps every byte: fields go to r.in, the file to r.file. */
    private static void multipart(Req r, byte[] body, String ct) {
        String sep = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(sep))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String head = new String(part.substring(0, he).getBytes(ISO_8859_1), UTF_8), data = part.substring(he + 4, Math.max(he + 4, part.length() - 2));
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head), nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                r.file = data.getBytes(ISO_8859_1);
                r.fileName = fn.group(1);
            } else if (nm.find()) r.in.addProperty(nm.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private byte[] env(int code, String msg, Object data) {
        JsonObject o = obj("errorCode", code, "errorMsg", msg);
        if (data != null) o.add("data", gson.toJsonTree(data));
        return gson.toJson(o).getBytes(UTF_8);
    }

    /** Registers "METHOD /path/{value}"; routes are tried in order, literal paths first. */
    private void on(String route, H h) { routes.put(Pattern.compile(route.replaceAll("\\{\\w+}", "([^/]+)")), h); }

    private void act(String route, V v) {
        on(route, r -> {
            v.run(r);
            return null;
        });
    }

    // ---- routes ----
    private void routes() {
        // The code goes only to the phone (smsCodes and the console stand for the SMS), never back
        // to the caller.
        act("GET /code/sms", r -> {
            String m = mobile(r.in), c = String.format("%06d", rnd.nextInt(1000000));
            smsCodes.put(m, c);
            System.out.println("SMS to " + m + ": " + c);
        });
        on("GET /common/salt", r -> salts.computeIfAbsent(mobile(r.in), k -> hex(8)));
        on("POST /authentication/mobile", r -> {
            String m = mobile(r.in);
            code(m, r.in);
            JsonObject u = by("mobile", m);
            return login(u == null ? newUser(m) : u, r.in);
        });
        on("POST /mobile/password", r -> {
            JsonObject u = by("mobile", mobile(r.in));
            if (u == null) throw no("该手机号未注册");
            if (s(u, "password").isEmpty()) throw no("请先用验证码登录并设置密码");
            if (!s(u, "password").equalsIgnoreCase(s(r.in, "password"))) throw no("密码错误");
            return login(u, r.in);
        });
        on("POST /fs/upload/image", r -> upload(r, ".jpg"));
        on("POST /fs/upload/video", r -> upload(r, ".mp4"));

        act("POST /api/member/setPassword", r -> password(r.me, r.in));
        act("POST /api/member/forgetPassword", r -> {
            String m = mobile(r.in);
            if (by("mobile", m) == null) throw no("该手机号未注册");
            if (!validated.contains(m)) throw no("请先验证手机号");
            password(by("mobile", m), r.in);
            validated.remove(m);
        });
        on("POST /api/member/validate", r -> {
            String m = mobile(r.in);
            code(m, r.in);
            validated.add(m);
            return m;
        });
        on("POST /api/member/bindingMobile", r -> {
            String m = mobile(r.in);
            if (by("mobile", m) != null && by("mobile", m) != r.me) throw no("该手机号已被其他账号绑定");
            code(m, r.in);
            r.me.addProperty("mobile", m);
            return m;
        });
        act("POST /api/member/bindingInfo", r -> {
            String n = s(r.in, "nickName").trim(), bd = birthday(s(r.in, "birthday"));
            int g = i(r.in, "gender");
            if (n.isEmpty()) throw no("请输入昵称");
            if (g != 1 && g != 2) throw no("请选择性别");
            r.me.addProperty("nickName", n);
            r.me.addProperty("gender", g);
            r.me.addProperty("birthday", bd);
        });
        act("POST /api/member/updatePortrait", r -> {
            if (s(r.in, "portrait").isEmpty()) throw no("请上传头像");
            r.me.addProperty("portrait", s(r.in, "portrait"));
        });
        act("POST /api/member/invitation", r -> {
            JsonObject inv = by("invitationCode", s(r.in, "invitationCode").trim().toUpperCase());
            if (inv == null) throw no("邀请码不存在");
            if (inv == r.me) throw no("不能填写自己的邀请码");
            if (r.me.has("inviterId")) throw no("已经填写过邀请码");
            r.me.addProperty("inviterId", i(inv, "id"));
            r.me.addProperty("invitedAt", now());
        });

        on("GET /api/user/userInfo", r -> mine(r.me));
        on("GET /api/user/info", r -> {
            int id = i(user(s(r.in, "id")), "id");
            if (id != r.uid && !b(r.me, "conceal")) { // a hidden visitor leaves no trace
                visits.removeIf(v -> i(v, "visitorId") == r.uid && i(v, "userId") == id);
                visits.add(obj("visitorId", r.uid, "userId", id, "time", now()));
            }
            return info(users.get(id), r.uid);
        });
        act("POST /api/user/updateInfo", r -> profile(r.me, r.in));
        act("POST /api/user/updateAccount", r -> profile(r.me, r.in));
        on("GET /api/user/queryId", r -> i(account(s(r.in, "accountId")), "id"));
        on("GET /api/user/validate", r -> by("accountId", s(r.in, "accountId")) != null && !blocked(r.uid, i(account(s(r.in, "accountId")), "id")));
        on("GET /api/user/visits", r -> {
            int id = i(user(s(r.in, "userId")), "id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : visits) {
                if (i(v, "userId") != id || !users.containsKey(i(v, "visitorId"))) continue;
                l.add(0, put(summary(users.get(i(v, "visitorId")), r.uid), "visitTime", ago(l(v, "time"))));
            }
            return l;
        });
        on("GET /api/user/inviter", r -> obj("toDay", invitees(r.uid).stream().filter(u -> day(l(u, "invitedAt")).equals(day(now()))).count(), "total", invitees(r.uid).size()));
        on("GET /api/user/inviterList", r -> invitees(r.uid).stream().map(u -> obj("joinTime", day(l(u, "invitedAt")),
                "mobile", s(u, "mobile").replaceAll("^(\\d{3})\\d{4}", "$1****"), "summary", s(u, "nickName"))).collect(toList()));
        on("GET /api/user/invitation/{userId}", r -> {
            String c = s(user(r.p[0]), "invitationCode");
            return obj("code", c, "picture", poster(c));
        });
        act("DELETE /api/user/logout", r -> { // deletes the account (注销): its tokens, profile and posts go
            tokens.values().removeIf(v -> v == r.uid);
            users.remove(r.uid);
            posts.values().removeIf(p -> i(p, "userId") == r.uid);
        });

        on("GET /api/square/friendCircle", r -> page(feed(r, p -> i(p, "userId") == r.uid || friends(r.uid, i(p, "userId")), newest()), r.in));
        on("GET /api/square/nearbyCircle", r -> page(feed(r, p -> true, near(r.me).thenComparing(newest())), r.in));
        on("GET /api/square/city", r -> page(feed(r, p -> s(r.me, "city").isEmpty() ? km(r.me, p) <= 50 : s(r.me, "city").equals(s(p, "city")), newest()), r.in));
        on("GET /api/square/user/page", r -> {
            int a = i(user(s(r.in, "userId")), "id");
            return page(feed(r, p -> i(p, "userId") == a, newest()), r.in);
        });
        on("GET /api/square/messages", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : squareMessages.getOrDefault(r.uid, new ArrayList<>())) {
                JsonObject u = users.get(i(m, "senderId"));
                if (u != null) l.add(0, obj("messageId", i(m, "messageId"), "type", obj("code", i(m, "code"), "remark", s(m, "remark")),
                        "content", s(m, "content"), "portrait", s(u, "portrait"), "sender", s(u, "nickName"), "sendTime", ago(l(m, "time"))));
            }
            return l;
        });
        act("DELETE /api/square/clear", r -> squareMessages.remove(r.uid));
        on("POST /api/square/create", r -> {
            JsonObject in = r.in, v = in.has("video") && in.get("video").isJsonObject() ? in.getAsJsonObject("video") : new JsonObject();
            JsonArray pics = list(in, "pictures");
            int vis = i(in, "visible");
            boolean video = !s(v, "address").isEmpty();
            if (s(in, "content").trim().isEmpty() && pics.size() == 0 && !video) throw no("请输入内容或上传图片/视频");
            if (vis < 0 || vis > 2) throw no("可见范围不正确");
            int id = ++seq; // type 2 = video, as the screens read it; 1 = pictures
            JsonObject p = obj("id", id, "userId", r.uid, "content", s(in, "content").trim(), "pictures", pics, "type", video ? 2 : pics.size() > 0 ? 1 : 0,
                    "visible", vis, "address", s(in, "address"), "city", s(in, "city"), "time", now(), "likes", new JsonArray());
            if (video) p.add("video", obj("address", s(v, "address"), "cover", s(v, "cover")));
            place(p, in, r.me);
            posts.put(id, p);
            if (!s(in, "city").isEmpty()) r.me.addProperty("city", s(in, "city"));
            return id;
        });
        on("POST /api/square/comment", r -> comment(r, post(r, s(r.in, "rowId")), null));
        on("POST /api/square/reply", r -> {
            JsonObject c = comments.get(i(r.in, "rowId"));
            if (c == null) throw no("评论不存在");
            return comment(r, post(r, s(c, "postId")), c);
        });
        on("GET /api/square/comments/{id}", r -> {
            int post = i(post(r, r.p[0]), "id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : comments.values()) {
                boolean re = i(c, "replyId") != 0;
                if (i(c, "postId") != post || !users.containsKey(i(c, "userId"))) continue;
                l.add(put(summary(users.get(i(c, "userId")), r.uid), "id", i(c, "id"), "type", obj("type", re ? 1 : 0, "msg", re ? "回复" : "评论"), // PinglunBean
                        "content", s(c, "content"), "commentTime", ago(l(c, "time")), "replyId", i(c, "replyId"), "reply", s(users.get(i(c, "replyUserId")), "nickName")));
            }
            return l;
        });
        act("DELETE /api/square/comment/{id}", r -> {
            JsonObject c = comments.get((int) num(r.p[0]));
            if (c == null) throw no("评论不存在");
            if (i(c, "userId") != r.uid && i(posts.get(i(c, "postId")), "userId") != r.uid) throw no("只能删除自己的评论或自己动态下的评论");
            comments.values().removeIf(x -> x == c || i(x, "replyId") == i(c, "id"));
        });
        on("PUT /api/square/{id}/{liked}", r -> {
            JsonObject p = post(r, r.p[0]);
            JsonArray likes = p.getAsJsonArray("likes");
            JsonPrimitive me = new JsonPrimitive(r.uid);
            if (!Boolean.parseBoolean(r.p[1])) likes.remove(me);
            else if (!likes.contains(me)) {
                likes.add(me);
                tell(i(p, "userId"), r.uid, i(p, "id"), 1, "点赞", "赞了你的动态");
            }
            return likes.size();
        });
        on("GET /api/square/{id}", r -> postOut(post(r, r.p[0]), r.uid));
        act("DELETE /api/square/{id}", r -> {
            JsonObject p = posts.get((int) num(r.p[0]));
            if (p == null) throw no("动态不存在");
            if (i(p, "userId") != r.uid) throw no("只能删除自己的动态");
            posts.remove(i(p, "id"));
            comments.values().removeIf(c -> i(c, "postId") == i(p, "id"));
            squareMessages.values().forEach(l -> l.removeIf(m -> i(m, "messageId") == i(p, "id")));
        });

        on("GET /api/index/nearbyPerson", r -> page(persons(r, false), r.in));
        on("GET /api/index/deityPage", r -> page(persons(r, true), r.in));
        on("GET /api/index/deity", r -> cat("deity"));
        on("GET /api/index/nearbyChatRoom", r -> page(rooms.values().stream().filter(x -> s(x, "name").contains(s(r.in, "name")))
                .sorted(near(r.me)).map(x -> roomOut(x, r.uid)).collect(toList()), r.in));

        on("GET /api/friend/attention", r -> out(people(set(follows, r.uid)), r.uid));
        on("GET /api/friend/vermicelli", r -> out(people(fans(r.uid)), r.uid));
        on("GET /api/friend/friend", r -> out(friendsOf(r.uid), r.uid));
        act("PUT /api/friend/{userId}/{attention}", r -> {
            int t = i(user(r.p[0]), "id");
            boolean on = Boolean.parseBoolean(r.p[1]);
            if (on && t == r.uid) throw no("不能关注自己");
            if (on && blocked(r.uid, t)) throw no("你们之间有拉黑关系，无法关注");
            if (on) set(follows, r.uid).add(t);
            else set(follows, r.uid).remove(t);
        });

        on("GET /api/privacy/privacy", r -> obj("conceal", b(r.me, "conceal"), "storage", b(r.me, "storage")));
        act("PUT /api/privacy/conceal/{set}", r -> r.me.addProperty("conceal", Boolean.parseBoolean(r.p[0])));
        act("PUT /api/privacy/storage/{set}", r -> r.me.addProperty("storage", Boolean.parseBoolean(r.p[0])));
        on("GET /api/privacy/unLookPerson", r -> out(people(set(unlook, r.uid)), r.uid));
        on("GET /api/privacy/unLookMePerson", r -> out(people(set(unlookMe, r.uid)), r.uid));
        act("PUT /api/privacy/unlook/{userId}/{unLook}", r -> toggle(unlook, r));
        act("PUT /api/privacy/unlookMe/{userId}/{unLook}", r -> toggle(unlookMe, r));
        on("GET /api/blacklist/list", r -> out(people(set(blacklist, r.uid)), r.uid));
        act("POST /api/blacklist/black", r -> {
            if (members(r.in).isEmpty()) throw no("请选择用户");
            for (int t : members(r.in)) {
                if (!b(r.in, "black")) set(blacklist, r.uid).remove(t);
                else if (t != r.uid) {
                    set(blacklist, r.uid).add(t);
                    set(follows, r.uid).remove(t);
                    set(follows, t).remove(r.uid);
                }
            }
        });
        act("POST /api/system/report", r -> {
            if (s(r.in, "type").isEmpty() || s(r.in, "rowId").isEmpty()) throw no("请选择举报原因和对象");
            reports.add(put(r.in.deepCopy(), "reporterId", r.uid, "time", now()));
        });
        act("POST /api/my/feedback", r -> {
            if (s(r.in, "content").trim().isEmpty()) throw no("请输入反馈内容");
            feedback.add(obj("userId", r.uid, "type", i(r.in, "type"), "content", s(r.in, "content").trim(), "time", now()));
        });
        on("GET /api/industry/index", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : cat("industries")) if (i(e.getAsJsonObject(), "parentId") == i(r.in, "parentId")) a.add(e);
            return a;
        });

        on("GET /api/chatRoom/list", r -> rooms.values().stream().filter(x -> member(x, r.uid)).map(x -> roomOut(x, r.uid)).collect(toList()));
        on("POST /api/chatRoom/create", r -> {
            String n = s(r.in, "name").trim();
            if (n.isEmpty()) throw no("请输入聊天室名称");
            JsonArray m = new JsonArray();
            m.add(r.uid);
            for (int u : members(r.in)) if (!blocked(r.uid, u) && !m.contains(new JsonPrimitive(u))) m.add(u);
            int id = ++seq; // accountId: the IM team of the room
            JsonObject x = obj("id", id, "accountId", String.valueOf(1000000 + id), "ownerId", r.uid, "name", n, "cover", s(r.in, "cover"),
                    "announcement", s(r.in, "announcement"), "msg", s(r.in, "msg"), "joinModel", i(r.in, "joinModel"), "members", m, "time", now());
            place(x, r.in, r.me);
            rooms.put(id, x);
            return id;
        });
        act("POST /api/chatRoom/join", r -> {
            JsonObject x = room(s(r.in, "id"));
            if (!member(x, r.uid)) x.getAsJsonArray("members").add(r.uid);
        });
        act("POST /api/chatRoom/turn", r -> {
            JsonObject x = owned(team(s(r.in, "tplId")), r.uid), to = by("accountId", s(r.in, "accountId"));
            if (to == null || to == r.me || !member(x, i(to, "id"))) throw no("只能转让给聊天室成员");
            x.addProperty("ownerId", i(to, "id"));
            if (b(r.in, "quit")) x.getAsJsonArray("members").remove(new JsonPrimitive(r.uid));
        });
        act("DELETE /api/chatRoom/kick", r -> {
            JsonObject x = owned(roomOf(r.in), r.uid);
            for (int u : members(r.in)) if (u != r.uid) x.getAsJsonArray("members").remove(new JsonPrimitive(u));
        });
        act("POST /api/chatRoom/addMember", r -> {
            JsonObject x = roomOf(r.in);
            if (!member(x, r.uid)) throw no("你不是该聊天室成员");
            for (int u : members(r.in)) if (!member(x, u)) x.getAsJsonArray("members").add(u);
        });
        act("DELETE /api/chatRoom/quit", r -> { // the owner who leaves hands the room to the next member
            JsonObject x = room(s(r.in, "id"));
            JsonArray m = x.getAsJsonArray("members");
            m.remove(new JsonPrimitive(r.uid));
            if (m.size() == 0) rooms.remove(i(x, "id"));
            else if (i(x, "ownerId") == r.uid) x.add("ownerId", m.get(0));
        });
        act("DELETE /api/chatRoom/delete", r -> rooms.remove(i(owned(team(s(r.in, "tplId")), r.uid), "id")));

        on("GET /api/wallet/index", r -> obj("useGold", i(r.me, "useGold"), "earningsGold", i(r.me, "earningsGold"), "money", s(r.me, "money"), "withdrawMoney", s(r.me, "withdrawMoney")));
        on("GET /api/wallet/blanks", r -> cat("banks"));
        on("GET /api/wallet/userBlanks", r -> bankCards.stream().filter(c -> i(c, "userId") == r.uid).map(c -> {
            JsonObject bank = find(cat("banks"), i(c, "bankId"));
            return obj("id", i(c, "id"), "code", s(bank, "code"), "name", s(bank, "name"), "icon", s(bank, "icon"), "account", s(c, "account"));
        }).collect(toList()));
        act("POST /api/wallet/addUserBlank", r -> {
            JsonObject bank = find(cat("banks"), i(r.in, "blankId"));
            String acc = s(r.in, "account").replace(" ", "");
            if (!"PASS".equals(s(r.me, "auth"))) throw no("请先完成实名认证");
            if (bank == null) throw no("请选择银行");
            if ("ALIPAY".equals(s(bank, "code")) ? acc.length() < 5 : !acc.matches("\\d{16,19}")) throw no("账号格式不正确");
            if (bankCards.stream().anyMatch(c -> i(c, "userId") == r.uid && s(c, "account").equals(acc))) throw no("该账号已添加");
            bankCards.add(obj("id", ++seq, "userId", r.uid, "bankId", i(bank, "id"), "account", acc, "deposit", s(r.in, "deposit").trim(), "time", now()));
        });
        on("GET /api/wallet/authentication", r -> s(r.me, "auth"));
        act("POST /api/wallet/authentication", r -> { // a reviewer passes it, who is not here: it stays UN_AUDIT
            String st = s(r.me, "auth"), id = s(r.in, "idCard").trim().toUpperCase();
            if (st.equals("PASS") || st.equals("UN_AUDIT")) throw no(st.equals("PASS") ? "已通过实名认证" : "认证审核中，请耐心等待");
            if (s(r.in, "realName").trim().isEmpty()) throw no("请输入真实姓名");
            if (!id.matches("\\d{17}[\\dX]")) throw no("身份证号码不正确");
            if (s(r.in, "frontPhoto").isEmpty() || s(r.in, "reversePhoto").isEmpty()) throw no("请上传身份证正反面照片");
            for (String k : new String[]{"realName", "frontPhoto", "reversePhoto"}) r.me.addProperty(k, s(r.in, k).trim());
            r.me.addProperty("idCard", id);
            r.me.addProperty("auth", "UN_AUDIT");
        });

        for (String kind : new String[]{"god", "gold", "member"}) on("GET /api/my/product/" + kind, r -> products(kind.toUpperCase(), r.uid));
        on("POST /api/order/create", r -> {
            JsonObject p = find(cat("products"), i(r.in, "productId"));
            if (p == null || !products(s(p, "productType"), r.uid).contains(p)) throw no("商品不存在或不可购买");
            String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
            orders.put(sn, obj("orderSn", sn, "userId", r.uid, "productId", i(p, "id"), "name", s(p, "name"), "price", d(p, "price"), "status", "UNPAID", "time", now()));
            return sn;
        });
        on("POST /api/order/pay", r -> { // the order stays UNPAID: no payment service confirms it
            JsonObject o = orders.get(s(r.in, "orderSn")), cfg = catalogue.getAsJsonObject("pay");
            String type = s(r.in, "payType"), sn = s(o, "orderSn");
            if (o == null || i(o, "userId") != r.uid) throw no("订单不存在");
            if (!"UNPAID".equals(s(o, "status"))) throw no("订单已支付");
            o.addProperty("payType", type);
            if (type.equals("aliPay")) { // unsigned: no merchant key exists here
                String biz = obj("out_trade_no", sn, "total_amount", String.format("%.2f", d(o, "price")), "subject", s(o, "name"), "product_code", "QUICK_MSECURITY_PAY").toString();
                return "app_id=" + enc(s(cfg, "alipayAppId")) + "&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&timestamp="
                        + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0";
            }
            if (!type.equals("weixin")) throw no("不支持的支付方式");
            // The prepay id is made here as "wx" plus the order number, while WeChat Pay issues
            // real ones from its unified-order call, so the WeChat app would not accept it.
            String[] v = {s(cfg, "wxAppId"), hex(16), "Sign=WXPay", s(cfg, "wxPartnerId"), "wx" + sn, String.valueOf(now() / 1000)};
            String sign = md5(String.format("appid=%s&noncestr=%s&package=%s&partnerid=%s&prepayid=%s&timestamp=%s&key=", (Object[]) v) + s(cfg, "wxKey"));
            o.addProperty("prepayId", v[4]);
            return obj("appId", v[0], "partnerId", v[3], "prepayId", v[4], "packageValue", v[2], "nonceStr", v[1], "timeStamp", v[5], "sign", sign).toString();
        });
        on("GET /api/order/deal", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : deals) if (i(x, "userId") == r.uid) l.add(0, obj("name", s(x, "name"), "increase", b(x, "increase"),
                    "gold", i(x, "gold"), "sn", s(x, "sn"), "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(l(x, "time")))));
            return page(l, r.in);
        });

        on("GET /api/gift/list", r -> cat("gifts"));
        act("POST /api/gift", r -> {
            JsonObject g = find(cat("gifts"), i(r.in, r.in.has("giftId") ? "giftId" : "id"));
            JsonObject to = r.in.has("accountId") ? by("accountId", s(r.in, "accountId")) : users.get(i(r.in, "userId"));
            if (g == null) throw no("礼物不存在");
            if (to == null || to == r.me) throw no("接收人不存在");
            int num = Math.max(1, i(r.in, "num")), cost = num * i(g, "price");
            if (i(r.me, "useGold") < cost) throw no("金币不足，请先充值");
            r.me.addProperty("useGold", i(r.me, "useGold") - cost);
            to.addProperty("earningsGold", i(to, "earningsGold") + cost);
            deal(r.uid, "送出" + s(g, "name") + "x" + num, false, cost, "G" + ++seq);
            deal(i(to, "id"), "收到" + s(g, "name") + "x" + num, true, cost, "G" + seq);
            giftsSent.add(obj("fromId", r.uid, "toId", i(to, "id"), "giftId", i(g, "id"), "num", num, "time", now()));
        });
        on("(?:GET|POST) /api/gift/receive", r -> { // icon: the gift's price, which the profile maps to its picture
            int id = i(user(s(r.in, "id")), "id");
            Map<Integer, Integer> n = new LinkedHashMap<>();
            for (JsonObject x : giftsSent) if (i(x, "toId") == id) n.merge(i(x, "giftId"), i(x, "num"), Integer::sum);
            List<JsonObject> l = new ArrayList<>();
            n.forEach((g, c) -> l.add(obj("icon", s(find(cat("gifts"), g), "price"), "count", c)));
            return l;
        });
    }

    // ---- accounts ----
    private JsonObject newUser(String mobile) {
        StringBuilder code = new StringBuilder();
        while (code.length() < 6 || by("invitationCode", code.toString()) != null) {
            if (code.length() == 6) code.setLength(0);
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
        }
        int id = ++seq; // accountId: the IM account; yunPassword: its IM token
        JsonObject u = obj("id", id, "mobile", mobile, "accountId", "pp" + id, "yunPassword", hex(16), "nickName", "用户" + mobile.substring(7),
                "portrait", "", "gender", 0, "invitationCode", code.toString(), "joinTime", now(), "useGold", 0, "earningsGold", 0,
                "money", "0.00", "withdrawMoney", "0.00", "auth", "NO_SUBMIT", "level", 0);
        users.put(id, u);
        return u;
    }

    private JsonObject login(JsonObject u, JsonObject in) {
        place(u, in, u);
        u.addProperty("lastActive", now());
        String t = hex(32);
        tokens.put(t, i(u, "id"));
        return obj("access_token", t, "token_type", "bearer", "userId", s(u, "id"), "mobile", s(u, "mobile"), "identity", s(u, "accountId"),
                "yun_password", s(u, "yunPassword"), "nickName", s(u, "nickName"), "firstTimeLogin", String.valueOf(!u.has("birthday")), "loginStatus", 1);
    }

    private static String mobile(JsonObject in) {
        if (!s(in, "mobile").trim().matches("1\\d{10}")) throw no("请输入正确的手机号");
        return s(in, "mobile").trim();
    }

    private void code(String mobile, JsonObject in) {
        if (!s(in, "smsCode").trim().equals(smsCodes.get(mobile))) throw no("验证码错误");
        smsCodes.remove(mobile);
    }

    /** Keeps MD5(MD5(plain).upper + salt).upper as the client computed it with the salt of the mobile. */
    private void password(JsonObject u, JsonObject in) {
        String salt = s(in, "salt"), pw = s(in, "password");
        if (salt.isEmpty() || !salt.equals(salts.get(s(u, "mobile")))) throw no("盐值无效，请重试");
        if (!pw.matches("[0-9A-Fa-f]{32}")) throw no("密码格式不正确");
        u.addProperty("password", pw.toUpperCase());
    }

    private void profile(JsonObject u, JsonObject in) {
        JsonObject set = new JsonObject();
        for (String k : TEXT) if (in.has(k)) set.addProperty(k, s(in, k).trim());
        for (String k : new String[]{"height", "weight"}) if (in.has(k)) set.addProperty(k, i(in, k));
        for (String[] k : LISTS) if (in.has(k[0])) set.add(k[1], list(in, k[0]));
        if (in.has("birthday")) set.addProperty("birthday", birthday(s(in, "birthday")));
        if (in.has("industryId")) {
            JsonObject ind = find(cat("industries"), i(in, "industryId"));
            if (ind == null) throw no("行业不存在");
            set.addProperty("industryId", i(ind, "id"));
            set.addProperty("industry", s(ind, "name"));
        }
        if (in.has("nickName") && s(set, "nickName").isEmpty()) throw no("昵称不能为空");
        if (set.size() == 0) throw no("没有可修改的资料");
        set.entrySet().forEach(e -> u.add(e.getKey(), e.getValue()));
    }

    private String upload(Req r, String ext) {
        if (r.file == null || r.file.length == 0) throw no("请选择文件");
        int dot = r.fileName.lastIndexOf('.');
        String path = "/files/" + ++seq + (dot >= 0 ? r.fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "").toLowerCase() : ext);
        files.put(path, r.file);
        return path;
    }

    /** The invitation poster: the code's bits drawn as bars (no QR encoder here), kept with the uploads. */
    private String poster(String code) throws IOException {
        String path = "/files/invite-" + code + ".png";
        byte[] c = code.getBytes(ISO_8859_1);
        BufferedImage img = new BufferedImage(c.length * 40, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < 120; y++) img.setRGB(x, y, y > 20 && y < 100 && (c[x / 40] >> (7 - x / 5 % 8) & 1) == 1 ? 0x222222 : 0xFFFFFF);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        files.put(path, bo.toByteArray());
        return path;
    }

    private void deal(int uid, String name, boolean increase, int gold, String sn) {
        deals.add(obj("userId", uid, "name", name, "increase", increase, "gold", gold, "sn", sn, "time", now()));
    }

    /** The products of a type; a first-purchase offer only until the user paid for that type once. */
    private JsonArray products(String type, int uid) {
        boolean paid = orders.values().stream().anyMatch(o -> i(o, "userId") == uid && "PAID".equals(s(o, "status"))
                && type.equals(s(find(cat("products"), i(o, "productId")), "productType")));
        JsonArray a = new JsonArray();
        for (JsonElement p : cat("products")) if (type.equals(s(p.getAsJsonObject(), "productType")) && !(paid && b(p.getAsJsonObject(), "first"))) a.add(p);
        return a;
    }

    // ---- users as the beans read them ----
    private JsonObject summary(JsonObject u, int viewer) { // DressingByScreeningBean, YsBean, visitors
        int id = i(u, "id");
        boolean on = now() - l(u, "lastActive") < 600000 && !b(u, "conceal");
        return obj("id", id, "userId", id, "nickName", s(u, "nickName"), "portrait", s(u, "portrait"), "accountId", s(u, "accountId"),
                "signature", s(u, "signature"), "gender", obj("key", i(u, "gender")), "status", status(u), "age", age(u), "level", i(u, "level"),
                "distance", dist(users.get(viewer), u), "online", on, "onlineTime", on ? "在线" : ago(l(u, "lastActive")),
                "relation", has(follows, viewer, id) ? has(follows, id, viewer) ? 2 : 1 : 0, "attention", has(follows, viewer, id),
                "vermicelli", people(fans(id)).size());
    }

    private JsonObject info(JsonObject u, int viewer) { // UserInfoBean
        int id = i(u, "id");
        JsonObject o = put(summary(u, viewer), "vermicelli", String.valueOf(people(fans(id)).size()), "unLook", has(unlook, viewer, id), "unLookMe", has(unlookMe, viewer, id));
        for (String k : new String[]{"height", "weight"}) o.addProperty(k, i(u, k));
        for (String k : new String[]{"income", "emotional", "education", "industry", "profession", "invitationCode"}) o.addProperty(k, s(u, k));
        for (String k : new String[]{"hobby", "haunts", "place", "album"}) o.add(k, list(u, k));
        return o;
    }

    private JsonObject mine(JsonObject u) { // mineBean
        int id = i(u, "id");
        long left = Math.max(l(u, "vipUntil"), l(u, "godUntil")) - now();
        return obj("id", id, "nickName", s(u, "nickName"), "portrait", s(u, "portrait"), "signature", s(u, "signature"),
                "invitationCode", s(u, "invitationCode"), "level", i(u, "level"), "vermicelli", people(fans(id)).size(),
                "attention", people(set(follows, id)).size(), "friends", friendsOf(id).size(), "chatRooms", rooms.values().stream().filter(x -> member(x, id)).count(),
                "member", left > 0, "expireTime", left > 0 ? (int) ((left + 86399999) / 86400000) : 0);
    }

    /** Badge of a paid membership: 1 VIP, 2 god, 3 goddess, else 0. */
    private JsonObject status(JsonObject u) {
        int c = l(u, "godUntil") > now() ? i(u, "gender") == 1 ? 2 : 3 : l(u, "vipUntil") > now() ? 1 : 0;
        return obj("code", c, "remake", new String[]{"", "会员", "男神", "女神"}[c]);
    }

    private List<JsonObject> out(List<JsonObject> l, int viewer) { return l.stream().map(u -> summary(u, viewer)).collect(toList()); }

    /** Nearby people, or gods and goddesses: filters gender, minAge, maxAge, account; order 1 active, 2 fans, 3 distance. */
    private List<JsonObject> persons(Req r, boolean deity) {
        JsonObject in = r.in;
        String acc = s(in, "account").trim();
        int order = in.has("order") ? i(in, "order") : 3;
        Comparator<JsonObject> by = order == 1 ? Comparator.comparingLong(u -> -l(u, "lastActive"))
                : order == 2 ? Comparator.comparingInt(u -> -people(fans(i(u, "id"))).size()) : near(r.me);
        return users.values().stream().filter(u -> {
            int id = i(u, "id"), a = age(u);
            return id != r.uid && !b(u, "conceal") && !blocked(r.uid, id) && (!deity || i(status(u), "code") >= 2)
                    && (!in.has("gender") || i(u, "gender") == i(in, "gender")) && (!in.has("minAge") || a >= i(in, "minAge"))
                    && (!in.has("maxAge") || a <= i(in, "maxAge")) && (acc.isEmpty() || acc.equals(s(u, "id"))
                    || acc.equals(s(u, "accountId")) || acc.equals(s(u, "mobile")) || s(u, "nickName").contains(acc));
        }).sorted(by).map(u -> summary(u, r.uid)).collect(toList());
    }

    private JsonObject user(String id) {
        if (!users.containsKey((int) num(id))) throw no("用户不存在");
        return users.get((int) num(id));
    }

    private JsonObject account(String acc) {
        if (by("accountId", acc) == null) throw no("用户不存在");
        return by("accountId", acc);
    }

    private JsonObject by(String key, String v) { return users.values().stream().filter(u -> s(u, key).equals(v)).findFirst().orElse(null); }

    private List<JsonObject> invitees(int id) { return users.values().stream().filter(u -> u.has("inviterId") && i(u, "inviterId") == id).collect(toList()); }

    private List<JsonObject> people(Collection<Integer> ids) { return ids.stream().map(users::get).filter(Objects::nonNull).collect(toList()); }

    private List<Integer> fans(int id) { return follows.keySet().stream().filter(k -> follows.get(k).contains(id)).collect(toList()); }

    private List<JsonObject> friendsOf(int id) { return people(set(follows, id).stream().filter(f -> has(follows, f, id)).collect(toList())); }

    /** User ids from "memberIds" (ids, as a list or "5,7") and "accountIds" (IM accounts). */
    private List<Integer> members(JsonObject in) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : list(in, "memberIds")) if (users.containsKey((int) num(e.getAsString()))) l.add((int) num(e.getAsString()));
        for (JsonElement e : list(in, "accountIds")) if (by("accountId", e.getAsString()) != null) l.add(i(by("accountId", e.getAsString()), "id"));
        return l;
    }

    private boolean friends(int a, int b) { return has(follows, a, b) && has(follows, b, a); }

    private boolean blocked(int a, int b) { return has(blacklist, a, b) || has(blacklist, b, a); }

    private void toggle(Map<Integer, Set<Integer>> m, Req r) {
        int t = i(user(r.p[0]), "id");
        if (t == r.uid) throw no("不能对自己设置");
        if (Boolean.parseBoolean(r.p[1])) set(m, r.uid).add(t);
        else set(m, r.uid).remove(t);
    }

    // ---- posts ----
    private List<JsonObject> feed(Req r, Predicate<JsonObject> f, Comparator<JsonObject> order) {
        return posts.values().stream().filter(p -> canSee(r.uid, p) && f.test(p)).sorted(order).map(p -> postOut(p, r.uid)).collect(toList());
    }

    /** visible: 0 everyone, 1 mutual follows, 2 the author; the hide lists and the blacklist apply too. */
    private boolean canSee(int v, JsonObject p) {
        int a = i(p, "userId"), vis = i(p, "visible");
        if (a == v) return true;
        if (!users.containsKey(a) || blocked(a, v) || has(unlook, v, a) || has(unlookMe, a, v)) return false;
        return vis == 0 || vis == 1 && friends(a, v);
    }

    private JsonObject post(Req r, String id) {
        JsonObject p = posts.get((int) num(id));
        if (p == null || !canSee(r.uid, p)) throw no("动态不存在或不可见");
        return p;
    }

    private JsonObject postOut(JsonObject p, int v) { // DynamicBean
        JsonArray likes = p.getAsJsonArray("likes");
        return put(summary(users.get(i(p, "userId")), v), "id", i(p, "id"), "type", i(p, "type"), "content", s(p, "content"), "pictures", p.get("pictures"),
                "address", s(p, "address"), "pushTime", ago(l(p, "time")), "distance", dist(users.get(v), p), "userId", s(p, "userId"), "own", i(p, "userId") == v,
                "likeNum", likes.size(), "isLike", likes.contains(new JsonPrimitive(v)), "video", p.get("video"),
                "commentNum", comments.values().stream().filter(c -> i(c, "postId") == i(p, "id") && users.containsKey(i(c, "userId"))).count());
    }

    private Object comment(Req r, JsonObject p, JsonObject to) {
        String c = s(r.in, "content").trim();
        if (c.isEmpty()) throw no("请输入评论内容");
        int id = ++seq, post = i(p, "id");
        comments.put(id, obj("id", id, "postId", post, "userId", r.uid, "content", c, "time", now(), "replyId", i(to, "id"), "replyUserId", i(to, "userId")));
        tell(i(p, "userId"), r.uid, post, to == null ? 2 : 3, to == null ? "评论" : "回复", c);
        if (to != null && i(to, "userId") != i(p, "userId")) tell(i(to, "userId"), r.uid, post, 3, "回复", c);
        return id;
    }

    /** An unread square message for the author: code 1 like, 2 comment, 3 reply. */
    private void tell(int to, int from, int post, int code, String remark, String content) {
        if (to != from) squareMessages.computeIfAbsent(to, k -> new ArrayList<>())
                .add(obj("messageId", post, "senderId", from, "code", code, "remark", remark, "content", content, "time", now()));
    }

    private static Comparator<JsonObject> newest() { return Comparator.comparingInt(p -> -i(p, "id")); }

    // ---- chat rooms ----
    private JsonObject roomOut(JsonObject x, int v) { // ChartRoomBean and ChatRoomBean
        int n = 0;
        for (JsonElement e : x.getAsJsonArray("members")) n += users.containsKey(e.getAsInt()) ? 1 : 0;
        return obj("id", i(x, "id"), "name", s(x, "name"), "cover", s(x, "cover"), "announcement", s(x, "announcement"), "accountId", s(x, "accountId"),
                "members", n, "memberSize", n, "join", member(x, v), "enable", "true");
    }

    private JsonObject room(String id) {
        if (!rooms.containsKey((int) num(id))) throw no("聊天室不存在");
        return rooms.get((int) num(id));
    }

    private JsonObject team(String tplId) { return room(rooms.values().stream().filter(x -> s(x, "accountId").equals(tplId)).map(x -> s(x, "id")).findFirst().orElse("0")); }

    private JsonObject roomOf(JsonObject in) { return in.has("tplId") ? team(s(in, "tplId")) : room(s(in, "id")); }

    private static JsonObject owned(JsonObject x, int uid) {
        if (i(x, "ownerId") != uid) throw no("只有群主可以操作");
        return x;
    }

    private static boolean member(JsonObject x, int uid) { return x.getAsJsonArray("members").contains(new JsonPrimitive(uid)); }

    // ---- small helpers ----
    private JsonArray cat(String k) { return catalogue.getAsJsonArray(k); }

    private static JsonObject find(JsonArray a, int id) {
        for (JsonElement e : a) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    private JsonObject put(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], gson.toJsonTree(kv[k + 1]));
        return o;
    }

    /** A page of a list as BaseDataArray reads it, by the page (from 1) and pageSize (20) sent. */
    private static JsonObject page(List<JsonObject> l, JsonObject in) {
        int size = in.has("pageSize") ? Math.max(1, i(in, "pageSize")) : 20, from = Math.max(0, i(in, "page") - 1) * size;
        JsonArray a = new JsonArray();
        for (int k = from; k < Math.min(l.size(), from + size); k++) a.add(l.get(k));
        JsonObject o = new JsonObject();
        o.add("contents", a);
        return o;
    }

    private static Refuse no(String msg) { return new Refuse(1001, msg); }

    private static long now() { return System.currentTimeMillis(); }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double d(JsonObject o, String k) { return num(s(o, k)); }

    private static int i(JsonObject o, String k) { return (int) d(o, k); }

    private static long l(JsonObject o, String k) { return (long) d(o, k); }

    private static boolean b(JsonObject o, String k) { return Boolean.parseBoolean(s(o, k)); }

    /** A JSON array as sent, or the parts of a comma-separated string. */
    private static JsonArray list(JsonObject o, String k) {
        if (o.get(k) != null && o.get(k).isJsonArray()) return o.getAsJsonArray(k);
        JsonArray a = new JsonArray();
        for (String v : s(o, k).split(",")) if (!v.trim().isEmpty()) a.add(v.trim());
        return a;
    }

    private static Set<Integer> set(Map<Integer, Set<Integer>> m, int k) { return m.computeIfAbsent(k, x -> new LinkedHashSet<>()); }

    private static boolean has(Map<Integer, Set<Integer>> m, int a, int b) { return m.containsKey(a) && m.get(a).contains(b); }

    /** Where a post, room or login happens: the coordinates sent, else those of the user. */
    private static void place(JsonObject t, JsonObject in, JsonObject me) {
        double la = d(in, "latitude"), lo = d(in, "longitude");
        boolean here = la != 0 || lo != 0;
        t.addProperty("lat", here ? la : d(me, "lat"));
        t.addProperty("lon", here ? lo : d(me, "lon"));
    }

    /** Great-circle km; NaN while either side has no position (sorted last, shown as 0). */
    private static double km(JsonObject a, JsonObject b) {
        double la1 = d(a, "lat"), lo1 = d(a, "lon"), la2 = d(b, "lat"), lo2 = d(b, "lon");
        if (la1 == 0 && lo1 == 0 || la2 == 0 && lo2 == 0) return Double.NaN;
        double x = Math.sin(Math.toRadians(la2 - la1) / 2), y = Math.sin(Math.toRadians(lo2 - lo1) / 2);
        return 12742 * Math.asin(Math.sqrt(x * x + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * y * y));
    }

    private static float dist(JsonObject a, JsonObject b) { return Double.isNaN(km(a, b)) ? 0 : Math.round(km(a, b) * 100) / 100f; }

    private static Comparator<JsonObject> near(JsonObject me) { return Comparator.comparingDouble(o -> km(me, o)); }

    private static String ago(long t) {
        long m = (now() - t) / 60000;
        return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    private static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

    private static int[] ymd(String v) {
        String[] p = v.trim().split("[/-]");
        return p.length == 3 ? new int[]{(int) num(p[0]), (int) num(p[1]), (int) num(p[2])} : null;
    }

    private static String birthday(String v) {
        int[] p = ymd(v);
        try {
            if (LocalDate.of(p[0], p[1], p[2]).isAfter(LocalDate.now())) throw no("生日不能晚于今天");
            return String.format("%04d/%02d/%02d", p[0], p[1], p[2]);
        } catch (DateTimeException | NullPointerException e) {
            throw no("生日格式不正确");
        }
    }

    private static int age(JsonObject u) {
        int[] p = ymd(s(u, "birthday"));
        LocalDate now = LocalDate.now();
        return p == null ? 0 : Math.max(0, now.getYear() - p[0] - (now.getMonthValue() * 100 + now.getDayOfMonth() < p[1] * 100 + p[2] ? 1 : 0));
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Character.forDigit(rnd.nextInt(16), 16));
        return b.toString();
    }

    private static String md5(String t) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(t.getBytes(UTF_8))) b.append(String.format("%02X", x));
        return b.toString();
    }

    private static String enc(String v) throws IOException { return URLEncoder.encode(v, "UTF-8"); }
}
