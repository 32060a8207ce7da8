package com.torvidor.tsdk.entity;

/**
 * 游戏角色信息.
 */
public class GameRoleInfo {

    private String serverID;

    private String serverName;

    private String gameRoleID;

    private String gameRoleName;

    private String gameUserLevel;

    private String vipLevel;

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setGameUserLevel(String gameUserLevel) {
        this.gameUserLevel = gameUserLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
