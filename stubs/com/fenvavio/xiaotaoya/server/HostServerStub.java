/* Stand-in for the host app's own server: not the real server. A small working replacement on loopback
   (JDK com.sun.net.httpserver) that keeps one user (id, nickname) with a daily voice-reward count and limit,
   and answers from them:
     GET  /user/info     the user: user_id, nickname, voice_reward_count, voice_reward_limit
     GET  /voice/status  whether the voice red packet is available (not once the daily limit is reached)
     POST /voice/event   records the event; the load event (type 0) answers point_to_yuan and
                         point_proportion, and whether the task may go on
     POST /voice/reward  grants a step reward by counting it, answering the new count and limit
   Every answer is {"status":..., "message":..., "data":...}. The count starts again each day. */
package com.fenvavio.xiaotaoya.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostServerStub {

    public static final String LIMIT_MESSAGE = "今日语音红包奖励已达上限";

    public String userId;
    public String nickname;
    /** Daily voice-reward limit; 0 means none. */
    public int voiceRewardLimit;
    /** Points per yuan and the points proportion the load event answers. */
    public int pointToYuan = 100000;
    public String pointProportion = "0.5";
    /** Every event report received, as its form fields. */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private int voiceRewardCount;
    private LocalDate countDay = LocalDate.now();
    private final Gson gson = new Gson();
    private HttpServer server;

    public HostServerStub(String userId, String nickname, int voiceRewardLimit) {
        this.userId = userId;
        this.nickname = nickname;
        this.voiceRewardLimit = voiceRewardLimit;
    }

    /** Starts on the loopback address; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Today's count (the count starts again each day). */
    public synchronized int getVoiceRewardCount() {
        if (!LocalDate.now().equals(countDay)) {
            countDay = LocalDate.now();
            voiceRewardCount = 0;
        }
        return voiceRewardCount;
    }

    /** Sets today's count, as a run or test gives the user's state. */
    public synchronized void setVoiceRewardCount(int count) {
        getVoiceRewardCount();
        voiceRewardCount = count;
    }

    private boolean limitReached() {
        return voiceRewardLimit > 0 && getVoiceRewardCount() >= voiceRewardLimit;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        Object answer;
        synchronized (this) {
            if (path.endsWith("/user/info")) {
                answer = userInfo();
            } else if (path.endsWith("/voice/status")) {
                answer = voiceStatus();
            } else if (path.endsWith("/voice/event") && "POST".equals(exchange.getRequestMethod())) {
                answer = voiceEvent(form);
            } else if (path.endsWith("/voice/reward") && "POST".equals(exchange.getRequestMethod())) {
                answer = voiceReward();
            } else {
                answer = null;
            }
        }
        byte[] bytes = answer == null ? "{}".getBytes(StandardCharsets.UTF_8) : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> envelope(boolean status, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    private Object userInfo() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", userId);
        data.put("nickname", nickname);
        data.put("voice_reward_count", getVoiceRewardCount());
        data.put("voice_reward_limit", voiceRewardLimit);
        return envelope(true, "", data);
    }

    private Object voiceStatus() {
        boolean available = !limitReached();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", available);
        data.put("message", available ? "" : LIMIT_MESSAGE);
        return envelope(true, "", data);
    }

    private Object voiceEvent(Map<String, String> form) {
        events.add(form);
        if (!"0".equals(form.get("type"))) {
            return envelope(true, "", null);
        }
        // 加载成功事件：返回换算比例，已达上限时任务不可继续
        boolean goOn = !limitReached();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("point_to_yuan", pointToYuan);
        data.put("point_proportion", pointProportion);
        return envelope(goOn, goOn ? "" : LIMIT_MESSAGE, data);
    }

    private Object voiceReward() {
        boolean granted = !limitReached();
        if (granted) {
            voiceRewardCount++;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", granted);
        data.put("msg", granted ? "奖励领取成功" : LIMIT_MESSAGE);
        data.put("num", voiceRewardCount);
        data.put("limit", voiceRewardLimit);
        return envelope(true, "", data);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }
}
