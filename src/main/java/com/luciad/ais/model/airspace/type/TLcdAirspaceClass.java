/*
 * Returns the airspace class whose letter matches a code, trimmed and in any case.
 */
package com.luciad.ais.model.airspace.type;

/**
 * The ICAO class (A to G) of an airspace.
 */
public enum TLcdAirspaceClass {
  A, B, C, D, E, F, G;

  /**
   * @param aCode the class letter, in any case
   * @return the class of that letter, or null for another code
   */
  public static TLcdAirspaceClass fromCode(String aCode) {
    for (TLcdAirspaceClass airspaceClass : values()) {
      // A null code is compared as null, which equalsIgnoreCase never matches, so a null code
      // gives null.
      if (airspaceClass.name().equalsIgnoreCase(aCode == null ? null : aCode.trim())) {
        return airspaceClass;
      }
    }
    return null;
  }
}
