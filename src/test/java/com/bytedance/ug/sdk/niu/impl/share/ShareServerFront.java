package com.bytedance.ug.sdk.niu.impl.share;

import com.bytedance.retrofit2.HttpTransport;
import com.example.niuserver.NiuActivityServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The share server's paths for tests: POST /share/share/ answers the panel's strategy (the panel
 * id names it; "refused" is refused), POST /share/reflex/ recognises the tokens a test registered,
 * /share/img/ serves an image, share_strategy/v2/init/ one panel; every other request goes on to
 * the activity server replacement.
 */
final class ShareServerFront {
    static final String TOKEN = "\u20acabc\u20ac12345678\u20ac";

    final NiuActivityServer niu;
    final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private ShareServerFront(NiuActivityServer niu) throws IOException {
        this.niu = niu;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(HttpTransport.REDIRECT_PROPERTY, origin());
    }

    static ShareServerFront start() throws Exception {
        File data = new File(ShareServerFront.class.getResource("/niuserver/data.json").toURI());
        return new ShareServerFront(NiuActivityServer.start(data));
    }

    String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
        niu.stop();
        System.clearProperty(HttpTransport.REDIRECT_PROPERTY);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        requests.add(path + " " + new String(body, StandardCharsets.UTF_8));
        try {
            byte[] reply;
            if (path.equals("/share/share/")) {
                reply = shareInfo(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/share/reflex/")) {
                JSONObject info = tokens.get(new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("token"));
                reply = new JSONObject().put("err_no", info == null ? 1 : 0).put("err_tips", info == null ? "unknown token" : "")
                        .put("data", info).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/share_strategy/v2/init/")) {
                JSONObject panel = new JSONObject().put("panel_id", "niu_panel").put("channel_list", new JSONArray().put("weixin").put("qq"));
                reply = new JSONObject().put("err_no", 0).put("data", new JSONObject().put("panel_list", new JSONArray().put(panel)))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/share/img/")) {
                reply = png();
            } else if (path.startsWith("/share/")) {
                ex.sendResponseHeaders(404, -1);
                return;
            } else {
                forward(ex, body);
                return;
            }
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        }
    }

    private JSONObject shareInfo(JSONObject request) throws Exception {
        String strategy = request.optString("share_panel_id");
        if (strategy.equals("refused")) {
            return new JSONObject().put("err_no", 1).put("err_tips", "panel closed");
        }
        JSONObject size = new JSONObject();
        JSONObject extra = new JSONObject().put("share_strategy", strategy)
                .put("image_extra", size.put("base_image_url", origin() + "/share/img/bg.png").put("image_size", "300.400"))
                .put("video_extra", new JSONObject().put("cover_url", origin() + "/share/img/cover.png").put("cover_size", "300.400"));
        JSONObject info = new JSONObject().put("channel", request.optString("channel")).put("share_type", strategy)
                .put("token_info", new JSONObject().put("title", "share title").put("sub_title", "paste it").put("content", TOKEN))
                .put("share_url", "https://cdn.example/share/share/")
                .put("extra", extra.toString());
        return new JSONObject().put("err_no", 0).put("data", new JSONObject().put("share_info_list", new JSONArray().put(info)));
    }

    private void forward(HttpExchange ex, byte[] body) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        HttpURLConnection c = (HttpURLConnection) new URL(niu.origin() + ex.getRequestURI().getRawPath()
                + (query == null ? "" : "?" + query)).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            for (String v : h.getValue()) {
                c.addRequestProperty(h.getKey(), v);
            }
        }
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        byte[] reply = readAll(code < 400 ? c.getInputStream() : c.getErrorStream());
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if (h.getKey() != null && !h.getKey().equalsIgnoreCase("transfer-encoding") && !h.getKey().equalsIgnoreCase("content-length")) {
                ex.getResponseHeaders().put(h.getKey(), h.getValue());
            }
        }
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        }
    }

    private static byte[] png() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(30, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
