/*
 * Lists three altitude modes and turns KML altitudeMode text into one of them.
 */
package com.luciad.format.kml22.model.util;

/**
 * How the altitudes of a KML geometry or ground overlay are read: on the ground (altitudes ignored),
 * above the ground, or above sea level.
 */
public enum ELcdKML22AltitudeMode {
  CLAMP_TO_GROUND,
  RELATIVE_TO_GROUND,
  ABSOLUTE;

  /**
   * @return the mode of a KML altitudeMode value (clampToGround, relativeToGround, absolute; the
   * sea-floor modes of the gx extension count as their ground counterparts), clampToGround for
   * anything else
   */
  public static ELcdKML22AltitudeMode fromKML(String aValue) {
    // Matching is exact and case-sensitive: "Absolute", a null value and "clampToSeaFloor" all
    // fall through to CLAMP_TO_GROUND.
    if ("relativeToGround".equals(aValue) || "relativeToSeaFloor".equals(aValue)) {
      return RELATIVE_TO_GROUND;
    }
    return "absolute".equals(aValue) ? ABSOLUTE : CLAMP_TO_GROUND;
  }
}
