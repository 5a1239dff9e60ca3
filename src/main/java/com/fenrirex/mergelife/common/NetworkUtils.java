package com.fenrirex.mergelife.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
  /**
   * Returns null for a null context, a missing connectivity service, or no active network.
   */
  public static NetworkInfo getActiveNetworkInfo(Context paramContext)
  {
    NetworkInfo localNetworkInfo = null;
    if (paramContext != null)
    {
      ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (localConnectivityManager != null)
        localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
    }
    return localNetworkInfo;
  }
}
