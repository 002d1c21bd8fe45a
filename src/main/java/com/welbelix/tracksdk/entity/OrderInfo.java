/*
 * Recharge details; amount is text, for example "6.00".
 */
package com.welbelix.tracksdk.entity;

/**
 * 订单信息
 */
public class OrderInfo {

    // 充值金额
    public String amount;

    public String orderId;
}
