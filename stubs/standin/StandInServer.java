/*
 * Stand-in for the account's IPTV server (player_api.php, xmltv.php, /live, /movie, /series streams)
 * and for the app panel's API (ApiIPTV.php): neither can be had here. One small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver), all answers computed from the request and from
 * /standin/standin-data.json on the class path. Started in-process by tests, or by main().
 * The schedule: each channel's programmes repeat back to back in a cycle counted from the Unix
 * epoch (every cycle in the data divides a day, so each UTC day starts with the first programme).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final String REFUSAL = "{\"user_info\":{\"auth\":0}}";
    private static final String JSON = "application/json; charset=utf-8", XML = "application/xml; charset=utf-8";
    private static final Pattern STREAM = Pattern.compile("/(live|movie|series)/([^/]+)/([^/]+)/([^/.]+)\\.(\\w+)");
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
    private static final long XMLTV_BEFORE = 6 * 3600, XMLTV_AFTER = 12 * 3600;

    private final JSONObject data, account;
    private final List<JSONObject> channels = new ArrayList<>(); // data's channels plus category_id and num
    private final Set<String> acknowledged = ConcurrentHashMap.newKeySet(); // userid + "\n" + msgid
    private final HttpServer server;
    private final ExecutorService pool;

    private StandInServer(int port) throws IOException, JSONException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/standin-data.json")) {
            if (in == null) throw new IOException("/standin/standin-data.json is not on the class path");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        account = data.getJSONObject("account");
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONArray chs = cats.getJSONObject(i).getJSONArray("channels");
            for (int j = 0; j < chs.length(); j++) {
                JSONObject ch = chs.getJSONObject(j);
                ch.put("category_id", cats.getJSONObject(i).getString("category_id"));
                ch.put("num", String.valueOf(channels.size() + 1));
                channels.add(ch);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 ({@code port} 0 = any free port) and returns it running. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println(s.url()); // the HTTP server's dispatcher thread keeps the JVM running
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Matcher m = STREAM.matcher(path);
            if (m.matches()) stream(ex, m);
            else if (path.endsWith("/player_api.php")) send(ex, 200, JSON, playerApi(q), null);
            else if (path.endsWith("/xmltv.php")) send(ex, 200, auth(q) ? XML : JSON, auth(q) ? xmltv() : REFUSAL, null);
            else {
                String answer = path.endsWith("/ApiIPTV.php") ? panel(q) : null;
                if (answer != null) send(ex, 200, JSON, answer, null);
                else send(ex, 404, "text/plain", "Not Found", null);
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e), null);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private boolean auth(Map<String, String> q) throws JSONException {
        return account.getString("username").equals(q.get("username")) && account.getString("password").equals(q.get("password"));
    }

    private JSONObject channel(String streamId) throws JSONException {
        for (JSONObject ch : channels) if (ch.getString("stream_id").equals(streamId)) return ch;
        return null;
    }

    private String playerApi(Map<String, String> q) throws JSONException {
        if (!auth(q)) return REFUSAL;
        JSONArray out = new JSONArray();
        switch (q.getOrDefault("action", "")) {
            case "":
                return new JSONObject().put("user_info", new JSONObject().put("auth", 1)
                        .put("username", account.getString("username")).put("status", "Active")).toString();
            case "get_live_categories":
                JSONArray cats = data.getJSONArray("categories");
                for (int i = 0; i < cats.length(); i++) out.put(new JSONObject()
                        .put("category_id", cats.getJSONObject(i).getString("category_id"))
                        .put("category_name", cats.getJSONObject(i).getString("category_name")).put("parent_id", 0));
                return out.toString();
            case "get_live_streams":
                String cid = q.getOrDefault("category_id", "");
                for (JSONObject ch : channels) if (cid.isEmpty() || cid.equals(ch.getString("category_id"))) out.put(new JSONObject()
                        .put("num", ch.getString("num")).put("name", ch.getString("name")).put("stream_type", "live")
                        .put("stream_id", ch.getString("stream_id")).put("stream_icon", ch.optString("stream_icon", ""))
                        .put("epg_channel_id", ch.getString("epg_channel_id")).put("added", data.optString("added", "0"))
                        .put("category_id", ch.getString("category_id")).put("custom_sid", ch.optString("custom_sid", ""))
                        .put("tv_archive", ch.optString("tv_archive", "0")).put("direct_source", "")
                        .put("tv_archive_duration", ch.optString("tv_archive_duration", "0")));
                return out.toString();
            case "get_short_epg":
                JSONObject ch = channel(q.get("stream_id"));
                int limit;
                try { limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "4"))); } catch (NumberFormatException e) { limit = 4; }
                long now = Instant.now().getEpochSecond();
                if (ch != null) for (long[] a : airings(ch, now, Long.MAX_VALUE, limit)) {
                    JSONObject p = ch.getJSONArray("programmes").getJSONObject((int) a[2]);
                    out.put(new JSONObject().put("id", String.valueOf(Long.parseLong(ch.getString("stream_id")) * 100_000_000L + a[3]))
                            .put("epg_id", "1").put("title", b64(p.getString("title"))).put("description", b64(p.getString("description")))
                            .put("start", EPG_TIME.format(Instant.ofEpochSecond(a[0]))).put("end", EPG_TIME.format(Instant.ofEpochSecond(a[1])))
                            .put("start_timestamp", String.valueOf(a[0])).put("stop_timestamp", String.valueOf(a[1]))
                            .put("channel_id", ch.getString("epg_channel_id")));
                }
                return new JSONObject().put("epg_listings", out).toString();
            default:
                return out.toString();
        }
    }

    /** Airings of the channel from the one on air at {@code from}: {start, end, programme index, airing number}. */
    private static List<long[]> airings(JSONObject ch, long from, long until, int max) throws JSONException {
        JSONArray p = ch.getJSONArray("programmes");
        List<long[]> out = new ArrayList<>();
        long cycle = 0;
        for (int i = 0; i < p.length(); i++) cycle += p.getJSONObject(i).getLong("minutes") * 60;
        if (cycle <= 0) return out;
        long t = Math.floorDiv(from, cycle) * cycle, k = Math.floorDiv(from, cycle) * p.length();
        for (int i = 0; out.size() < max && t < until; i = (i + 1) % p.length(), k++) {
            long end = t + p.getJSONObject(i).getLong("minutes") * 60;
            if (end > from) out.add(new long[] {t, end, i, k});
            t = end;
        }
        return out;
    }

    private String xmltv() throws JSONException {
        long now = Instant.now().getEpochSecond();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"standin\">\n");
        for (JSONObject ch : channels) sb.append("  <channel id=\"").append(esc(ch.getString("epg_channel_id")))
                .append("\"><display-name>").append(esc(ch.getString("name"))).append("</display-name></channel>\n");
        for (JSONObject ch : channels) for (long[] a : airings(ch, now - XMLTV_BEFORE, now + XMLTV_AFTER, Integer.MAX_VALUE)) {
            JSONObject p = ch.getJSONArray("programmes").getJSONObject((int) a[2]);
            sb.append("  <programme start=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(a[0]))).append(" +0000\" stop=\"")
                    .append(XMLTV_TIME.format(Instant.ofEpochSecond(a[1]))).append(" +0000\" channel=\"").append(esc(ch.getString("epg_channel_id")))
                    .append("\"><title>").append(esc(p.getString("title"))).append("</title><desc>")
                    .append(esc(p.getString("description"))).append("</desc></programme>\n");
        }
        return sb.append("</tv>\n").toString();
    }

    private String panel(Map<String, String> q) throws JSONException {
        String user = q.getOrDefault("userid", "");
        switch (q.getOrDefault("tag", "")) {
            case "ann":
                JSONObject ann = data.optJSONObject("announcement");
                if (ann == null) return "{\"success\":\"0\"}";
                JSONObject r = new JSONObject().put("success", "1");
                for (Iterator<String> it = ann.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.put(k, String.valueOf(ann.get(k)));
                }
                return r.toString();
            case "msg":
                JSONArray msgs = data.optJSONArray("messages");
                for (int i = 0; msgs != null && i < msgs.length(); i++) {
                    JSONObject m = msgs.getJSONObject(i);
                    if (m.getString("userid").equals(user) && !acknowledged.contains(user + "\n" + m.getString("msgid")))
                        return new JSONObject().put("success", "1").put("message", m.getString("message")).put("msgid", m.getString("msgid")).toString();
                }
                return "{\"success\":\"0\"}";
            case "msg_conf":
                acknowledged.add(user + "\n" + q.getOrDefault("msgid", ""));
                return "{\"success\":\"1\"}";
            case "whatsup": // the licence check: this stand-in of a licence server always refuses
                return "{\"whatsup\":\"yes\"}";
            default:
                return null;
        }
    }

    /**
     * A real IPTV server sends the channel's or title's media as a continuing stream. This stub
     * answers with a fixed body of four or eight bytes, so reading it ends at once.
     */
    private void stream(HttpExchange ex, Matcher m) throws IOException, JSONException {
        String kind = m.group(1), id = m.group(4), ext = m.group(5).toLowerCase();
        boolean known = false;
        Long duration = null;
        if (kind.equals("live")) known = channel(id) != null;
        else {
            JSONArray items = data.optJSONArray(kind.equals("movie") ? "vod" : "series");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                if (it.optString(kind.equals("movie") ? "stream_id" : "id").equals(id)) {
                    known = true;
                    duration = it.getLong("duration");
                }
            }
        }
        if (!known || !account.getString("username").equals(m.group(2)) || !account.getString("password").equals(m.group(3))) {
            send(ex, 404, "text/plain", "Not Found", null);
            return;
        }
        boolean mp4 = ext.equals("mp4") || (!kind.equals("live") && !ext.equals("ts"));
        if (duration != null) ex.getResponseHeaders().set("X-Content-Duration", String.valueOf(duration));
        // a few bytes: one MP4 "free" box, or the start of an MPEG-TS packet
        send(ex, 200, mp4 ? "video/mp4" : "video/mp2t", null, mp4 ? new byte[] {0, 0, 0, 8, 'f', 'r', 'e', 'e'} : new byte[] {0x47, 0x40, 0x00, 0x10});
    }

    private static void send(HttpExchange ex, int code, String type, String text, byte[] bytes) throws IOException {
        byte[] body = bytes != null ? bytes : text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
