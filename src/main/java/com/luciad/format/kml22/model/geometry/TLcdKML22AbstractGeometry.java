package com.luciad.format.kml22.model.geometry;

import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.shape.ILcdShape;

/**
 * The geometry of a KML placemark: a point, line string, linear ring, polygon, 3D model or a
 * multi-geometry of these. Coordinates are longitude, latitude and altitude in WGS 84.
 */
public interface TLcdKML22AbstractGeometry extends ILcdShape {

  /**
   * @return how the altitudes of this geometry are read
   */
  ELcdKML22AltitudeMode getAltitudeMode();
}
