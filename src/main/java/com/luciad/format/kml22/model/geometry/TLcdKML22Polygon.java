/*
 * Builds a complex polygon from linear rings and adds one altitude mode for the whole polygon,
 * kept apart from the modes each ring carries.
 */
package com.luciad.format.kml22.model.geometry;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.shape.TLcdComplexPolygon;

/**
 * A KML Polygon: its outer boundary followed by its inner boundaries (holes).
 */
public class TLcdKML22Polygon extends TLcdComplexPolygon implements TLcdKML22AbstractGeometry {

  private final ELcdKML22AltitudeMode fAltitudeMode;

  public TLcdKML22Polygon(TLcdKML22LinearRing[] aBoundaries, ELcdKML22AltitudeMode aAltitudeMode) {
    super(aBoundaries);
    fAltitudeMode = aAltitudeMode;
  }

  @Override
  public ELcdKML22AltitudeMode getAltitudeMode() {
    return fAltitudeMode;
  }
}
