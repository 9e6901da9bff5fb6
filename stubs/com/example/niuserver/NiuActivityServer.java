/*
 * Stands in for the activity server behind https://api.example/ (and its test host): an HTTP server on loopback
 * that answers the /niu/..., /luckycat/... and /share_strategy/... paths the SDK calls, in the NiuResponse shape
 * (err_no, err_tips, data, common), computed from each request and what earlier requests stored.
 * The data file is a JSON object: "settings" (served by niu/settings/, its "version" is the settings version),
 * optional "popup_windows" (tasks offered by niu/task/popup_windows/ until acked), "route_domain",
 * optional "share_strategy" / "luckycat_task_page" objects for those paths, and for the rain ping optional
 * "pre_ctx" (pre-context string by rain id) and "lantern" (the lanterns object, {"lanterns": [...]}).
 * Optional "cover_info" ({title, sponsor_id}) is the cover niu/cards/get_cover/ answers. It also stands in for the
 * resource update server: optional "gecko" ({channel: {version, files: {path: text}}}) holds each channel's package;
 * /gecko/server/v2/package answers each asked channel whose package is newer than its local_version with its
 * version and a URL under /gecko/package/, where the package's files are served as a zip.
 * A "share_strategy" panel_list entry's "share_type" (token, image or video; token when absent) is how /share/share/
 * shares on that panel; each share issues a token, which /share/reflex/ then recognises, and the share's images are
 * served under /share/img/. /share_strategy/v2/upload_image/ keeps an uploaded image (base64 "image") and answers its
 * URL under /share/img/, where it is served.
 * Use: NiuActivityServer s = NiuActivityServer.start(file); s.pointClient(); ... s.stop();
 */
package com.example.niuserver;

