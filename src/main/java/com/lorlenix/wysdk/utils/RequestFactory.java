/*
 * Singleton that builds request bodies: role and order bodies wrap the given objects, and
 * parameter maps always start with the current uid and token from GlobalConfig.
 */
package com.lorlenix.wysdk.utils;

import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.api.cp.RoleInfo;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.net.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wysdk.net.req.ReqSendRoleInfo.ReqSendRoleInfoBody;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestFactory {
    private static RequestFactory sInstance;

    public static RequestFactory getInstance() {
        if (sInstance == null) {
            sInstance = new RequestFactory();
        }
        return sInstance;
    }

    public ReqSendRoleInfoBody buildRoleInfo(RoleInfo roleInfo) {
        return new ReqSendRoleInfoBody(roleInfo);
    }

    public ReqCreateOrderBody buildOrder(PaymentInfo paymentInfo) {
        return new ReqCreateOrderBody(paymentInfo);
    }

    // 请求参数：当前用户的 uid、token 加上成对给出的键值
    public Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uid", GlobalConfig.uid);
        params.put("token", GlobalConfig.token);
        // Reads keys and values in pairs: an odd last element is dropped, a key named uid or token
        // replaces the default, and a key that is not a String throws ClassCastException. For
        // example, params("order_id", "A1") gives uid, token, order_id in that order.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }
}
