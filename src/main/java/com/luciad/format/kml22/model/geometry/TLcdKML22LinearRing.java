/*
 * Makes a 3D lon-lat polygon a KML geometry by adding a fixed altitude mode; TLcdKML22Polygon
 * takes such rings as its boundaries.
 */
package com.luciad.format.kml22.model.geometry;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;

/**
 * A KML LinearRing: a closed line, on its own or as a boundary of a polygon.
 */
public class TLcdKML22LinearRing extends TLcdLonLatHeightPolygon implements TLcdKML22AbstractGeometry {

  /**
   * Final: set once by the constructor and never changed.
   */
  private final ELcdKML22AltitudeMode fAltitudeMode;

  public TLcdKML22LinearRing(ILcd3DEditablePointList aPoints, ELcdKML22AltitudeMode aAltitudeMode) {
    super(aPoints);
    fAltitudeMode = aAltitudeMode;
  }

  @Override
  public ELcdKML22AltitudeMode getAltitudeMode() {
    return fAltitudeMode;
  }
}
