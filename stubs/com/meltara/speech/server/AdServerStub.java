/*
 * Stand-in for the voice-ad SDK's ad server: not the real server. A plain HTTP service on loopback that answers
 * the SDK's endpoints (net.Service) from the ad data a run gives it (see stubs/data/ads.json), accepts every
 * report, and serves static files (landing pages, an APK) from a folder the run gives. "${server}" in the data
 * becomes this server's own base url.
 */
package com.meltara.speech.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServerStub {

    /**
     * One request the server received: its path, Authorization header and body (the params json of a
     * multipart request).
     */
    public static class Request {
        public final String path;
        public final String authorization;
        public final String body;

        public Request(String path, String authorization, String body) {
            this.path = path;
            this.authorization = authorization;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * The audio of the last voice-verify request.
     */
    public volatile byte[] lastAudio;

    private final Gson gson = new Gson();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JsonObject>> liveMessages = new ConcurrentHashMap<>();
    private volatile JsonObject login = new JsonObject();
    private volatile List<JsonObject> ads = new ArrayList<>();
    private volatile File staticDir;
    private HttpServer server;

    /**
     * The ad data: a json file, or a folder whose *.json files are read in name order (their "ads" lists
     * joined, the last "login" kept).
     */
    public void setAdData(File file) throws IOException {
        File[] files = file.isDirectory() ? file.listFiles((dir, name) -> name.endsWith(".json")) : new File[]{file};
        java.util.Arrays.sort(files);
        JsonObject all = new JsonObject();
        JsonArray allAds = new JsonArray();
        for (File f : files) {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            if (data.has("login")) {
                all.add("login", data.get("login"));
            }
            if (data.has("ads")) {
                allAds.addAll(data.getAsJsonArray("ads"));
            }
        }
        all.add("ads", allAds);
        setAdData(all.toString());
    }

    public void setAdData(String json) {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        login = data.has("login") ? data.getAsJsonObject("login") : new JsonObject();
        List<JsonObject> list = new ArrayList<>();
        if (data.has("ads")) {
            for (JsonElement ad : data.getAsJsonArray("ads")) {
                list.add(ad.getAsJsonObject());
            }
        }
        ads = list;
        liveMessages.clear();
    }

    /**
     * Files under this folder are served for GET requests by their path.
     */
    public void setStaticDir(File dir) {
        staticDir = dir;
    }

    /**
     * Listens on loopback; port 0 takes a free port (see port()).
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
                return;
            }
            byte[] raw = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String body;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = parseMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9));
                body = parts.containsKey("params") ? new String(parts.get("params"), StandardCharsets.UTF_8) : "{}";
                lastAudio = parts.get("audio");
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            requests.add(new Request(path, authorization, body));
            JsonObject params = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            sendJson(exchange, answer(path, authorization, params));
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, String authorization, JsonObject params) {
        switch (path) {
            case "api/login": {
                JsonObject result = login.deepCopy();
                if (!result.has("token")) {
                    result.addProperty("token", UUID.randomUUID().toString());
                }
                tokens.add(result.get("token").getAsString());
                return ok(result);
            }
            case "api/advert/distribute": {
                if (!authorized(authorization)) {
                    return error(401, "token 无效");
                }
                // logId "0" asks for the first ad, any other the ad after the one with that logId.
                String logId = string(params, "logId");
                int next = 0;
                for (int i = 0; i < ads.size(); i++) {
                    if (logId.equals(string(ads.get(i).getAsJsonObject("advert"), "logId"))) {
                        next = i + 1;
                    }
                }
                if (next >= ads.size()) {
                    return error(40004, "暂无广告");
                }
                return ok(ads.get(next).get("advert"));
            }
            case "api/advert/check": {
                JsonObject ad = findAd(params);
                if (ad == null) {
                    return error(40004, "广告不存在");
                }
                if (ad.has("checkCode")) {
                    return error(ad.get("checkCode").getAsInt(), string(ad, "checkMsg"));
                }
                return ok(new JsonObject());
            }
            case "api/advert/landing": {
                JsonObject ad = findAd(params);
                return ad == null ? error(40004, "广告不存在") : ok(ad.get("landing"));
            }
            case "api/voice/verify":
                return lastAudio == null || lastAudio.length == 0 ? error(3101, "未检测到声音") : ok(new JsonObject());
            case "api/experience/check":
                return ok(fromAd(params, "experienceCheck"));
            case "api/live/check":
                return ok(fromAd(params, "liveCheck"));
            case "api/live/comment": {
                JsonObject message = new JsonObject();
                message.addProperty("nickname", string(params, "nickname"));
                message.addProperty("content", string(params, "content"));
                messages(string(params, "adId")).add(message);
                return ok(new JsonObject());
            }
            case "api/live/messages":
                return ok(liveData(string(params, "adId"), string(params, "maxMsgId")));
            case "api/report/installResult":
                return authorized(authorization) ? ok(new JsonObject()) : error(401, "token 无效");
            default:
                // Every report is accepted.
                return ok(new JsonObject());
        }
    }

    private boolean authorized(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") && tokens.contains(authorization.substring(7));
    }

    private JsonObject findAd(JsonObject params) {
        String logId = string(params, "logId");
        String tagId = string(params, "tagId");
        String adId = string(params, "adId");
        for (JsonObject ad : ads) {
            JsonObject advert = ad.getAsJsonObject("advert");
            JsonObject typeData = advert.has("advertTypeData") ? advert.getAsJsonObject("advertTypeData") : new JsonObject();
            if ((!logId.isEmpty() && logId.equals(string(advert, "logId")))
                    || (!adId.isEmpty() && adId.equals(string(advert, "adId")))
                    || (!tagId.isEmpty() && tagId.equals(string(typeData, "tagId")))) {
                return ad;
            }
        }
        return null;
    }

    /**
     * The ad's own answer under this key, or an empty object.
     */
    private JsonElement fromAd(JsonObject params, String key) {
        JsonObject ad = findAd(params);
        return ad != null && ad.has(key) ? ad.get(key) : new JsonObject();
    }

    /**
     * The ad's live messages: those of its data first, then the comments sent. Each gets its position as
     * msgId; the answer holds those after maxMsgId, newest first.
     */
    private JsonObject liveData(String adId, String maxMsgId) {
        JsonObject ad = findAd(adIdParams(adId));
        JsonObject live = ad != null && ad.has("live") ? ad.getAsJsonObject("live").deepCopy() : new JsonObject();
        List<JsonObject> list = messages(adId);
        int after = maxMsgId.isEmpty() ? 0 : Integer.parseInt(maxMsgId);
        JsonArray imList = new JsonArray();
        for (int i = list.size(); i > after; i--) {
            JsonObject message = list.get(i - 1).deepCopy();
            message.addProperty("msgId", String.valueOf(i));
            imList.add(message);
        }
        live.add("imList", imList);
        return live;
    }

    private List<JsonObject> messages(String adId) {
        return liveMessages.computeIfAbsent(adId, id -> {
            List<JsonObject> list = new CopyOnWriteArrayList<>();
            JsonObject ad = findAd(adIdParams(id));
            if (ad != null && ad.has("live") && ad.getAsJsonObject("live").has("imList")) {
                for (JsonElement message : ad.getAsJsonObject("live").getAsJsonArray("imList")) {
                    list.add(message.getAsJsonObject());
                }
            }
            return list;
        });
    }

    private static JsonObject adIdParams(String adId) {
        JsonObject params = new JsonObject();
        params.addProperty("adId", adId);
        return params;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", 200);
        response.addProperty("msg", "success");
        response.add("data", data);
        return response;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        return response;
    }

    private void sendJson(HttpExchange exchange, JsonObject response) throws IOException {
        // "${server}" in the data stands for this server's own address, e.g. in a download or page url.
        InetSocketAddress address = server.getAddress();
        String self = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
        byte[] bytes = gson.toJson(response).replace("${server}", self).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File dir = staticDir;
        File file = dir == null ? null : new File(dir, path).getCanonicalFile();
        if (file == null || !file.isFile() || !file.getPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Splits a multipart/form-data body into its parts by name.
     */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            // The content ends with the CRLF before the next delimiter.
            parts.put(name, java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
