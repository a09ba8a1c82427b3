/*
 * Replacement of the app's server for local runs and tests: a small HTTP server that answers the
 * actions of app.config.ApiService at /app/api.php/ and keeps everything in memory while it runs.
 * It starts empty, or with the accounts, notes and messages of a JSON data file.
 * Run: java appserver.AppServer [port] [datafile] (or -Dport=8080 -Ddata=file.json).
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

public class AppServer implements HttpHandler {

    static class Account {
        String id, phone, userpass, rname, sex, img, gx, qq, wx, token, position, coordinatex, coordinatey, regtime;
    }

    static class Note {
        String id, userid, title, content, sound, sound_time, issecret, isreply, position, coordinatex, coordinatey,
                addtime, updatetime;
        @SerializedName("public")
        String pub;
        List<String> imgs;
        int hits;
    }

    static class Reply {
        String id, wid, pid, uid, touserid, content, addtime;
    }

    static class Msg {
        String id, fromuserid, touserid, content, addtime;
    }

    static class Data {
        List<Account> accounts;
        List<Note> notes;
        List<Msg> messages;
    }

    static class Part {
        final String name, filename;
        final byte[] body;

        Part(String name, String filename, byte[] body) {
            this.name = name;
            this.filename = filename;
            this.body = body;
        }
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Actions that refuse an unknown token; lists and show take an optional one. */
    static final Set<String> TOKEN_ACTIONS = new HashSet<>(Arrays.asList("userinfo", "sethead", "setsex", "setgx",
            "setrname", "setpwd", "BindingPhone", "UpdatePhone", "BindingQq", "BindingWx", "BindingDel",
            "CancelAccount", "send", "article_del", "like", "biaotai", "collect", "collect_del", "collect_list",
            "footprint", "reply", "tousu", "Feedback", "FeedbackList"));
    /** Actions whose data is an object or array; every other action answers a string. */
    static final Set<String> OBJECT_ACTIONS = new HashSet<>(Arrays.asList("login", "phonelogin", "qqlogin",
            "wxlogin", "userinfo", "lists", "collect_list", "show", "replylist", "FeedbackList", "footprint"));
    static final Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final List<Account> accounts = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Object[]> reports = new ArrayList<>();              // uid, flag, tousu_id, content, imgs
    final Map<String, String> collects = new LinkedHashMap<>();    // uid:wid -> time, oldest first
    final Map<String, String> footprints = new LinkedHashMap<>();  // uid:wid -> time, oldest first
    final Map<String, String> votes = new HashMap<>();             // uid:wid -> one..four
    final Set<String> likes = new HashSet<>();                     // uid:wid
    final Map<String, byte[]> files = new HashMap<>();             // /uploads/... -> bytes
    int seq;
    HttpServer server;

    public static AppServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one), loading dataFile when it is given. */
    public static AppServer start(int port, String dataFile) throws IOException {
        AppServer s = new AppServer();
        if (dataFile != null && !dataFile.isEmpty()) s.load(dataFile);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s);
        s.server.start();
        return s;
    }

    /** Base URL without a trailing slash, as RetrofitClient appends "/app/api.php/" to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        String data = args.length > 1 ? args[1] : System.getProperty("data");
        System.out.println(start(port, data).baseUrl());
    }

    void load(String path) throws IOException {
        Data d;
        try (Reader r = new InputStreamReader(new FileInputStream(path), U8)) {
            d = gson.fromJson(r, Data.class);
        }
        if (d.accounts != null) accounts.addAll(d.accounts);
        if (d.notes != null) notes.addAll(d.notes);
        if (d.messages != null) messages.addAll(d.messages);
        for (Account a : accounts) seq = Math.max(seq, toInt(a.id, 0));
        for (Note n : notes) seq = Math.max(seq, toInt(n.id, 0));
        for (Msg m : messages) seq = Math.max(seq, toInt(m.id, 0));
        for (Account a : accounts) {
            if (a.id == null) a.id = next();
            if (z(a.token).isEmpty()) a.token = UUID.randomUUID().toString().replace("-", "");
            if (a.regtime == null) a.regtime = now();
        }
        for (Note n : notes) {
            if (n.id == null) n.id = next();
            if (n.addtime == null) n.addtime = now();
        }
        for (Msg m : messages) {
            if (m.id == null) m.id = next();
            if (m.addtime == null) m.addtime = now();
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.startsWith("/uploads/")) {
                byte[] b;
                synchronized (this) {
                    b = files.get(path);
                }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(U8));
                else send(ex, 200, typeOf(path), b);
            } else if (path.startsWith("/app/api.php")) {
                Map<String, String> p = new HashMap<>();
                List<Part> parts = new ArrayList<>();
                form(ex.getRequestURI().getRawQuery(), p);
                byte[] body = readAll(ex.getRequestBody());
                String type = z(ex.getRequestHeaders().getFirst("Content-Type"));
                Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (type.startsWith("multipart/") && bm.find()) {
                    multipart(body, bm.group(1), p, parts);
                } else if (body.length > 0) {
                    String s = new String(body, U8).trim();
                    if (s.startsWith("{")) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            put(p, e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    } else {
                        form(s, p);
                    }
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = host == null ? baseUrl() : "http://" + host;
                String action = s(p, "action");
                Map<String, Object> answer = new LinkedHashMap<>();
                try {
                    Object data;
                    synchronized (this) {
                        data = api(action, p, parts, base);
                    }
                    answer.put("status", 1);
                    answer.put("message", "ok");
                    answer.put("data", data);
                } catch (Fail f) {
                    answer.put("status", f.status);
                    answer.put("message", f.getMessage());
                    if (!OBJECT_ACTIONS.contains(action)) answer.put("data", f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(U8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(U8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(U8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    static String typeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.matches(".*\\.(png|gif|webp)")) return "image/" + p.substring(p.lastIndexOf('.') + 1);
        return p.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Query or form-urlencoded text; a name already holding a non-empty value keeps it. */
    static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) put(p, decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    static void put(Map<String, String> p, String k, String v) {
        if (s(p, k).isEmpty()) p.put(k, v);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart body at its boundary; parts with a filename become files. */
    static void multipart(byte[] b, String boundary, Map<String, String> p, List<Part> parts) {
        byte[] first = ("--" + boundary).getBytes(L1), delim = ("\r\n--" + boundary).getBytes(L1);
        int i = indexOf(b, first, 0);
        if (i < 0) return;
        i += first.length;
        while (i + 2 <= b.length && b[i] != '-') {
            int start = i + 2; // after the CRLF that ends the boundary line
            int next = indexOf(b, delim, start), head = indexOf(b, "\r\n\r\n".getBytes(L1), start);
            if (next < 0 || head < 0 || head > next) return;
            String h = new String(b, start, head - start, U8);
            String name = attr(h, "name"), filename = attr(h, "filename");
            byte[] body = Arrays.copyOfRange(b, head + 4, next);
            if (name != null && filename == null) put(p, name, new String(body, U8));
            else if (name != null) parts.add(new Part(name, filename, body));
            i = next + delim.length;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = from; i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) {
                if (b[i + j] != x[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- actions ----

    Object api(String action, Map<String, String> p, List<Part> parts, String base) {
        Account me = TOKEN_ACTIONS.contains(action) ? me(p) : find("token", s(p, "token"));
        switch (action) {
        case "login":
        case "phonelogin": {
            String phone = s(p, "phone"), pass = s(p, "userpass");
            if (phone.isEmpty() || ("login".equals(action) && pass.isEmpty())) throw fail("请输入手机号和密码");
            Account a = find("phone", phone);
            if (a == null) {
                a = newAccount();
                a.phone = phone;
                a.userpass = pass;
            } else if ("login".equals(action) && !pass.equals(a.userpass)) {
                throw fail("密码错误");
            }
            return signedIn(a, p, base);
        }
        case "qqlogin":
        case "wxlogin": {
            String field = "qqlogin".equals(action) ? "qq" : "wx";
            String[] info = platformUser(s(p, "info"));
            Account a = find(field, info[0]);
            if (a == null) {
                a = newAccount();
                setPlatform(a, field, info[0]);
                if (!info[1].isEmpty()) a.rname = info[1];
                a.img = info[2];
            }
            return signedIn(a, p, base);
        }
        case "userinfo": {
            Account a = s(p, "userid").isEmpty() ? me : find("id", s(p, "userid"));
            if (a == null) throw fail("用户不存在");
            return user(a, me, base);
        }
        case "sethead": {
            String img = null;
            for (Part part : parts) {
                if ("img".equals(part.name)) img = store(part);
            }
            if (img == null) throw fail("请选择头像");
            me.img = img;
            return "修改成功";
        }
        case "setsex":
            me.sex = s(p, "sex");
            return "修改成功";
        case "setgx":
            me.gx = text(p, "content");
            return "修改成功";
        case "chkrname":
        case "setrname": {
            Account other = find("rname", text(p, "rname"));
            if (s(p, "rname").isEmpty()) throw fail("请输入昵称");
            if (other != null && other != me) throw fail("昵称已被使用");
            if (me == null || "chkrname".equals(action)) return "昵称可用";
            me.rname = text(p, "rname");
            return "修改成功";
        }
        case "setpwd":
            if (s(p, "userpass").isEmpty()) throw fail("请输入密码");
            me.userpass = s(p, "userpass");
            return "修改成功";
        case "BindingPhone":
        case "UpdatePhone": {
            Account other = find("phone", s(p, "phone"));
            if (s(p, "phone").isEmpty()) throw fail("请输入手机号");
            if (other != null && other != me) throw fail("该手机号已被绑定");
            me.phone = s(p, "phone");
            return "绑定成功";
        }
        case "BindingQq":
        case "BindingWx": {
            String field = "BindingQq".equals(action) ? "qq" : "wx";
            String id = platformUser(s(p, "info"))[0];
            Account other = find(field, id);
            if (other != null && other != me) throw fail("该账号已被绑定");
            setPlatform(me, field, id);
            return "绑定成功";
        }
        case "BindingDel":
            if ("qq".equals(s(p, "flag"))) me.qq = "";
            else if ("weixin".equals(s(p, "flag")) || "wx".equals(s(p, "flag"))) me.wx = "";
            else throw fail("未知的绑定类型");
            return "解绑成功";
        case "CancelAccount":
            accounts.remove(me);
            for (Iterator<Note> it = notes.iterator(); it.hasNext(); ) {
                if (me.id.equals(it.next().userid)) it.remove();
            }
            return "注销成功";
        case "send": {
            Note n = new Note();
            n.id = next();
            n.userid = me.id;
            n.title = text(p, "title");
            n.content = text(p, "content");
            n.issecret = p.containsKey("issecret") ? s(p, "issecret") : "0";
            n.pub = p.containsKey("public") ? s(p, "public") : "1";
            n.isreply = p.containsKey("isreply") ? s(p, "isreply") : "1";
            n.position = s(p, "position");
            n.coordinatex = s(p, "coordinatex");
            n.coordinatey = s(p, "coordinatey");
            n.imgs = new ArrayList<>();
            n.sound = "";
            n.sound_time = "0";
            for (Part part : parts) {
                if (part.name.startsWith("files")) n.imgs.add(store(part));
                if ("sound".equals(part.name)) {
                    n.sound = store(part);
                    n.sound_time = s(p, "sound_time").isEmpty() ? "0" : s(p, "sound_time");
                }
            }
            n.addtime = n.updatetime = now();
            notes.add(n);
            return "发布成功";
        }
        case "lists": {
            List<Object> list = new ArrayList<>();
            for (int i = notes.size() - 1; i >= 0; i--) {
                Note n = notes.get(i);
                if (!s(p, "issecret").isEmpty() && !s(p, "issecret").equals(z(n.issecret))) continue;
                if (!s(p, "issound").isEmpty() && "1".equals(s(p, "issound")) == z(n.sound).isEmpty()) continue;
                if (!s(p, "userid").isEmpty() && !s(p, "userid").equals(n.userid)) continue;
                list.add(noteBean(n, me, base));
            }
            return page(list, p);
        }
        case "show": {
            Note n = note(s(p, "id"));
            n.hits++;
            if (me != null) {
                footprints.remove(me.id + ":" + n.id);
                footprints.put(me.id + ":" + n.id, now());
            }
            Map<String, Object> m = noteBean(n, me, base);
            m.remove("intro");
            m.remove("replycount");
            m.put("content", z(n.content));
            m.put("public", z(n.pub));
            List<Object> top = new ArrayList<>();
            for (Reply r : repliesUnder(n.id, "")) top.add(reply(r, base));
            m.put("reply", top);
            Map<String, Object> bt = new LinkedHashMap<>();
            for (String k : new String[]{"one", "two", "three", "four"}) {
                int c = 0;
                for (Map.Entry<String, String> v : votes.entrySet()) {
                    if (v.getKey().endsWith(":" + n.id) && k.equals(v.getValue())) c++;
                }
                bt.put(k, "" + c);
            }
            bt.put("mybiaotai", me == null ? "" : z(votes.get(me.id + ":" + n.id)));
            m.put("biaotai", bt);
            return m;
        }
        case "article_del": {
            Note n = note(s(p, "wid"));
            if (!me.id.equals(n.userid)) throw fail("只能删除自己的内容");
            notes.remove(n);
            return "删除成功";
        }
        case "like":
            if (!likes.add(me.id + ":" + note(s(p, "id")).id)) throw fail("已经赞过了");
            return "点赞成功";
        case "biaotai": {
            String key = me.id + ":" + note(s(p, "wid")).id;
            if (!Arrays.asList("one", "two", "three", "four").contains(s(p, "biaotai"))) throw fail("表态无效");
            if (votes.containsKey(key)) throw fail("已经表态过了");
            votes.put(key, s(p, "biaotai"));
            return "表态成功";
        }
        case "collect": {
            String key = me.id + ":" + note(s(p, "wid")).id;
            if (collects.containsKey(key)) throw fail("已经收藏过了");
            collects.put(key, now());
            return "收藏成功";
        }
        case "collect_del":
            collects.remove(me.id + ":" + s(p, "wid"));
            return "取消收藏成功";
        case "collect_list": {
            List<Object> list = new ArrayList<>();
            for (Note n : mine(collects, me)) list.add(noteBean(n, me, base));
            return page(list, p);
        }
        case "footprint": {
            List<Object> list = new ArrayList<>();
            for (Note n : mine(footprints, me)) {
                Account author = find("id", n.userid);
                // id is the note's id too: MyFootprintActivity opens the note by it
                list.add(map("id", n.id, "wid", n.id, "noteid", n.id, "userid", me.id,
                        "addtime", footprints.get(me.id + ":" + n.id), "flag", "article", "tips", z(n.title),
                        "wtitle", z(n.title), "position", z(n.position), "address", z(n.position),
                        "coordinatex", z(n.coordinatex), "coordinatey", z(n.coordinatey),
                        "name", author == null ? "" : z(author.rname), "nxcontent", z(n.content),
                        "img", n.imgs == null || n.imgs.isEmpty() ? "" : url(base, n.imgs.get(0))));
            }
            return page(list, p);
        }
        case "reply": {
            Note n = note(s(p, "wid"));
            if ("0".equals(n.isreply)) throw fail("该内容已关闭评论");
            if (s(p, "content").isEmpty()) throw fail("请输入内容");
            String pid = "0".equals(s(p, "pid")) ? "" : s(p, "pid");
            Reply parent = null;
            for (Reply r : replies) {
                if (r.id.equals(pid)) parent = r;
            }
            if (!pid.isEmpty() && parent == null) throw fail("评论不存在");
            Reply r = new Reply();
            r.id = next();
            r.wid = n.id;
            r.pid = pid;
            r.uid = me.id;
            r.touserid = !s(p, "touserid").isEmpty() ? s(p, "touserid") : parent != null ? parent.uid : z(n.userid);
            r.content = s(p, "content");
            r.addtime = now();
            replies.add(r);
            return "评论成功";
        }
        case "replylist": {
            List<Object> list = new ArrayList<>();
            for (Reply r : repliesUnder(s(p, "id"), "0".equals(s(p, "pid")) ? "" : s(p, "pid"))) {
                list.add(reply(r, base));
            }
            return page(list, p).get("list");
        }
        case "tousu": {
            List<String> imgs = new ArrayList<>();
            for (Part part : parts) {
                if (part.name.startsWith("imgs")) imgs.add(store(part));
            }
            reports.add(new Object[]{me.id, s(p, "flag"), s(p, "tousu_id"), text(p, "content"), imgs});
            return "举报成功";
        }
        case "Feedback": {
            if (s(p, "content").isEmpty()) throw fail("请输入内容");
            Msg m = new Msg();
            m.id = next();
            m.fromuserid = me.id;
            m.touserid = "0";
            m.content = text(p, "content");
            m.addtime = now();
            messages.add(m);
            return "发送成功";
        }
        case "FeedbackList": {
            List<Object> list = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Msg m = messages.get(i);
                if (!me.id.equals(m.fromuserid) && !me.id.equals(m.touserid)) continue;
                list.add(map("id", m.id, "fromuserid", z(m.fromuserid), "touserid", z(m.touserid),
                        "content", z(m.content), "addtime", m.addtime));
            }
            return page(list, p);
        }
        default:
            throw fail("未知的action: " + action);
        }
    }

    // ---- helpers ----

    static Fail fail(String message) {
        return new Fail(0, message);
    }

    static String z(String s) {
        return s == null ? "" : s;
    }

    static String s(Map<String, String> p, String k) {
        return z(p.get(k));
    }

    /** Texts that the app sends through AppUtils.encode arrive in Base64 (MIME lines). */
    static String text(Map<String, String> p, String k) {
        return new String(Base64.getMimeDecoder().decode(s(p, k)), U8);
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String now() {
        return "" + System.currentTimeMillis() / 1000;
    }

    String next() {
        return "" + ++seq;
    }

    static String url(String base, String path) {
        return path == null ? "" : path.startsWith("/") ? base + path : path;
    }

    String store(Part part) {
        String ext = part.filename.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String path = "/uploads/" + next() + ext;
        files.put(path, part.body);
        return path;
    }

    Account newAccount() {
        Account a = new Account();
        a.id = next();
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.rname = "用户" + a.id;
        a.sex = "1";
        a.regtime = now();
        accounts.add(a);
        return a;
    }

    Account find(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Account a : accounts) {
            String v = "id".equals(field) ? a.id : "phone".equals(field) ? a.phone : "qq".equals(field) ? a.qq
                    : "wx".equals(field) ? a.wx : "token".equals(field) ? a.token : a.rname;
            if (value.equals(v)) return a;
        }
        return null;
    }

    Account me(Map<String, String> p) {
        Account a = find("token", s(p, "token"));
        if (a == null) throw new Fail(-1, "请先登录");
        return a;
    }

    Note note(String id) {
        for (Note n : notes) {
            if (n.id.equals(id)) return n;
        }
        throw fail("内容不存在");
    }

    /** The caller's still existing notes in a uid:wid map, newest entry first. */
    List<Note> mine(Map<String, String> map, Account me) {
        List<Note> list = new ArrayList<>();
        for (String key : map.keySet()) {
            for (Note n : notes) {
                if (key.equals(me.id + ":" + n.id)) list.add(0, n);
            }
        }
        return list;
    }

    static void setPlatform(Account a, String field, String id) {
        if ("qq".equals(field)) a.qq = id;
        else a.wx = id;
    }

    /** The platform's exported account data (JSON, or the bare id): user id, nickname, icon. */
    static String[] platformUser(String info) {
        String[] r = {info, "", ""};
        try {
            JsonObject o = JsonParser.parseString(info).getAsJsonObject();
            for (String k : new String[]{"unionid", "openid", "userId", "userID"}) {
                if (o.has(k) && !o.get(k).getAsString().isEmpty()) r[0] = o.get(k).getAsString();
            }
            r[1] = o.has("nickname") ? o.get("nickname").getAsString() : "";
            r[2] = o.has("icon") ? o.get("icon").getAsString() : "";
        } catch (RuntimeException e) {
            // not JSON: the whole text is the user id
        }
        if (r[0].isEmpty()) throw fail("缺少第三方账号信息");
        return r;
    }

    Object signedIn(Account a, Map<String, String> p, String base) {
        if (!s(p, "position").isEmpty()) a.position = s(p, "position");
        if (!s(p, "coordinatex").isEmpty()) a.coordinatex = s(p, "coordinatex");
        if (!s(p, "coordinatey").isEmpty()) a.coordinatey = s(p, "coordinatey");
        return user(a, a, base);
    }

    Map<String, Object> user(Account a, Account me, String base) {
        int articles = 0, msgs = 0;
        for (Note n : notes) if (a.id.equals(n.userid)) articles++;
        for (Msg m : messages) if (a.id.equals(m.touserid)) msgs++;
        return map("id", a.id, "token", a == me ? a.token : "", "phone", z(a.phone), "rname", z(a.rname),
                "sex", z(a.sex), "img", url(base, a.img), "gx", z(a.gx), "openid", z(a.qq), "unionid", z(a.wx),
                "position", z(a.position), "coordinatex", z(a.coordinatex), "coordinatey", z(a.coordinatey),
                "regtime", z(a.regtime), "status", "1", "article_count", "" + articles,
                "collect_count", "" + mine(collects, a).size(), "message_count", "" + msgs,
                "isBindingWx", !z(a.wx).isEmpty(), "isBindingQq", !z(a.qq).isEmpty());
    }

    Map<String, Object> listUser(String id, String base) {
        Account a = find("id", z(id));
        if (a == null) a = new Account();
        return map("id", z(a.id), "img", url(base, a.img), "rname", z(a.rname), "position", z(a.position),
                "sex", z(a.sex));
    }

    Map<String, Object> noteBean(Note n, Account me, String base) {
        int zan = 0, replyCount = 0;
        for (String l : likes) if (l.endsWith(":" + n.id)) zan++;
        for (Reply r : replies) if (n.id.equals(r.wid)) replyCount++;
        String key = (me == null ? "" : me.id) + ":" + n.id;
        List<String> imgs = new ArrayList<>();
        if (n.imgs != null) for (String i : n.imgs) imgs.add(url(base, i));
        // sound stays a path: the app puts its own base URL in front of it
        return map("id", n.id, "userid", z(n.userid), "user", listUser(n.userid, base),
                "title", z(n.title), "intro", z(n.content), "imgs", imgs, "sound", z(n.sound),
                "sound_time", z(n.sound).isEmpty() ? "0" : z(n.sound_time),
                "issecret", n.issecret == null ? "0" : n.issecret, "isreply", n.isreply == null ? "1" : n.isreply,
                "position", z(n.position), "coordinatex", z(n.coordinatex), "coordinatey", z(n.coordinatey),
                "addtime", n.addtime, "updatetime", n.updatetime == null ? n.addtime : n.updatetime,
                "hits", "" + n.hits, "zan", "" + zan, "replycount", "" + replyCount,
                "isding", likes.contains(key), "isCollect", collects.containsKey(key));
    }

    /** Replies to a note (pid "") or to a reply; newest first at the top level, oldest first below. */
    List<Reply> repliesUnder(String wid, String pid) {
        List<Reply> list = new ArrayList<>();
        for (Reply r : replies) {
            if (r.wid.equals(wid) && r.pid.equals(pid)) list.add(pid.isEmpty() ? 0 : list.size(), r);
        }
        return list;
    }

    Map<String, Object> reply(Reply r, String base) {
        List<Object> children = new ArrayList<>();
        for (Reply c : repliesUnder(r.wid, r.id)) children.add(reply(c, base));
        return map("id", r.id, "wid", r.wid, "uid", r.uid, "touserid", r.touserid, "content", r.content,
                "addtime", r.addtime, "user", listUser(r.uid, base), "touser", listUser(r.touserid, base),
                "reply", children);
    }

    static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int page = Math.max(1, toInt(s(p, "page"), 1)), size = Math.max(1, toInt(s(p, "pagesize"), 10));
        int from = Math.min(all.size(), (page - 1) * size);
        return map("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
                "maxpage", (all.size() + size - 1) / size, "page", page, "pagesize", size);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
