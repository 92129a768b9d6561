package com.luciad.format.kml22.model.geometry;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;

/**
 * A KML Model: a 3D model (a COLLADA file) placed at a location; it is shown as its location.
 */
public class TLcdKML223DModel extends TLcdKML22Point {

  private final String fModelHref;

  public TLcdKML223DModel(double aLon, double aLat, double aAltitude, ELcdKML22AltitudeMode aAltitudeMode, String aModelHref) {
    super(aLon, aLat, aAltitude, aAltitudeMode);
    fModelHref = aModelHref;
  }

  /**
   * @return the resolved source of the model file, or null
   */
  public String getModelHref() {
    return fModelHref;
  }
}