import com.bytedance.retrofit2.HttpTransport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class NiuActivityServer {
    private final HttpServer server;
    private final int port;
    private final JsonObject data;
    private final AtomicLong tokenSeq = new AtomicLong();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokenByDevice = new HashMap<>();
    private final Map<String, JsonObject> alerts = new HashMap<>();
    private final AtomicLong shareSeq = new AtomicLong();
    private final Map<String, JsonObject> shareTokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<Recorded> requests = new ArrayList<>();
    private final Set<String> blockedTokens = new HashSet<>();
    private int secondHandErrNo;
    private boolean blockAll;
    private int rateLimit;
    private long coldTimeMs;
    private long clockOffsetMs;
    private volatile boolean stopped;
    private String previousRedirect;

    /** One request as the server received it. */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final JsonObject body;

        Recorded(String method, String path, Map<String, String> query, Map<String, List<String>> headers, JsonObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A header's first value, the name matched ignoring case. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private static final class Account {
        final String token;
        String actHash;
        int refreshes;
        long cardSeconds;
        long goldSeconds;
        boolean coverPopped;
        final Set<Integer> ackedTasks = new HashSet<>();
        final Set<String> ackTokens = new HashSet<>();
        final Set<String> exchangedShares = new HashSet<>();
        final Set<String> installedTasks = new HashSet<>();
        String inviter;

        Account(String token) {
            this.token = token;
        }
    }

    private NiuActivityServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        port = server.getAddress().getPort();
    }

    /** Starts on a free loopback port with the settings from the JSON data file. */
    public static NiuActivityServer start(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        NiuActivityServer s = new NiuActivityServer(JsonParser.parseString(text).getAsJsonObject());
        s.server.start();
        return s;
    }

    public int port() {
        return port;
    }

    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    /** Sends the network client's requests for every named host to this server, until stop. */
    public NiuActivityServer pointClient() {
        previousRedirect = System.getProperty(HttpTransport.REDIRECT_PROPERTY);
        System.setProperty(HttpTransport.REDIRECT_PROPERTY, origin());
        return this;
    }

    /** Stops; the client goes back to where it pointed before pointClient. */
    public void stop() {
        if (origin().equals(System.getProperty(HttpTransport.REDIRECT_PROPERTY))) {
            if (previousRedirect == null) {
                System.clearProperty(HttpTransport.REDIRECT_PROPERTY);
            } else {
                System.setProperty(HttpTransport.REDIRECT_PROPERTY, previousRedirect);
            }
        }
        if (!stopped) {
            stopped = true;
            server.stop(0);
        }
    }

    /** Paths received so far, in order. */
    public synchronized List<String> requests() {
        List<String> paths = new ArrayList<>();
        for (Recorded r : requests) {
            paths.add(r.path);
        }
        return paths;
    }

    /** The requests to the path so far, in order. */
    public synchronized List<Recorded> requests(String path) {
        List<Recorded> list = new ArrayList<>();
        for (Recorded r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The latest request to the path, or null. */
    public synchronized Recorded lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Moves the server's clock (X-Bdn-Timestamp) away from this machine's. */
    public synchronized void setClockOffset(long offsetMs) {
        clockOffsetMs = offsetMs;
    }

    /** Flags the account's phone number as second-hand (103 or 104): token and act id requests fail until a rebind. */
    public synchronized void flagSecondHandNumber(int errNo) {
        secondHandErrNo = errNo;
    }

    /** Restricts the device: every /niu request is refused with err_no 6. */
    public synchronized void restrictDevice(boolean restricted) {
        blockAll = restricted;
    }

    /** Withdraws a token, so refresh_act_id answers err_no 4 for it. */
    public synchronized void revokeToken(String token) {
        blockedTokens.add(token);
    }

    /** Rate-limit headers on each reply (x-niu-rate-limit, x-niu-cold-time); 0 leaves them out. */
    public synchronized void setCooling(int rateLimit, long coldTimeMs) {
        this.rateLimit = rateLimit;
        this.coldTimeMs = coldTimeMs;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] in = HttpTransport.readAll(ex.getRequestBody());
        JsonObject body = parseBody(new String(in, StandardCharsets.UTF_8), query);
        JsonObject common = body.has("common") && body.get("common").isJsonObject() ? body.getAsJsonObject("common") : new JsonObject();
        String token = str(common, "niu_act_token");
        if (token.isEmpty()) {
            String h = ex.getRequestHeaders().getFirst("x-niu-act-token");
            token = h == null ? "" : h;
        }
        byte[] zip = path.startsWith("/gecko/package/") ? geckoPackage(path) : null;
        JsonObject reply;
        synchronized (this) {
            requests.add(new Recorded(ex.getRequestMethod(), path, query, new HashMap<>(ex.getRequestHeaders()), body));
            reply = path.startsWith("/share/img/") || zip != null ? null : answer(path, query, body, token);
        }
        byte[] out = zip != null ? zip : reply == null ? (uploads.containsKey(path) ? uploads.get(path) : shareImage()) : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", zip != null ? "application/zip" : reply == null ? "image/png" : "application/json; charset=utf-8");
        ex.getResponseHeaders().add("X-Bdn-Timestamp", String.valueOf(System.currentTimeMillis() + clockOffsetMs));
        String env = ex.getRequestHeaders().getFirst("X-Bdn-Env");
        ex.getResponseHeaders().add("X-Bdn-Env", env == null || env.isEmpty() ? "prod" : env);
        if (rateLimit != 0) {
            ex.getResponseHeaders().add("x-niu-rate-limit", String.valueOf(rateLimit));
            ex.getResponseHeaders().add("x-niu-cold-time", String.valueOf(coldTimeMs));
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, Map<String, String> query, JsonObject body, String token) {
        String p = path.replaceAll("^/+", "/");
        Account acc = accounts.get(token);
        if (blockAll && p.startsWith("/niu")) {
            return reply(6, "device restricted", null, acc);
        }
        JsonObject d = new JsonObject();
        switch (p) {
            case "/niu/passport/apply_token/": {
                if (secondHandErrNo != 0 && !"1".equals(query.get("ignore_second_phn"))) {
                    return reply(secondHandErrNo, "该手机号已被他人绑定", null, acc);
                }
                String device = query.containsKey("device_id") ? query.get("device_id") : query.get("did");
                String t = device == null ? null : tokenByDevice.get(device);
                if (t == null || blockedTokens.contains(t)) {
                    t = "tk" + tokenSeq.incrementAndGet() + "-" + hash(String.valueOf(System.nanoTime())).substring(0, 8);
                    if (device != null) {
                        tokenByDevice.put(device, t);
                    }
                }
                acc = accounts.computeIfAbsent(t, Account::new);
                d.addProperty("niu_act_token", t);
                return reply(0, "", d, acc);
            }
            case "/niu/passport/refresh_act_id/":
                if (secondHandErrNo != 0) {
                    return reply(secondHandErrNo, "该手机号已被他人绑定", null, acc);
                }
                if (acc == null || blockedTokens.contains(token)) {
                    return reply(4, "token invalid", null, null);
                }
                acc.refreshes++;
                acc.actHash = hash(acc.token + "#" + acc.refreshes).substring(0, 16);
                return reply(0, "", d, acc);
            case "/niu/passport/click_rebind/":
                secondHandErrNo = 0;
                return reply(0, "", d, acc);
            case "/niu/settings/": {
                JsonObject settings = data.has("settings") ? data.getAsJsonObject("settings") : new JsonObject();
                int version = settings.has("version") ? settings.get("version").getAsInt() : 0;
                int expected = parseInt(str(body, "niu_settings_version_expected"));
                if (expected > version) {
                    return reply(300, "settings version not found", null, acc);
                }
                return reply(0, "", settings.deepCopy(), acc);
            }
            case "/niu/task/popup_windows/": {
                JsonArray list = new JsonArray();
                if (data.has("popup_windows")) {
                    for (JsonElement e : data.getAsJsonArray("popup_windows")) {
                        JsonObject w = e.getAsJsonObject();
                        if (acc == null || !acc.ackedTasks.contains(w.get("task_id").getAsInt())) {
                            list.add(w.deepCopy());
                        }
                    }
                }
                d.add("popup_windows", list);
                d.addProperty("next_req_interval", 60);
                return reply(0, "", d, acc);
            }
            case "/niu/task/ack/": {
                if (acc == null) {
                    return reply(4, "token invalid", null, null);
                }
                int taskId = parseInt(str(body, "task_id"));
                boolean first = acc.ackedTasks.add(taskId);
                d.addProperty("task_id", taskId);
                JsonArray rewards = new JsonArray();
                JsonObject window = popupWindow(taskId);
                if (window != null) {
                    d.addProperty("title", str(window, "title"));
                    if (first && !str(body, "extra").contains("is_shutdown") && window.has("rewards")) {
                        rewards = window.getAsJsonArray("rewards").deepCopy();
                    }
                }
                d.add("rewards", rewards);
                return reply(0, "", d, acc);
            }
            case "/niu/task/ack_settings_popup/": {
                String ackToken = str(body, "ack_token");
                if (acc == null || ackToken.isEmpty()) {
                    return reply(803, "not started", null, acc);
                }
                if (!acc.ackTokens.add(ackToken)) {
                    return reply(802, "already claimed", null, acc);
                }
                d.addProperty("type", "gold");
                d.addProperty("amount", acc.ackTokens.size());
                return reply(0, "", d, acc);
            }
            case "/niu/read/ack_card/":
            case "/niu/read/ack_gold/": {
                if (acc == null) {
                    return reply(4, "token invalid", null, null);
                }
                long sec = parseInt(str(body, "current_ack_time"));
                boolean card = p.endsWith("ack_card/");
                long before = card ? acc.cardSeconds : acc.goldSeconds;
                long total = before + Math.max(0, sec);
                d.addProperty("ack_interval", 60);
                if (card) {
                    acc.cardSeconds = total;
                    d.addProperty("current_acked_time", total);
                    d.addProperty("card_times", total / 60);
                } else {
                    acc.goldSeconds = total;
                    d.addProperty("gold", total / 6);
                }
                if (total / 60 > before / 60) {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("title", card ? "card +" + (total / 60 - before / 60) : "gold +" + (total / 6 - before / 6));
                    msg.addProperty("desc", "watched " + total + " s");
                    d.add("message", msg);
                }
                return reply(0, "", d, acc);
            }
            case "/niu/task/ack_install/": {
                if (acc == null) {
                    return reply(4, "token invalid", null, null);
                }
                int added = 0;
                if (body.has("task_ids") && body.get("task_ids").isJsonArray()) {
                    for (JsonElement e : body.getAsJsonArray("task_ids")) {
                        added += acc.installedTasks.add(e.getAsString()) ? 1 : 0;
                    }
                }
                if (added > 0) {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("title", "install tasks done: " + acc.installedTasks.size());
                    msg.addProperty("desc", added + " new");
                    d.add("message", msg);
                }
                return reply(0, "", d, acc);
            }
            case "/niu/task/ack_invite/": {
                if (acc == null) {
                    return reply(4, "token invalid", null, null);
                }
                String inviter = str(body, "inviter_data");
                if (acc.inviter != null) {
                    return reply(0, "", msg(d, acc.inviter.equals(inviter) ? "already invited" : "invited by another"), acc);
                }
                acc.inviter = inviter;
                return reply(0, "", msg(d, "invite accepted"), acc);
            }
            case "/niu/cards/get_cover/":
                if (acc == null) {
                    return reply(4, "token invalid", null, null);
                }
                d.addProperty("has_popped", acc.coverPopped);
                d.addProperty("collection_status", acc.cardSeconds >= 60 ? "collecting" : "none");
                if (data.has("cover_info")) {
                    d.add("cover_info", section("cover_info"));
                }
                acc.coverPopped = true;
                return reply(0, "", d, acc);
            case "/niu/cards/exchange/": {
                if (acc == null) {
                    return reply(4, "token invalid", null, null);
                }
                String shareId = str(body, "share_id");
                boolean first = acc.exchangedShares.add(shareId);
                d.addProperty("card_status", first ? 1 : 2);
                d.addProperty("message", first ? "card received" : "already exchanged");
                d.addProperty("open_url", "sslocal://niu2021/proxy?settings_key=main");
                return reply(0, "", d, acc);
            }
            case "/niu/share/share_video/":
                d.addProperty("video_url", "https://cdn.example/share/video/" + hash(token + str(body, "share_panel_id")).substring(0, 12) + ".mp4");
                return reply(0, "", d, acc);
            case "/niu/rain/set_alert/": {
                JsonObject stored = body.deepCopy();
                stored.remove("common");
                alerts.put(token + "#" + str(body, "rain_id"), stored);
                return reply(0, "", d, acc);
            }
            case "/niu/rain/get_alert/": {
                JsonObject stored = alerts.get(token + "#" + str(body, "rain_id"));
                return reply(0, "", stored == null ? d : stored.deepCopy(), acc);
            }
            case "/niu/rain/v1/ping/": {
                String rainId = String.valueOf(parseInt(query.get("rain_id")));
                d.addProperty("rain_id", parseInt(rainId));
                d.addProperty("ping_time_ms", System.currentTimeMillis());
                JsonObject preCtx = section("pre_ctx");
                if (preCtx.has(rainId)) {
                    d.addProperty("pre_ctx", str(preCtx, rainId));
                }
                if (data.has("lantern")) {
                    d.add("lantern", section("lantern"));
                }
                return reply(0, "", d, acc);
            }
            case "/gecko/server/v2/package": {
                JsonArray packages = new JsonArray();
                JsonObject gecko = section("gecko");
                if (body.has("channels") && body.get("channels").isJsonArray()) {
                    for (JsonElement e : body.getAsJsonArray("channels")) {
                        String channel = str(e.getAsJsonObject(), "channel");
                        int version = gecko.has(channel) ? parseInt(str(gecko.getAsJsonObject(channel), "version")) : 0;
                        if (version > parseInt(str(e.getAsJsonObject(), "local_version"))) {
                            JsonObject pkg = new JsonObject();
                            pkg.addProperty("channel", channel);
                            pkg.addProperty("version", version);
                            pkg.addProperty("url", origin() + "/gecko/package/" + channel + ".zip");
                            packages.add(pkg);
                        }
                    }
                }
                d.add("packages", packages);
                return reply(0, "", d, acc);
            }
            case "/share/share/":
                return share(body, acc);
            case "/share/reflex/": {
                JsonObject info = shareTokens.get(str(body, "token"));
                return info == null ? reply(1, "unknown token", null, acc) : reply(0, "", info.deepCopy(), acc);
            }
            case "/share_strategy/v2/upload_image/": {
                String name = "/share/img/upload-" + (uploads.size() + 1) + ".jpg";
                uploads.put(name, Base64.getDecoder().decode(str(body, "image")));
                d.addProperty("url", origin() + name);
                return reply(0, "", d, acc);
            }
            default:
                if (p.startsWith("/share_strategy/")) {
                    return reply(0, "", section("share_strategy"), acc);
                }
                if (p.startsWith("/luckycat/")) {
                    return reply(0, "", section("luckycat_task_page"), acc);
                }
                return reply(404, "unknown path " + p, null, acc);
        }
    }

    /**
     * One share on a configured panel: a new share id and token, the token's recognition stored for /share/reflex/
     * (the request's token type, its client extra with the share's id, channel, strategy and sharer added).
     */
    private JsonObject share(JsonObject body, Account acc) {
        JsonObject panel = null;
        JsonObject strategy = section("share_strategy");
        if (strategy.has("panel_list")) {
            for (JsonElement e : strategy.getAsJsonArray("panel_list")) {
                if (str(e.getAsJsonObject(), "panel_id").equals(str(body, "share_panel_id"))) {
                    panel = e.getAsJsonObject();
                }
            }
        }
        if (panel == null) {
            return reply(1, "share panel closed", null, acc);
        }
        String type = panel.has("share_type") ? str(panel, "share_type") : "token";
        long shareId = shareSeq.incrementAndGet();
        String code = hash(shareId + "#" + System.nanoTime());
        String token = "\u20ac" + code.substring(0, 3) + "\u20ac" + code.substring(3, 11) + "\u20ac";
        JsonObject clientExtra = new JsonObject();
        try {
            clientExtra = JsonParser.parseString(str(body, "client_extra")).getAsJsonObject();
        } catch (RuntimeException notJson) {
            // a share without client extra
        }
        JsonObject shareType = new JsonObject();
        shareType.addProperty("share_type", type);
        clientExtra.addProperty("share_id", shareId);
        clientExtra.addProperty("share_platform", str(body, "channel"));
        clientExtra.addProperty("share_strategy", shareType.toString());
        clientExtra.addProperty("inviter_data", "inviter-" + hash(acc == null ? "share" + shareId : acc.token).substring(0, 8));
        JsonObject recognised = new JsonObject();
        recognised.addProperty("token_type", parseInt(str(body, "token_type")));
        recognised.addProperty("title", "share " + shareId);
        recognised.addProperty("description", "shared on " + str(body, "channel"));
        recognised.addProperty("button_text", "open");
        recognised.addProperty("open_url", "sslocal://niu2021/proxy?settings_key=main");
        recognised.addProperty("client_extra", clientExtra.toString());
        shareTokens.put(token, recognised);

        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("title", "share " + shareId);
        tokenInfo.addProperty("sub_title", "paste it in the app");
        tokenInfo.addProperty("content", token);
        JsonObject image = new JsonObject();
        image.addProperty("base_image_url", origin() + "/share/img/" + shareId + ".png");
        image.addProperty("image_size", "300.400");
        JsonObject video = new JsonObject();
        video.addProperty("cover_url", origin() + "/share/img/" + shareId + "-cover.png");
        video.addProperty("cover_size", "300.400");
        JsonObject extra = new JsonObject();
        extra.addProperty("share_strategy", type);
        extra.add("image_extra", image);
        extra.add("video_extra", video);
        JsonObject info = new JsonObject();
        info.addProperty("channel", str(body, "channel"));
        info.addProperty("share_type", type);
        info.add("token_info", tokenInfo);
        info.addProperty("share_url", "https://cdn.example/share/s/" + shareId);
        info.addProperty("extra", extra.toString());
        JsonArray list = new JsonArray();
        list.add(info);
        JsonObject d = new JsonObject();
        d.add("share_info_list", list);
        return reply(0, "", d, acc);
    }

    /** A blank 30 by 40 PNG, the share's background or cover. */
    private static byte[] shareImage() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The channel's package (/gecko/package/<channel>.zip): the data file's files for it, zipped; null for a channel it lacks. */
    private byte[] geckoPackage(String path) throws IOException {
        JsonObject gecko = section("gecko");
        String channel = path.substring("/gecko/package/".length()).replaceAll("\\.zip$", "");
        if (!gecko.has(channel)) {
            return null;
        }
        JsonObject files = gecko.getAsJsonObject(channel).has("files") ? gecko.getAsJsonObject(channel).getAsJsonObject("files") : new JsonObject();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, JsonElement> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(str(files, f.getKey()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private JsonObject reply(int errNo, String tips, JsonObject d, Account acc) {
        JsonObject r = new JsonObject();
        r.addProperty("err_no", errNo);
        r.addProperty("err_tips", tips);
        if (d != null) {
            r.add("data", d);
        }
        JsonObject common = new JsonObject();
        if (acc != null) {
            common.addProperty("niu_base", "base-" + hash(acc.token).substring(0, 8));
            common.addProperty("niu_data", "data-" + acc.refreshes);
            if (acc.actHash != null) {
                common.addProperty("niu_act_hash", acc.actHash);
            }
            common.addProperty("route_id", acc.token.hashCode() & 0xffff);
        }
        common.addProperty("is_login", false);
        if (data.has("route_domain")) {
            common.addProperty("route_domain", data.get("route_domain").getAsString());
        }
        JsonObject settings = data.has("settings") ? data.getAsJsonObject("settings") : null;
        if (settings != null && settings.has("version")) {
            common.addProperty("niu_settings_version", settings.get("version").getAsInt());
        }
        r.add("common", common);
        return r;
    }

    private JsonObject popupWindow(int taskId) {
        if (data.has("popup_windows")) {
            for (JsonElement e : data.getAsJsonArray("popup_windows")) {
                if (e.getAsJsonObject().get("task_id").getAsInt() == taskId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject section(String key) {
        return data.has(key) ? data.getAsJsonObject(key).deepCopy() : new JsonObject();
    }

    private static JsonObject msg(JsonObject d, String text) {
        d.addProperty("msg", text);
        return d;
    }

    private static JsonObject parseBody(String text, Map<String, String> query) {
        JsonObject body = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                body = e.getAsJsonObject();
            }
        } catch (RuntimeException notJson) {
            for (Map.Entry<String, String> f : parseQuery(text).entrySet()) {
                body.addProperty(f.getKey(), f.getValue());
            }
        }
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (!body.has(q.getKey())) {
                body.addProperty(q.getKey(), q.getValue());
            }
        }
        return body;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception ignored) {
                map.put(k, v);
            }
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
