/*
 * Builds the order request as nested order and user objects from a PaymentInfo, copying each value
 * once in the constructor, so later changes to the PaymentInfo do not reach an existing body. The
 * nested classes have only getters; the outer constructor fills their private fields directly,
 * which Java allows within one top-level class.
 */
package com.lorlenix.wysdk.net.req.ReqCreateOrder;

import com.lorlenix.wysdk.api.cp.PaymentInfo;

/**
 * 下单的请求体，H5页面提交的订单JSON与之相同
 */
public class ReqCreateOrderBody {
    private Order order;
    private User user;

    public ReqCreateOrderBody(PaymentInfo paymentInfo) {
        order = new Order();
        // Mapping: serverId to server, subject to item, subjectId to item_id, cpBillNo to
        // cp_order_id and orderAmount to amount. serverName is not copied, and null getters leave
        // null fields.
        order.server = paymentInfo.getServerId();
        order.item = paymentInfo.getSubject();
        order.item_id = paymentInfo.getSubjectId();
        order.role_id = paymentInfo.getRoleId();
        order.role_level = paymentInfo.getRoleLevel();
        order.role_name = paymentInfo.getRoleName();
        order.cp_order_id = paymentInfo.getCpBillNo();
        order.amount = paymentInfo.getOrderAmount();
        order.cp_extra_info = paymentInfo.getExtraInfo();
        user = new User();
        // The payer's uid sits under user.id, apart from the order data.
        user.id = paymentInfo.getUid();
    }

    public Order getOrder() {
        return order;
    }

    public User getUser() {
        return user;
    }

    public static class Order {
        private String server;
        private String item;
        private String item_id;
        private String role_id;
        private String role_level;
        private String role_name;
        private String cp_order_id;
        private String amount;
        private String cp_extra_info;

        public String getServer() {
            return server;
        }

        public String getItem() {
            return item;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getRole_level() {
            return role_level;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getCp_order_id() {
            return cp_order_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getCp_extra_info() {
            return cp_extra_info;
        }
    }

    public static class User {
        private String id;

        public String getId() {
            return id;
        }
    }
}
