/*
 * Adds to a 3D lon-lat point the altitude mode that says how its height is read; the mode is fixed
 * at construction.
 */
package com.luciad.format.kml22.model.geometry;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * A KML Point.
 */
public class TLcdKML22Point extends TLcdLonLatHeightPoint implements TLcdKML22AbstractGeometry {

  private final ELcdKML22AltitudeMode fAltitudeMode;

  public TLcdKML22Point(double aLon, double aLat, double aAltitude, ELcdKML22AltitudeMode aAltitudeMode) {
    // The altitude is stored as given even in clamp to ground mode; the mode only tells readers
    // how to interpret it.
    super(aLon, aLat, aAltitude);
    fAltitudeMode = aAltitudeMode;
  }

  @Override
  public ELcdKML22AltitudeMode getAltitudeMode() {
    return fAltitudeMode;
  }
}
