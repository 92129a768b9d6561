package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;

/**
 * Sublabel ID for the MGRS zone and band labels, e.g. 34S. Contains the MGRS zone and band represented by this
 * label and whether it should be kept in view.
 */
public class TLinMGRSGridBandSublabelID {
  /**
   * Immutable key identified by type, zone and band only.
   */
  private final ELinMGRSType type;
  private final int zone;
  private final char band;
  /**
   * keepInView is left out of equals and hashCode, so two IDs that differ only in this flag are
   * equal and hit the same map entry.
   */
  private final boolean keepInView;

  public TLinMGRSGridBandSublabelID(ELinMGRSType aType, int aZone, char aBand, boolean aKeepInView) {
    type = aType;
    band = aBand;
    zone = aZone;
    keepInView = aKeepInView;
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

  public boolean isKeepInView() {
    return keepInView;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinMGRSGridBandSublabelID that = (TLinMGRSGridBandSublabelID) o;

    if (band != that.band) {
      return false;
    }
    if (zone != that.zone) {
      return false;
    }
    if (type != that.type) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Must stay consistent with equals: keepInView stays out of the hash as well.
    int result = type != null ? type.toString().hashCode() : 0;
    result = 31 * result + zone;
    result = 31 * result + band;
    return result;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + type.name() + "- Z" + zone + " B" + band + ")]";
  }
}
