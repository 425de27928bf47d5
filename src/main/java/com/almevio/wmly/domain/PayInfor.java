/*
 * Holds one order as plain strings, with a getter and setter pair for each field and no checks, so
 * every value, amount and count included, stays exactly as the caller set it, or null.
 */
package com.almevio.wmly.domain;

/**
 * An order the game asks WsdkPay to pay.
 */
public class PayInfor {

    /**
     * The role and server fields share their names with fields of RoleInfo, but they are set
     * separately here, and nothing in this class copies between the two.
     */
    private String roleId;
    private String serverId;
    private String serverName;
    private String roleName;
    private String userLevel;
    private String vipLevel;
    private String partyName;
    /**
     * The game's own order id, kept as given; nothing in this class makes it unique.
     */
    private String cpOrderID;
    /**
     * Amount is a String, not a number, and this class never parses it, so empty or malformed text
     * is kept as it is.
     */
    private String amount;
    private String count;
    private String gameRoleBalance;
    /**
     * Free-form extra text carried with the order; this class enforces no format on it.
     */
    private String extrasParams;
    /**
     * Goods id and description say what is bought; like every field here they default to null.
     */
    private String goodsID;
    private String goodsdesc;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getGameRoleBalance() {
        return gameRoleBalance;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }
}
