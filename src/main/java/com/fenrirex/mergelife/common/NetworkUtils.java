/*
 * Looks up the device's active network through the connectivity system service. It returns null
 * when the context, the service or an active network is absent.
 */
package com.fenrirex.mergelife.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
  public static NetworkInfo getActiveNetworkInfo(Context context)
  {
    NetworkInfo networkInfo = null;
    if (context != null)
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null)
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }
    return networkInfo;
  }
}
