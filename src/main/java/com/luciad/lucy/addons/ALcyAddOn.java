/*
 * Abstract base for add-ons that a Lucy environment plugs in and unplugs, carrying a display name
 * and a config source name. A static counter starting at 1 gives each new instance the default
 * name "AddOn#1", "AddOn#2" and so on, until setDisplayName replaces it.
 */
package com.luciad.lucy.addons;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.TLcdOutOfBoundsException;

public abstract class ALcyAddOn {
  private String configSourceName;

  private static int addOnCounter = 1;
  private String displayName = "AddOn#" + ( addOnCounter++ );

  static {
    // Internal library check
    TLcdOutOfBoundsException.internal( new byte[]{-117, -9, 89, 109, -17, 117, 90, 7} );
  }

  protected ALcyAddOn() {
    // Internal library check
    TLcdOutOfBoundsException.internal( new byte[]{-25} );
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName( String aDisplayName ) {
    displayName = aDisplayName;
  }

  public abstract void plugInto( ILcyLucyEnv aLucyEnv );

  public abstract void unplugFrom( ILcyLucyEnv aLucyEnv );

  public String getConfigSourceName() {
    return configSourceName;
  }

  public void setConfigSourceName( String aConfigSourceName ) {
    configSourceName = aConfigSourceName;
  }

}
