// Stands in for the hospital's server: takes the app's zipped requests on loopback and answers them from an in-memory copy of seed.json.
package com.dradetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HospitalServer {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject db;
    private final Members members;
    private final Health health;
    private final Clinic clinic;

    private HospitalServer(JsonObject seed) throws IOException {
        db = seed;
        members = new Members(db);
        health = new Health(db);
        clinic = new Clinic(db);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static HospitalServer start() throws IOException {
        JsonObject seed;
        try (InputStream in = HospitalServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HospitalServer server = new HospitalServer(seed);
        server.http.start();
        System.setProperty("binkun.server", server.origin());
        return server;
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (origin().equals(System.getProperty("binkun.server"))) System.clearProperty("binkun.server");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String origin = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("binkun=")) {
                body = URLDecoder.decode(body.substring(7), "UTF-8").replace(' ', '+');
            }
            JsonObject request = JsonParser.parseString(gxunzip(body)).getAsJsonObject();
            String type = request.get("type").getAsString();
            JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
            String unit = path.startsWith("/binkun/fromAPP/") ? path.substring(16) : "binkun";
            JsonObject answer;
            synchronized (db) {
                answer = members.answer(type, data, unit);
                if (answer == null) answer = health.answer(type, data);
                if (answer == null) answer = clinic.answer(type, data, unit);
            }
            if (answer == null) answer = refuse(9, "不明的請求：" + type);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", answer);
            send(ex, 200, "text/plain; charset=utf-8", (gxzip(reply.toString().replace("{origin}", origin)) + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // GET /files/<name>: a file of the seed's "files" (base64 or text).
    private void serveFile(HttpExchange ex, String path) throws IOException {
        JsonObject files = db.getAsJsonObject("files");
        String name = path.startsWith("/files/") ? path.substring(7) : "";
        if (!files.has(name)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject file = files.getAsJsonObject(name);
        byte[] bytes = file.has("base64") ? Base64.getDecoder().decode(str(file, "base64"))
                : str(file, "text").getBytes(StandardCharsets.UTF_8);
        send(ex, 200, str(file, "mime"), bytes);
    }

    private static void send(HttpExchange ex, int status, String mime, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", mime);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String gxzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static String gxunzip(String text) throws IOException {
        byte[] zipped = Base64.getMimeDecoder().decode(text);
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // Reply helpers shared by the desks.

    static JsonObject ok(String desc) {
        return refuse(0, desc);
    }

    static JsonObject refuse(int isValid, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("isValid", isValid);
        o.addProperty("desc", desc);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    // A date sent by the app, in either calendar: "19860321", "1986/03/21", ROC "0750321", "75/03/21", "民國75年03月21日".
    static LocalDate date(String s) {
        String[] parts = s.replaceAll("^[^0-9]+|[^0-9]+$", "").split("[^0-9]+");
        try {
            if (parts.length == 3) {
                int y = Integer.parseInt(parts[0]);
                return LocalDate.of(parts[0].length() < 4 ? y + 1911 : y, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
            String d = parts[0];
            if (parts.length != 1 || d.length() < 5) return null;
            int y = Integer.parseInt(d.substring(0, d.length() - 4));
            int m = Integer.parseInt(d.substring(d.length() - 4, d.length() - 2));
            return LocalDate.of(d.length() == 8 ? y : y + 1911, m, Integer.parseInt(d.substring(d.length() - 2)));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
