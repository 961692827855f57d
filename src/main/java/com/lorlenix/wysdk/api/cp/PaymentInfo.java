/*
 * Mutable order description that the game fills and passes to WyGame.pay or h5CoinPay;
 * ReqCreateOrderBody copies it into a request. All values, the amount included, are kept as
 * strings without checks, and unset fields stay null.
 */
package com.lorlenix.wysdk.api.cp;

public class PaymentInfo {
    /**
     * Copied into the request's user.id rather than into the order.
     */
    private String uid;
    private String serverId;
    /**
     * ReqCreateOrderBody does not copy serverName; it does appear in toString.
     */
    private String serverName;
    /**
     * subject becomes the order's item, and subjectId becomes its item_id.
     */
    private String subject;
    private String subjectId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    /**
     * Copied as the order's cp_order_id.
     */
    private String cpBillNo;
    /**
     * Sent as the order's amount text exactly as given; for example, "6.00" stays "6.00".
     */
    private String orderAmount;
    /**
     * Copied as the order's cp_extra_info.
     */
    private String extraInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * FusionUtil.fusionPayAction logs this text; null fields print as "null".
     */
    @Override
    public String toString() {
        return "PaymentInfo{uid=" + uid + ", serverId=" + serverId + ", serverName=" + serverName + ", subject=" + subject
                + ", subjectId=" + subjectId + ", roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", cpBillNo=" + cpBillNo + ", orderAmount=" + orderAmount + ", extraInfo=" + extraInfo + "}";
    }
}
