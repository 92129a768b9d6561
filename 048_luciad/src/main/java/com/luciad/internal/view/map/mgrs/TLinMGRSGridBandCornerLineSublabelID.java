/*
 * Immutable key for one band label drawn along a grid line, built from the MGRS type, zone number,
 * band letter and the label's cardinal direction. Because equals and hashCode both use all four
 * values, two instances built from the same values match as map or set keys.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;

/**
 * Sublabel ID for a grid band label shown along a line. Contains the MGRS zone and band represented by this label and
 * its cardinal direction.
 */
public class TLinMGRSGridBandCornerLineSublabelID {
  private final ELinMGRSType type;
  private final int zone;
  private final char band;
  private final ELinCardinalDirection location;

  public TLinMGRSGridBandCornerLineSublabelID(ELinMGRSType aType, int aZone, char aBand, ELinCardinalDirection aLocation) {
    type = aType;
    zone = aZone;
    band = aBand;
    location = aLocation;
  }

  public ELinMGRSType getType() {
    return type;
  }

  public int getZone() {
    return zone;
  }

  public char getBand() {
    return band;
  }

  public ELinCardinalDirection getLocation() {
    return location;
  }

  /**
   * Enums are compared by identity and zone and band as primitives, so this agrees with the
   * hashCode below.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinMGRSGridBandCornerLineSublabelID that = (TLinMGRSGridBandCornerLineSublabelID) o;

    if (band != that.band) {
      return false;
    }
    if (zone != that.zone) {
      return false;
    }
    if (location != that.location) {
      return false;
    }
    if (type != that.type) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each enum is hashed through its toString text and the band char widens to its code. For
    // example, zone 34, band 'S' (83) and null enums give 31*34+83 = 1137, then 31*1137 = 35247.
    int result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + zone;
    result = 31 * result + band;
    result = 31 * result + (location != null ? location.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // This calls name() on type and location, so both must be non-null here, unlike in hashCode.
    return getClass().getSimpleName() + "[" + type.name() + "- Z" + zone + " B" + band + ", " + location.name() + ")]";
  }
}
