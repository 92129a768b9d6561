/*
 * Immutable key for the sublabel of a whole grid band, identified only by grid type, zone number
 * and band letter, with value-based equals and hashCode.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;

public class TLinMGRSGridBandSublabelID {
  private final ELinMGRSType type;
  private final int zone;
  private final char band;

  public TLinMGRSGridBandSublabelID(ELinMGRSType aType, int aZone, char aBand) {
    type = aType;
    band = aBand;
    zone = aZone;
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

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    TLinMGRSGridBandSublabelID that = (TLinMGRSGridBandSublabelID) o;

    if (band != that.band)
      return false;
    if (zone != that.zone)
      return false;
    if (type != that.type)
      return false;

    return true;
  }

  /**
   * The type contributes its toString hash, or 0 when null; then zone and the band character are
   * folded in with the usual 31 multiplier.
   */
  @Override
  public int hashCode() {
    int result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + zone;
    result = 31 * result + (int) band;
    return result;
  }
}
