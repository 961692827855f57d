/*
 * Stand-in for the SDK's own server (accounts, roles, orders, reports), which cannot be had.
 * A plain HTTP server on the JDK's com.sun.net.httpserver: requests are POSTs of JSON to
 * apiUrl + path, answers are flat JSON objects with "status" ("ok" or "error") and "errmsg".
 * Data is kept in memory. Billing answers unpaid: order/create never pays, and only a test's own
 * code, through the data that user(uid) and order(id) hand out, marks an order paid or gives coins.
 * A coin order is paid from the balance when the SDK checks it on return from the pay page
 * (order/query): once, and only while the balance covers the amount.
 */
package com.lorlenix.wysdk.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    private static HttpServer server;
    private static String baseUrl;
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> uidByName = new HashMap<>();
    private static final Map<String, JsonObject> orders = new HashMap<>();
    public static final List<JsonObject> roles = new ArrayList<>();
    public static final List<JsonObject> reports = new ArrayList<>();

    /** Starts the server on the port of apiUrl; a second call is harmless. */
    public static synchronized void start(String apiUrl) throws IOException {
        if (server != null) {
            return;
        }
        baseUrl = apiUrl;
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(apiUrl).getPort()), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    public static synchronized JsonObject user(String uid) {
        return users.get(uid);
    }

    public static synchronized JsonObject order(String orderId) {
        return orders.get(orderId);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (SdkServer.class) {
                answer = answer(path, request);
            }
            answer.addProperty("status", "ok");
            answer.addProperty("errmsg", "");
        } catch (Exception e) {
            answer = new JsonObject();
            answer.addProperty("status", "error");
            answer.addProperty("errmsg", e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(String path, JsonObject req) {
        JsonObject answer = new JsonObject();
        switch (path) {
            case "user/login": {
                String account = field(req, "account");
                String password = field(req, "password");
                String uid = uidByName.get("account:" + account);
                if (uid == null) {
                    uid = newUser("account:" + account, account);
                    users.get(uid).addProperty("password", password);
                } else if (!password.equals(field(users.get(uid), "password"))) {
                    throw new IllegalArgumentException("密码错误");
                }
                return login(uid);
            }
            case "user/visitor": {
                String device = field(req, "device");
                String uid = uidByName.get("device:" + device);
                return login(uid != null ? uid : newUser("device:" + device, "visitor_" + (users.size() + 1)));
            }
            case "user/oauth": {
                JsonElement extend = req.get("extend");
                if (extend == null || !extend.isJsonObject() || extend.getAsJsonObject().size() == 0) {
                    throw new IllegalArgumentException("缺少参数:extend");
                }
                String key = "oauth:" + extend;
                String uid = uidByName.get(key);
                return login(uid != null ? uid : newUser(key, "channel_" + (users.size() + 1)));
            }
            case "user/password": {
                JsonObject user = auth(req);
                String oldPassword = field(req, "old_password");
                String newPassword = field(req, "new_password");
                if (!oldPassword.equals(field(user, "password"))) {
                    throw new IllegalArgumentException("原密码错误");
                }
                user.addProperty("password", newPassword);
                return answer;
            }
            case "user/mobile": {
                JsonObject user = auth(req);
                String mobile = field(req, "mobile");
                field(req, "code");
                user.addProperty("mobile", mobile);
                return answer;
            }
            case "user/realname": {
                JsonObject user = auth(req);
                String name = field(req, "name");
                String idNumber = field(req, "id_number");
                user.addProperty("realname", name + "/" + idNumber);
                return answer;
            }
            case "user/balance":
                answer.addProperty("balance", field(auth(req), "balance"));
                return answer;
            case "role": {
                String uid = field(req.getAsJsonObject("user"), "id");
                if (!users.containsKey(uid)) {
                    throw new IllegalArgumentException("用户不存在");
                }
                roles.add(req);
                return answer;
            }
            case "order/create": {
                JsonObject user = auth(req);
                JsonObject order = req.getAsJsonObject("order");
                new BigDecimal(field(order, "amount"));
                field(order, "item");
                String orderId = "WY" + (orders.size() + 100001);
                order.addProperty("uid", field(user, "uid"));
                order.addProperty("paid", false);
                order.addProperty("coin", req.get("coin").getAsBoolean());
                if (req.has("extend")) {
                    order.add("extend", req.get("extend"));
                }
                orders.put(orderId, order);
                answer.addProperty("order_id", orderId);
                answer.addProperty("pay_url", baseUrl + "pay/" + orderId);
                return answer;
            }
            case "order/query": {
                JsonObject order = orders.get(field(req, "order_id"));
                if (order == null) {
                    throw new IllegalArgumentException("订单不存在");
                }
                // 金币订单：用户去支付后返回时，余额足够才扣款，只扣一次
                if (order.get("coin").getAsBoolean() && !order.get("paid").getAsBoolean()) {
                    JsonObject user = users.get(field(order, "uid"));
                    BigDecimal amount = new BigDecimal(field(order, "amount"));
                    BigDecimal balance = new BigDecimal(field(user, "balance"));
                    if (balance.compareTo(amount) >= 0) {
                        user.addProperty("balance", balance.subtract(amount).toPlainString());
                        order.addProperty("paid", true);
                    }
                }
                answer.addProperty("paid", order.get("paid").getAsBoolean());
                return answer;
            }
            case "report":
                field(req, "event");
                reports.add(req);
                return answer;
            default:
                throw new IllegalArgumentException("unknown path:" + path);
        }
    }

    private static String newUser(String key, String account) {
        String uid = String.valueOf(10000 + users.size() + 1);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("account", account);
        user.addProperty("balance", "0");
        users.put(uid, user);
        uidByName.put(key, uid);
        return uid;
    }

    private static JsonObject login(String uid) {
        JsonObject user = users.get(uid);
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", uid);
        answer.addProperty("token", field(user, "token"));
        answer.addProperty("account", field(user, "account"));
        return answer;
    }

    // 校验 uid 与 token
    private static JsonObject auth(JsonObject req) {
        JsonObject user = users.get(field(req, "uid"));
        if (user == null || !field(req, "token").equals(field(user, "token"))) {
            throw new IllegalArgumentException("token错误");
        }
        return user;
    }

    // 必填字段，为空时报错
    private static String field(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new IllegalArgumentException("缺少参数:" + key);
        }
        return value.getAsString();
    }
}
