/*
 * Holds one role record decoded from callback JSON: parseFromJson unwraps the player_info object,
 * copies each player_info_* value named in SDKImplCommon into a String field, and the getters
 * return them. Every field starts as an empty string.
 */
package com.lantenor.sdkimpl;

import org.json.JSONObject;

/*
 * 角色的公共类
 */
public class SDKImplRoleCommon {
    private static final String TAG = "SDKImplCommon - SDKImplRoleCommon";
    
    private String serverID = "";
    private String serverName = "";
    private String zoneID = "";
    private String zoneName = "";
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleVip = "";
    private String roleBalance = "";
    private String unionID = "";
    private String unionName = "";
    private String extra = "";
    private String account = "";

    /**
     * Uses the same two-stage parse as SDKImplPayCommon: player_info holds JSON text that is
     * parsed again. Fields are assigned top to bottom, so a missing player_info_union_id keeps
     * serverID through roleBalance from this call but leaves unionID, unionName, extra and account
     * as they were. The error is only logged.
     */
    public void parseFromJson(String jsonStr) {
        try {
            // 解析角色数据
            JSONObject json = new JSONObject(jsonStr);
            String roleInfoStr = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO);
            json = new JSONObject(roleInfoStr);
            this.serverID = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_SERVER_ID);
            this.serverName = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_SERVER_NAME);
            this.zoneID = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_ZONE_ID);
            this.zoneName = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_ZONE_NAME);
            this.roleID = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_ROLE_ID);
            this.roleName = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_ROLE_NAME);
            // getString coerces numbers, so a level sent as 30 is kept as the text "30"; callers
            // that need a number can use SDKImplCommon.getIntValue.
            this.roleLevel = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_ROLE_LEVEL);
            this.roleVip = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_ROLE_VIP);
            this.roleBalance = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_ROLE_BALANCE);
            this.unionID = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_UNION_ID);
            this.unionName = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_UNION_NAME);
            this.extra = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_EXTRA);
            this.account = json.getString(SDKImplCommon.JSON_NAME_PLAYER_INFO_ACCOUNT);
        } catch (Exception e) {
            android.util.Log.d(TAG, e.getMessage());
        }
    }

    public String getServerID() {
        return serverID;
    }
    public String getServerName() {
        return serverName;
    }
    public String getZoneID() {
        return zoneID;
    }
    public String getZoneName() {
        return zoneName;
    }
    public String getRoleID() {
        return roleID;
    }
    public String getRoleName() {
        return roleName;
    }
    public String getRoleLevel() {
        return roleLevel;
    }
    public String getRoleVip() {
        return roleVip;
    }
    public String getRoleBalance() {
        return roleBalance;
    }
    public String getUnionID() {
        return unionID;
    }
    public String getUnionName() {
        return unionName;
    }
    public String getExtra() {
        return extra;
    }
    public String getAccount() {
        return account;
    }
}
