/*
 * Channel name and product id sent with a channel order; both are fixed at construction.
 */
package com.lorlenix.wysdk.net.req.ReqCreateOrder;

/**
 * 渠道下单的扩展参数
 */
public class ReqCreateOrderExtend {
    private final String channel;
    private final String product_id;

    public ReqCreateOrderExtend(String channel, String productId) {
        this.channel = channel;
        this.product_id = productId;
    }
}
