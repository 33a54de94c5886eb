/*
 * Holds the six role fields as strings, all null until set, and is Parcelable so it can travel
 * inside an Intent. The parcel constructor reads the fields in the same order writeToParcel writes
 * them.
 */
package com.rallevia.android.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The game role a pay or a role report is for. */
public class QGRoleInfo implements Parcelable {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;

    /**
     * Leaves every field null; pay stages such an empty role when the game passes none.
     */
    public QGRoleInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; adding a field means changing both methods.
     */
    protected QGRoleInfo(Parcel in) {
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        vipLevel = in.readString();
    }

    public static final Creator<QGRoleInfo> CREATOR = new Creator<QGRoleInfo>() {
        @Override
        public QGRoleInfo createFromParcel(Parcel in) {
            return new QGRoleInfo(in);
        }

        @Override
        public QGRoleInfo[] newArray(int size) {
            return new QGRoleInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same six fields, same order as the parcel constructor.
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(vipLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Levels are strings, sent to the server as given without parsing.
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
