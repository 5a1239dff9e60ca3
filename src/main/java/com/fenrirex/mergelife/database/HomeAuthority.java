/*
 * Holds one HomeAuthority row: the target id, the server id and the password bytes, in the table's
 * column order.
 */
package com.fenrirex.mergelife.database;

public final class HomeAuthority
{
    String targetId;
    byte[] authPwd;
    int serverId;


    public HomeAuthority(){}

    public HomeAuthority(String targetId,int serverId,byte[] authPwd)
    {
        this.targetId=targetId;
        this.authPwd=authPwd;
        this.serverId=serverId;
    }
}
