/*
 * Shape factory for the geodetic mode of WkbGeometryRowDecoder: getGeodesy ignores the
 * CoordinateContext of each shape and returns the ellipsoid given at construction, so every
 * decoded shape uses that one reference.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.format.binary.CoordinateContext;
import com.luciad.internal.format.binary.DefaultShapeFactory;

/**
 * Shape factory that always uses the given geodetic reference.
 */
class GeodeticCoordinateConverter extends DefaultShapeFactory {
  final WkbGeometryRowDecoder owner;
  final Ellipsoid geodeticReference;

  GeodeticCoordinateConverter(WkbGeometryRowDecoder aOwner, Ellipsoid aGeodeticReference) {
    owner = aOwner;
    geodeticReference = aGeodeticReference;
  }

  @Override
  protected Ellipsoid getGeodesy(CoordinateContext context) {
    return geodeticReference;
  }
}
