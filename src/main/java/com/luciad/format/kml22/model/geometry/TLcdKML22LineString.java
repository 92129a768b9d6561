/*
 * Makes a 3D lon-lat polyline a KML geometry by adding an altitude mode, set once at construction.
 */
package com.luciad.format.kml22.model.geometry;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;

/**
 * A KML LineString.
 */
public class TLcdKML22LineString extends TLcdLonLatHeightPolyline implements TLcdKML22AbstractGeometry {

  /**
   * Final, so the mode a line was built with stays fixed for its lifetime.
   */
  private final ELcdKML22AltitudeMode fAltitudeMode;

  public TLcdKML22LineString(ILcd3DEditablePointList aPoints, ELcdKML22AltitudeMode aAltitudeMode) {
    super(aPoints);
    fAltitudeMode = aAltitudeMode;
  }

  @Override
  public ELcdKML22AltitudeMode getAltitudeMode() {
    return fAltitudeMode;
  }
}
