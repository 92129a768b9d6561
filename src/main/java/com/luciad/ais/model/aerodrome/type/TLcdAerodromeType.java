/*
 * Three kinds, each printing a readable name through toString; name() still gives the constant's
 * name, such as AIRPORT_HELIPORT.
 */
package com.luciad.ais.model.aerodrome.type;

/**
 * The kind of an aerodrome.
 */
public enum TLcdAerodromeType {
  AIRPORT("Airport"),
  HELIPORT("Heliport"),
  AIRPORT_HELIPORT("Airport/Heliport");

  private final String fDisplayName;

  TLcdAerodromeType(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  @Override
  public String toString() {
    return fDisplayName;
  }
}
