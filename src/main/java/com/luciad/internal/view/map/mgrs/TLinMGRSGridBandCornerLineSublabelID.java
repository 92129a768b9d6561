/*
 * Immutable key naming one corner-line sublabel of a grid band; the grid type, zone number, band
 * letter and cardinal side together make up its identity, so instances can serve as map or set
 * keys.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;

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
   * Two keys are equal only when all four fields match; the enum fields are compared by identity.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    TLinMGRSGridBandCornerLineSublabelID that = (TLinMGRSGridBandCornerLineSublabelID) o;

    if (band != that.band)
      return false;
    if (zone != that.zone)
      return false;
    if (location != that.location)
      return false;
    if (type != that.type)
      return false;

    return true;
  }

  /**
   * Enum fields are hashed through their toString text instead of the identity-based
   * Enum.hashCode, so the hash stays the same from one JVM run to the next; a null field adds 0.
   */
  @Override
  public int hashCode() {
    int result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + zone;
    result = 31 * result + (int) band;
    result = 31 * result + (location != null ? location.toString().hashCode() : 0);
    return result;
  }

}
