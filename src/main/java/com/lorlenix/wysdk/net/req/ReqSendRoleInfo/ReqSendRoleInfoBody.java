/*
 * Builds a role report as nested role and user objects, copying each RoleInfo value once in the
 * constructor, so later RoleInfo changes do not reach it.
 */
package com.lorlenix.wysdk.net.req.ReqSendRoleInfo;

import com.lorlenix.wysdk.api.cp.RoleInfo;

/**
 * 角色上报的请求体，H5页面提交的角色JSON与之相同
 */
public class ReqSendRoleInfoBody {
    private Role role;
    private User user;

    public ReqSendRoleInfoBody(RoleInfo roleInfo) {
        role = new Role();
        // gameServerId goes to role.server and roleLev to role.level; gameServerName is not
        // copied.
        role.server = roleInfo.getGameServerId();
        role.level = roleInfo.getRoleLev();
        role.name = roleInfo.getRoleName();
        role.id = roleInfo.getRoleId();
        role.extend = roleInfo.getExtend();
        user = new User();
        // The uid goes under user.id, separate from the role.
        user.id = roleInfo.getUid();
    }

    public Role getRole() {
        return role;
    }

    public User getUser() {
        return user;
    }

    /**
     * Getter-only holder; its private fields are set by the enclosing constructor.
     */
    public static class Role {
        private String server;
        private String level;
        private String name;
        private String id;
        private String extend;

        public String getServer() {
            return server;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getExtend() {
            return extend;
        }
    }

    public static class User {
        private String id;

        public String getId() {
            return id;
        }
    }
}
