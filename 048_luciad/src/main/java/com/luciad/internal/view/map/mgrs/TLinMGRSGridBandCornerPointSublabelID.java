/*
 * Immutable key for one band label placed in a grid corner, built from the MGRS type, zone, band
 * letter and the label's inter-cardinal direction. Because equals and hashCode use all four
 * values, equal instances collide as map or set keys.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;

/**
 * Sublabel ID for a grid band label shown in a corner. Contains the MGRS zone and band represented by this label and
 * its inter-cardinal direction.
 */
public class TLinMGRSGridBandCornerPointSublabelID {
  private final ELinMGRSType type;
  private final int zone;
  private final char band;
  private final ELinInterCardinalDirection labelLocation;

  /**
   * The arguments are stored as given, with no checks, and nothing changes them afterwards.
   */
  public TLinMGRSGridBandCornerPointSublabelID(ELinMGRSType aType, int aZone, char aBand, ELinInterCardinalDirection aLocation) {
    type = aType;
    zone = aZone;
    band = aBand;
    labelLocation = aLocation;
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

  public ELinInterCardinalDirection getLabelLocation() {
    return labelLocation;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinMGRSGridBandCornerPointSublabelID that = (TLinMGRSGridBandCornerPointSublabelID) o;

    // The cheap primitive fields are compared first, then the enums by identity.
    if (band != that.band) {
      return false;
    }
    if (zone != that.zone) {
      return false;
    }
    if (labelLocation != that.labelLocation) {
      return false;
    }
    if (type != that.type) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Null enums hash as 0. Otherwise their toString text is hashed, so the result follows the
    // constant's text. Each step multiplies by 31 and adds the next field, with band added as its
    // char code.
    int result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + zone;
    result = 31 * result + band;
    result = 31 * result + (labelLocation != null ? labelLocation.toString().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // This requires non-null type and labelLocation, because name() is called on both.
    return getClass().getSimpleName() + "[" + type.name() + "- Z" + zone + " B" + band + ", " + labelLocation.name() + ")]";
  }
}
