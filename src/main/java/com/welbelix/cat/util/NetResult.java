/*
 * Holds one request's outcome; isNetworkSucc is false until set.
 */
package com.welbelix.cat.util;

/**
 * 网络请求结果
 */
public class NetResult {

    public boolean isNetworkSucc = false;

    public String resultContent;
}
