/*
 * Both converters read coordinates by index from the parsed lists: x from 0, y from 1, and index 2
 * only when the list does not hold exactly two entries. Null input yields null at every entry
 * point, and the supertype overload of toPoint hands cartesian points to the cartesian overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Converts IFC points and directions to vecmath types; 2D input gets z = 0.
 */
class TLcdIFCGeometricUtil {

  /**
   * Returns a unit vector, so (3, 4) becomes (0.6, 0.8, 0).
   */
  public static Vector3d toVector(TLinIfcDirection aIfcDirection) {
    if (aIfcDirection == null) {
      return null;
    }
    // Each ratio is unboxed from Double into the constructor, so a null ratio throws
    // NullPointerException, and a list with fewer than two entries fails at get.
    List<TLinIfcReal> ratios = aIfcDirection.getDirectionRatios();
    Vector3d direction = new Vector3d(
        ratios.get(0).getValue(),
        ratios.get(1).getValue(),
        ratios.size() == 2 ? 0 : ratios.get(2).getValue()
    );
    // normalize scales this new vector in place, so (0, 0, 5) becomes (0, 0, 1) and the IFC object
    // is left untouched.
    direction.normalize();
    return direction;
  }

  /**
   * Reads a point given by its supertype: only a cartesian point can be read, any other kind of
   * point is not supported.
   */
  public static Point3d toPoint(ALinIfcPoint aIfcPoint) {
    if (aIfcPoint == null) {
      return null;
    }
    if (aIfcPoint instanceof TLinIfcCartesianPoint) {
      return toPoint((TLinIfcCartesianPoint) aIfcPoint);
    }
    throw new UnsupportedEntityException(aIfcPoint);
  }

  /**
   * The point is not normalized; a 2D point (1, 2) becomes (1, 2, 0).
   */
  public static Point3d toPoint(TLinIfcCartesianPoint aIfcCartesianPoint) {
    // Coordinates are unboxed the same way, so a null coordinate throws NullPointerException and
    // entries past index 2 are ignored.
    if (aIfcCartesianPoint == null) {
      return null;
    }
    List<TLinIfcLengthMeasure> coordinates = aIfcCartesianPoint.getCoordinates();
    return new Point3d(
        coordinates.get(0).getValue(),
        coordinates.get(1).getValue(),
        coordinates.size() == 2 ? 0 : coordinates.get(2).getValue()
    );
  }
}
