/*
 * Role description that the game passes to enterGame, createRoleInfo and commitRoleInfo;
 * ReqSendRoleInfoBody builds a role report from it, and FusionUtil logs it through toString.
 */
package com.lorlenix.wysdk.api.cp;

public class RoleInfo {
    /**
     * Copied into the report's user.id rather than into the role.
     */
    private String uid;
    /**
     * gameServerId becomes role.server; gameServerName is not copied into the report.
     */
    private String gameServerId;
    private String gameServerName;
    /**
     * roleLev becomes role.level and is kept as text.
     */
    private String roleLev;
    private String roleName;
    private String roleId;
    /**
     * Free-form extra text, copied as role.extend.
     */
    private String extend;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        return "RoleInfo{uid=" + uid + ", gameServerId=" + gameServerId + ", gameServerName=" + gameServerName
                + ", roleLev=" + roleLev + ", roleName=" + roleName + ", roleId=" + roleId + ", extend=" + extend + "}";
    }
}
