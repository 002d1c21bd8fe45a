/*
 * Role data the game fills for role and recharge reports.
 */
package com.welbelix.tracksdk.entity;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {

    public String serverId;

    public String serverName;

    public String roleId;

    public String roleName;

    public String roleLevel;

    // 上报角色的类型，只在角色上报中发送
    public String type;
}
