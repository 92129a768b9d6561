/*
 * Rhumb polygon labelled with a sample mapper, a UTM zone number and a band letter, all fixed at
 * construction; MgrsZone builds one four-corner polygon per band cell.
 */
package com.luciad.internal.view.grid2;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.view.ForwardSampleMapper;
import com.luciad.shape.shape2D.RhumbPolygon;

public class MgrsZonePolygon extends RhumbPolygon {
  private final ForwardSampleMapper zoneType;
  private final int zoneNumber;
  /**
   * Letter MgrsGrid gives for the latitude at the middle of the cell.
   */
  private final char bandLetter;

  public MgrsZonePolygon(Ellipsoid ellipsoid, ForwardSampleMapper zoneType, int zoneNumber, char bandLetter) {
    super(ellipsoid);
    this.zoneType = zoneType;
    this.zoneNumber = zoneNumber;
    this.bandLetter = bandLetter;
  }

  public ForwardSampleMapper getZoneType() {
    return zoneType;
  }

  public int getZoneNumber() {
    return zoneNumber;
  }

  public char getBandLetter() {
    return bandLetter;
  }
}
