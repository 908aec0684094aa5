/*
 * Stand-in for the SSO control server at sso.url / sso.innerUrl, which lies outside this project.
 * A small working replacement, JDK only, for trying and testing the filter: it logs users in,
 * answers the filter's /back check, logs out and lists the registered apps, with the users and
 * apps of control.properties beside it. Run from the project root:
 *     java stubs/SsoControlStub.java [port]        (default 9999, on 127.0.0.1)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SsoControlStub {

    static final String BASE = "/control/con";
    static final Properties DATA = new Properties();
    /** "domainId/sessionId" -> user login */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    static String self;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/control.properties"))) {
            DATA.load(reader);
        }
        self = "http://localhost:" + port + BASE;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, SsoControlStub::handle);
        server.start();
        System.out.println("SSO control stand-in on " + self);
    }

    static void handle(HttpExchange ex) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        String[] p = ex.getRequestURI().getRawPath().substring(BASE.length()).split("/");
        switch (p.length > 1 ? p[1] : "") {
            case "login":
                login(ex, form(ex.getRequestURI().getRawQuery()).get("user"));
                break;
            case "back":
                back(ex, seg(p, 2), seg(p, 3), seg(p, 4), form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("param"));
                break;
            case "red":
                send(ex, 200, "text/html", "<p>SSO login for app " + seg(p, 3) + "</p><form action=\"" + BASE
                        + "/login\">user <input name=\"user\"> <button>log in</button></form>");
                break;
            case "logout":
                SESSIONS.remove(seg(p, 3) + "/" + seg(p, 4));
                send(ex, 200, "text/plain", "logged out");
                break;
            case "permission":
                send(ex, 403, "text/plain", "no access to app " + seg(p, 2));
                break;
            case "appAddrList":
                send(ex, 200, "application/json", appList());
                break;
            default:
                send(ex, 404, "text/plain", "not found");
        }
    }

    /** A new session for a known user, handed over as cookie SSO_SESSION<domainId>=<domainId>/<sessionId>. */
    static void login(HttpExchange ex, String user) throws IOException {
        if (null == user || null == DATA.getProperty("user." + user + ".id")) {
            send(ex, 403, "text/plain", "unknown user");
            return;
        }
        String domainId = DATA.getProperty("domainId");
        String session = domainId + "/" + UUID.randomUUID();
        SESSIONS.put(session, user);
        ex.getResponseHeaders().add("Set-Cookie", "SSO_SESSION" + domainId + "=" + session + "; Path=/");
        send(ex, 200, "text/plain", "logged in as " + user + ": " + session);
    }

    /** The filter's check: param must be the session mixed with its sessionId. */
    static void back(HttpExchange ex, String appId, String domainId, String sessionId, String param) throws IOException {
        String session = domainId + "/" + sessionId;
        String user = SESSIONS.get(session);
        if (null == user || null == param || !session.equals(unmix(param, sessionId))) {
            send(ex, 403, "text/plain", "no such session");
            return;
        }
        if (!Arrays.asList(DATA.getProperty("user." + user + ".apps").split(",")).contains(appId)) {
            send(ex, 200, "application/json", "{\"permission\":" + q(self + "/permission/" + appId) + "}");
            return;
        }
        String id = DATA.getProperty("user." + user + ".id");
        String userJson = "{\"id\":" + q(id) + ",\"login\":" + q(user) + ",\"name\":" + q(DATA.getProperty("user." + user + ".name")) + "}";
        send(ex, 200, "application/json", "{\"id\":" + q(id) + ",\"userInfo\":" + q(mix(userJson, id)) + "}");
    }

    static String appList() {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String key : new TreeSet<>(DATA.stringPropertyNames())) {
            if (key.startsWith("app.") && key.endsWith(".type")) {
                String name = key.substring(4, key.length() - 5);
                list.add("{\"appName\":" + q(name) + ",\"appType\":" + q(DATA.getProperty(key))
                        + ",\"registerUrl\":" + q(aes(DATA.getProperty("app." + name + ".url"), name)) + "}");
            }
        }
        return list.toString();
    }

    /** utf8 bytes xor the key's bytes in turn, then Base64. */
    static String mix(String value, String key) {
        return Base64.getEncoder().encodeToString(xor(value.getBytes(StandardCharsets.UTF_8), key));
    }

    static String unmix(String value, String key) {
        try {
            return new String(xor(Base64.getDecoder().decode(value), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return data;
    }

    /** AES/ECB/PKCS5Padding, key = first 16 bytes of SHA-256 of the key text, Base64. */
    static String aes(String value, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (null != text) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    static String seg(String[] p, int i) {
        return p.length > i ? URLDecoder.decode(p[i], StandardCharsets.UTF_8) : "";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
