/*
 * Stand-in for the SDK backend: a small HTTP server on loopback that keeps users, their inboxes
 * and the payment packages in memory and answers the SDK's form posts the way the screens read
 * them. Facebook tokens name an account by their hash; Google tokens carry the account's email.
 */
package com.selrifen.v5.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkBackendServer {
    /** Key the payment config is encrypted with, shared with the SDK. */
    public static final String PAYMENT_KEY = "OGZlZjM1MDU5MzI3NjkwNGIyM2U0ODU0ZTgwZWYyMDM=";

    public static final class User {
        final String id;
        final String name;
        final String password;
        final String email;
        final boolean quick;
        final String accessToken = UUID.randomUUID().toString();
        final Map<String, JSONObject> inbox = new LinkedHashMap<>();

        User(String id, String name, String password, String email, boolean quick) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.email = email;
            this.quick = quick;
        }
    }

    private final HttpServer server;
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> quickUsers = new HashMap<>();
    /** What sdk/config answers with; tests and the start launcher may add popups or options. */
    public final JSONObject config = new JSONObject();
    public final JSONArray packages = new JSONArray();

    public SdkBackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        try {
            packages.put(new JSONObject().put("package_id", "com.lanrivex.ythien.gold60").put("name", "60 KNB").put("price", "22.000đ"));
            packages.put(new JSONObject().put("package_id", "com.lanrivex.ythien.gold300").put("name", "300 KNB").put("price", "109.000đ"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public SdkBackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Creates an account, as the register page would. */
    public synchronized User addUser(String name, String password, String email) {
        User user = new User(String.valueOf(100000 + usersByName.size()), name, password, email, false);
        usersByName.put(name, user);
        usersByToken.put(user.accessToken, user);
        welcome(user);
        return user;
    }

    private void welcome(User user) {
        try {
            String id = user.id + "-1";
            user.inbox.put(id, new JSONObject().put("id", id).put("title", "Chào mừng " + user.name)
                    .put("body", "<p>Chào mừng bạn đến với game. <a href=\"http://127.0.0.1/guide\">Hướng dẫn</a></p>")
                    .put("time", System.currentTimeMillis() / 1000).put("read", false));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(path, form(exchange.getRequestBody()));
            }
        } catch (Exception e) {
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.length() == 0 ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private JSONObject answer(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "sdk/config":
                return new JSONObject().put("errorCode", 0).put("data", config);
            case "game/login": {
                User user = usersByName.get(form.getOrDefault("username", ""));
                if (user == null || !user.password.equals(form.get("password"))) {
                    return failure(1, "Tên đăng nhập hoặc mật khẩu không đúng");
                }
                return success().put("data", userJson(user));
            }
            case "game/quickLogin": {
                String device = form.getOrDefault("device_id", "");
                if (device.isEmpty()) {
                    return failure(2, "Thiếu mã thiết bị");
                }
                User user = quickUsers.get(device);
                boolean first = user == null;
                if (first) {
                    user = new User(String.valueOf(900000 + quickUsers.size()), "guest" + (900000 + quickUsers.size()),
                            UUID.randomUUID().toString(), "", true);
                    quickUsers.put(device, user);
                    usersByToken.put(user.accessToken, user);
                    welcome(user);
                }
                return success().put("first_login", first ? 1 : 0).put("data", new JSONArray().put(userJson(user)));
            }
            case "game/login_facebook":
                return socialLogin("fb_" + sha1(form.getOrDefault("facebook_token", "")).substring(0, 10),
                        form.getOrDefault("facebook_token", "").isEmpty() ? null : "");
            case "game/login_google": {
                String token = form.getOrDefault("google_token", "");
                String email = token.isEmpty() ? null
                        : new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split("\\|")[0];
                return socialLogin(email == null ? "" : email.substring(0, email.indexOf('@')), email);
            }
            case "game/register": {
                String name = form.getOrDefault("username", "");
                String password = form.getOrDefault("password", "");
                if (name.length() < 6 || password.isEmpty()) {
                    return failure(3, "Tên đăng nhập hoặc mật khẩu không hợp lệ");
                }
                if (usersByName.containsKey(name)) {
                    return failure(4, "Tên đăng nhập đã tồn tại");
                }
                addUser(name, password, form.getOrDefault("email", ""));
                return success().put("username", name);
            }
            case "inbox/list": {
                User user = usersByToken.get(form.getOrDefault("access_token", ""));
                if (user == null) {
                    return new JSONObject().put("errorCode", 401).put("message", "Phiên đăng nhập hết hạn");
                }
                JSONArray list = new JSONArray();
                int unread = 0;
                for (JSONObject message : user.inbox.values()) {
                    list.put(message);
                    unread += message.getBoolean("read") ? 0 : 1;
                }
                return new JSONObject().put("errorCode", 0)
                        .put("data", new JSONObject().put("total_unread", unread).put("list", list).toString());
            }
            case "inbox/read": {
                User user = usersByToken.get(form.getOrDefault("access_token", ""));
                JSONObject message = user == null ? null : user.inbox.get(form.getOrDefault("id", ""));
                if (message == null) {
                    return new JSONObject().put("errorCode", 404);
                }
                message.put("read", true);
                return new JSONObject().put("errorCode", 0);
            }
            case "payment/config": {
                if (!usersByToken.containsKey(form.getOrDefault("access_token", ""))) {
                    return new JSONObject().put("errorCode", 401).put("data", "");
                }
                return new JSONObject().put("errorCode", 0).put("data", encrypt(new JSONObject().put("packages", packages).toString()));
            }
            default:
                return new JSONObject();
        }
    }

    /** An account for a social login, made on its first use; a null email means the token was missing. */
    private JSONObject socialLogin(String name, String email) throws Exception {
        if (email == null || name.isEmpty()) {
            return failure(5, "Đăng nhập mạng xã hội không thành công");
        }
        User user = usersByName.get(name);
        if (user == null) {
            user = addUser(name, UUID.randomUUID().toString(), email);
        }
        return success().put("data", userJson(user));
    }

    private static JSONObject success() throws Exception {
        return new JSONObject().put("status", true).put("error_code", 0);
    }

    private static JSONObject failure(int code, String message) throws Exception {
        return new JSONObject().put("status", false).put("error_code", code).put("message", message);
    }

    private static JSONObject userJson(User user) throws Exception {
        return new JSONObject().put("user_id", user.id).put("username", user.name).put("email", user.email)
                .put("require_update_password", user.quick)
                .put("token", new JSONObject().put("access_token", user.accessToken).put("verify_token", sha1(user.accessToken)));
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(PAYMENT_KEY.getBytes(StandardCharsets.UTF_8)), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + data.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(data, 0, out, 16, data.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
