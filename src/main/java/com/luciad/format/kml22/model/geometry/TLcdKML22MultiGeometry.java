/*
 * Groups KML geometries in one shape list that is itself a KML geometry, so multi-geometries can
 * hold other multi-geometries.
 */
package com.luciad.format.kml22.model.geometry;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.shape.TLcdShapeList;

/**
 * A KML MultiGeometry: several geometries of one placemark.
 */
public class TLcdKML22MultiGeometry extends TLcdShapeList implements TLcdKML22AbstractGeometry {

  public TLcdKML22MultiGeometry(TLcdKML22AbstractGeometry[] aGeometries) {
    super(aGeometries);
  }

  /**
   * @return the altitude mode of the first geometry, clampToGround for an empty one
   */
  @Override
  public ELcdKML22AltitudeMode getAltitudeMode() {
    // Only the first member decides: with a point in absolute mode followed by a line clamped to
    // ground, the result is ABSOLUTE.
    return getShapeCount() == 0 ? ELcdKML22AltitudeMode.CLAMP_TO_GROUND : ((TLcdKML22AbstractGeometry) getShape(0)).getAltitudeMode();
  }
}
