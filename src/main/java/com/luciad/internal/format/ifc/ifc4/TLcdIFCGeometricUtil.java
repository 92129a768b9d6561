/*
 * Converts IFC direction and Cartesian point entities to and from vecmath vectors and points.
 * Entities with two values are treated as lying at z = 0.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCGeometricUtil {

  public static Vector3d toVector(TLinIfcDirection aIfcDirection) {
    if (aIfcDirection == null) {
      return null;
    }

    List<TLinIfcReal> ratios = aIfcDirection.getDirectionRatios();
    Vector3d direction;
    // Two ratios mean a 2D direction, padded with z = 0; any other count reads the first three
    // ratios.
    if (ratios.size() == 2) {
      direction = new Vector3d(
          ratios.get(0).getValue().doubleValue(),
          ratios.get(1).getValue().doubleValue(),
          0
      );
    } else {
      direction = new Vector3d(
          ratios.get(0).getValue().doubleValue(),
          ratios.get(1).getValue().doubleValue(),
          ratios.get(2).getValue().doubleValue()
      );
    }

    // Directions are returned as unit vectors; for example, ratios (3, 4) give (0.6, 0.8, 0).
    direction.normalize();
    return direction;
  }

  public static TLinIfcDirection toIfcDirection(Vector3d aValue) {
    if (aValue == null) {
      return null;
    }

    TLinIfcDirection ifcDirection = new TLinIfcDirection();
    // Always writes three ratios, taken exactly as given and not normalized.
    ifcDirection.setDirectionRatios(new ArrayList<>(Arrays.asList(
        new TLinIfcReal(aValue.x),
        new TLinIfcReal(aValue.y),
        new TLinIfcReal(aValue.z)
    )));
    return ifcDirection;
  }

  public static Point3d toPoint(TLinIfcCartesianPoint aIfcCartesianPoint) {
    if (aIfcCartesianPoint == null) {
      return null;
    }

    List<TLinIfcLengthMeasure> coordinates = aIfcCartesianPoint.getCoordinates();
    // Two coordinates make a 2D point placed at z = 0. Unlike directions, points are returned
    // without normalizing.
    if (coordinates.size() == 2) {
      return new Point3d(
          coordinates.get(0).getValue().doubleValue(),
          coordinates.get(1).getValue().doubleValue(),
          0
      );
    }
    return new Point3d(
        coordinates.get(0).getValue().doubleValue(),
        coordinates.get(1).getValue().doubleValue(),
        coordinates.get(2).getValue().doubleValue()
    );
  }

  /**
   * Builds a point with two coordinates, which toPoint later reads back with z = 0.
   */
  public static TLinIfcCartesianPoint toIfcPoint(double aX, double aY) {
    TLinIfcCartesianPoint ifcCartesianPoint = new TLinIfcCartesianPoint();
    ifcCartesianPoint.setCoordinates(new ArrayList<>(Arrays.asList(
        new TLinIfcLengthMeasure(aX),
        new TLinIfcLengthMeasure(aY)
    )));
    return ifcCartesianPoint;
  }

  public static TLinIfcCartesianPoint toIfcPoint(double aX, double aY, double aZ) {
    TLinIfcCartesianPoint ifcCartesianPoint = new TLinIfcCartesianPoint();
    ifcCartesianPoint.setCoordinates(new ArrayList<>(Arrays.asList(
        new TLinIfcLengthMeasure(aX),
        new TLinIfcLengthMeasure(aY),
        new TLinIfcLengthMeasure(aZ)
    )));
    return ifcCartesianPoint;
  }

}
