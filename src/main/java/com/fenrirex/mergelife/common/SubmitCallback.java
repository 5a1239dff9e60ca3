/*
 * Receives the area record once an address form submit passes its checks.
 */
package com.fenrirex.mergelife.common;

import com.fenrirex.mergelife.path.AreaInfo;

public abstract interface SubmitCallback
{
  public abstract void onSubmitted(AreaInfo areaInfo);
}
