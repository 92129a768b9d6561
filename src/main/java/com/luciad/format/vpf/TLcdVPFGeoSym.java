package com.luciad.format.vpf;

/**
 * This class provides a way to enable/disable the interpretation of the GeoSym attributes
 * in this library.
 */
public class TLcdVPFGeoSym {

  /**
   * Static and unsynchronized, so a change applies to all callers in the JVM and other threads may
   * see it late.
   */
  private static boolean active = true;

  /**
   * Indicates whether GeoSym is active.
   *
   * @return <code>true</code> if GeoSym is active, <code>false</code> otherwise.
   */
  public static boolean isActive() {
    return active;
  }

  /**
   * Enables or disables GeoSym.
   *
   * @param aActive <code>true</code> to enable GeoSym, <code>false</code> to disable GeoSym
   */
  public static void setActive(boolean aActive) {
    active = aActive;
  }

}
