/*
 * Keeps each reported role attribute as a nullable string with a getter and setter pair and no
 * validation. HomeWindow reads getServerName, getRoleName and getRoleId from
 * ValnonorSDKAppService.roleInfo to build the text its copy button puts on the clipboard.
 */
package com.almevio.wmly.domain;

/**
 * The game's role, as the game reports it to WsdkSetRole.
 */
public class RoleInfo {

    /**
     * roleId, serverName and roleName appear in that copied text through string concatenation, so
     * a null here shows there as the word null.
     */
    private String roleId;
    private String serverId;
    private String serverName;
    private String roleName;
    /**
     * Levels are kept as text, so comparing two levels needs them parsed first; this class never
     * parses them.
     */
    private String roleLevel;
    private String vipLevel;
    /**
     * Party id and party name are separate fields, and setting one never changes the other.
     */
    private String partyId;
    private String partyName;
    private String gameRoleGender;
    private String gameRolePower;
    private String professionId;
    private String profession;
    /**
     * The friend list is a single string, not a collection; this class fixes no format for it.
     */
    private String friendlist;
    private String partyRoleName;
    /**
     * The creation time is also a string, with no unit or format fixed by this class.
     */
    private String roleCreateTime;
    /**
     * The role's balance, kept as text exactly as reported.
     */
    private String gameRoleBalance;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getGameRoleGender() {
        return gameRoleGender;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getGameRoleBalance() {
        return gameRoleBalance;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }
}
