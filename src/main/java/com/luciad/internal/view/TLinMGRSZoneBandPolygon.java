package com.luciad.internal.view;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;

/**
 * Internal polygon used to represent the zone or band. Contains the additional MGRS type, zone and band data.
 */
public class TLinMGRSZoneBandPolygon extends TLcdLonLatRhumbPolygon {
  private final ELinMGRSType mgrsType;
  private final int zone;
  private final char band;


  /**
   * The MGRS type, zone and band are fixed here and have no setters. Only the inherited geometry
   * can change afterwards.
   */
  public TLinMGRSZoneBandPolygon(ILcdEllipsoid aEllipsoid, ELinMGRSType aMGRSType, int aZone, char aBand) {
    super(aEllipsoid);
    mgrsType = aMGRSType;
    zone = aZone;
    band = aBand;
  }

  public ELinMGRSType getMGRSType() {
    return mgrsType;
  }

  public int getZone() {
    return zone;
  }

  public char getBand() {
    return band;
  }
}
