/*
 * Keeps only the location, altitude and altitude mode of the model by reusing the point geometry,
 * so it is drawn and queried exactly as a point.
 */
package com.luciad.format.kml22.model.geometry;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;

/**
 * A KML Model: a 3D model (a COLLADA file) placed at a location; it is shown as its location.
 */
public class TLcdKML223DModel extends TLcdKML22Point {

  public TLcdKML223DModel(double aLon, double aLat, double aAltitude, ELcdKML22AltitudeMode aAltitudeMode) {
    super(aLon, aLat, aAltitude, aAltitudeMode);
  }
}
