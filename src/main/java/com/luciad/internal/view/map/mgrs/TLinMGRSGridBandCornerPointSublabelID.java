/*
 * Immutable key naming one corner-point sublabel of a grid band, identified by grid type, zone
 * number, band letter and the intercardinal corner where the label sits; its equals and hashCode
 * let it serve as a map or set key.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;

public class TLinMGRSGridBandCornerPointSublabelID {

  private final ELinMGRSType type;
  private final int zone;
  private final char band;
  private final ELinInterCardinalDirection labelLocation;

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

  /**
   * Equal only when band, zone, label corner and type all match; the enum fields are compared by
   * identity.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    TLinMGRSGridBandCornerPointSublabelID that = (TLinMGRSGridBandCornerPointSublabelID) o;

    if (band != that.band)
      return false;
    if (zone != that.zone)
      return false;
    if (labelLocation != that.labelLocation)
      return false;
    if (type != that.type)
      return false;

    return true;
  }

  /**
   * Hashes the enums by their toString text, so equal keys hash alike across JVM runs; a null enum
   * adds 0.
   */
  @Override
  public int hashCode() {
    int result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + zone;
    result = 31 * result + (int) band;
    result = 31 * result + (labelLocation != null ? labelLocation.toString().hashCode() : 0);
    return result;
  }
  
}
