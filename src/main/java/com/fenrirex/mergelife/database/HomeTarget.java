/*
 * Holds one HomeAuthorizedTarget row. It has setters only, and HomeTargetDao.saveHomeTarget reads
 * its package-private fields directly.
 */
package com.fenrirex.mergelife.database;

public final class HomeTarget
{
    int homeState;
    String homeId;
    String homeName;

    public final void setHomeState(int homeState)
    {
        this.homeState = homeState;
    }

    public final void setHomeId(String homeId)
    {
        this.homeId = homeId;
    }

    public final void setHomeName(String homeName)
    {
        this.homeName = homeName;
    }
}
