/*
 * Identifies the user; a login keeps it for later reports.
 */
package com.welbelix.tracksdk.entity;

/**
 * 用户信息
 */
public class UserInfo {

    public String userID;
}
