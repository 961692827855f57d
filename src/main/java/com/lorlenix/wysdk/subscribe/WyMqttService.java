/*
 * Keeps one MQTT connection per logged-in user through the Eclipse Paho client. subscribe drops
 * any current connection and then, on a new background thread, connects with uid and token as
 * credentials and subscribes to the user's topic at QoS 1. Each payload is decoded as UTF-8 JSON
 * and posted to the main thread, where handle dispatches on its type field to popup, marquee or
 * floating-ball notice calls on WyMiddle. The connected client is stored on the singleton so
 * disconnect can close it.
 */
package com.lorlenix.wysdk.subscribe;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.utils.JsonUtil;
import com.lorlenix.wysdk.utils.LogUtil;
import com.lorlenix.wysdk.utils.ResourceHelper;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 推送消息：登录后订阅用户的主题，消息在主线程处理（弹窗、跑马灯、悬浮球通知）
 */
public class WyMqttService {
    /**
     * Created lazily by getInstance. Its client field is written by the worker thread in subscribe
     * and read and cleared by disconnect.
     */
    private static WyMqttService sInstance;
    private MqttClient client;

    public static WyMqttService getInstance() {
        if (sInstance == null) {
            sInstance = new WyMqttService();
        }
        return sInstance;
    }

    public static void subscribe(final String uid, final String token) {
        final WyMqttService service = getInstance();
        service.disconnect();
        new Thread(() -> {
            try {
                // The client id ends with System.nanoTime, so each reconnect for the same uid gets
                // a new id. MemoryPersistence keeps in-flight QoS 1 state only in memory.
                MqttClient client = new MqttClient(GlobalConfig.mqttUrl, "wysdk_" + uid + "_" + System.nanoTime(), new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setUserName(uid);
                options.setPassword(token.toCharArray());
                client.connect(options);
                Handler main = new Handler(Looper.getMainLooper());
                // The Paho callback runs on the client's own thread, so the parsed message goes
                // through a main-looper Handler before handle reaches the UI calls.
                client.subscribe("wysdk/user/" + uid, 1, (topic, message) -> {
                    String text = new String(message.getPayload(), "UTF-8");
                    main.post(() -> handle(JsonUtil.fromJson(text, JsonObject.class)));
                });
                // Set only after connect and subscribe both succeed. If either throws, the error
                // is logged and this attempt leaves no client for disconnect to close.
                service.client = client;
            } catch (Exception e) {
                LogUtil.warn("mqtt subscribe error:" + e);
            }
        }).start();
    }

    /**
     * A message without a type yields the empty result of get and falls to default, which only
     * logs. For a marquee, isRepeat is true only when the value is the string "1".
     */
    private static void handle(JsonObject msg) {
        switch (get(msg, "type")) {
            case "popup":
                WyMiddle.analysisUrl(get(msg, "url"));
                break;
            case "marquee":
                WyMiddle.initMarqee(ResourceHelper.getContext(), get(msg, "marqueeId"), get(msg, "advertisId"), get(msg, "imgPath"),
                        get(msg, "content"), get(msg, "onTime"), get(msg, "offTime"), get(msg, "onDate"), get(msg, "offDate"),
                        "1".equals(get(msg, "isRepeat")), get(msg, "alignMode"), get(msg, "align"));
                break;
            case "notice":
                WyMiddle.floatBallNotification(get(msg, "status"), get(msg, "message"));
                break;
            default:
                LogUtil.warn("unknown mqtt message:" + msg);
        }
    }

    /**
     * Absent keys become an empty string instead of null, so the switch in handle and the WyMiddle
     * calls never receive null from this method.
     */
    private static String get(JsonObject msg, String key) {
        return msg.has(key) ? msg.get(key).getAsString() : "";
    }

    /**
     * Disconnects and then closes; an error from either is logged, and the field is cleared either
     * way so the next subscribe starts from no client.
     */
    public void disconnect() {
        if (client != null) {
            try {
                client.disconnect();
                client.close();
            } catch (Exception e) {
                LogUtil.warn("mqtt disconnect error:" + e);
            }
            client = null;
        }
    }
}
