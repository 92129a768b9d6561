/*
 * Static conversions between IFC direction and cartesian point entities and vecmath vectors and
 * points. Two-component inputs get z = 0, and for longer inputs only the first three components
 * are read. The conversions from IFC types return null for null input, and toVector also scales
 * the result to unit length.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCGeometricUtil {

  public static Vector3d toVector(TLinIfcDirection aDirection) {
    if (aDirection == null) {
      return null;
    }
    List<Double> directionRatios = aDirection.getDirectionRatios();
    Vector3d direction;
    // Two ratios give a planar direction with z = 0; otherwise only the first three ratios are
    // read.
    if (directionRatios.size() == 2) {
      direction = new Vector3d(directionRatios.get(0), directionRatios.get(1), 0.);
    } else {
      direction = new Vector3d(directionRatios.get(0), directionRatios.get(1), directionRatios.get(2));
    }
    // Scaled to unit length, e.g. ratios (3, 4) become (0.6, 0.8, 0).
    direction.normalize();
    return direction;
  }

  public static TLinIfcDirection toIfcDirection(Vector3d aDirection) {
    if (aDirection == null) {
      return null;
    }
    TLinIfcDirection directionEntity = new TLinIfcDirection();
    // Always writes three ratios, exactly as given and without normalizing.
    ArrayList<Double> ratios = new ArrayList<>(Arrays.asList(aDirection.x, aDirection.y, aDirection.z));
    directionEntity.setDirectionRatios(ratios);
    return directionEntity;
  }

  public static Point3d toPoint(TLinIfcCartesianPoint aCartesianPoint) {
    if (aCartesianPoint == null) {
      return null;
    }
    List<TLinIfcLengthMeasure> coordinates = aCartesianPoint.getCoordinates();
    // Same rule as toVector: a two-coordinate point gets z = 0.
    if (coordinates.size() == 2) {
      return new Point3d(coordinates.get(0).getValue(), coordinates.get(1).getValue(), 0.);
    } else {
      return new Point3d(coordinates.get(0).getValue(), coordinates.get(1).getValue(), coordinates.get(2).getValue());
    }
  }

  /**
   * Creates a two-coordinate point, which toPoint reads back with z = 0.
   */
  public static TLinIfcCartesianPoint toIfcPoint(double x, double y) {
    TLinIfcCartesianPoint ifcPoint = new TLinIfcCartesianPoint();
    ArrayList<TLinIfcLengthMeasure> coordinates = new ArrayList<>(Arrays.asList(new TLinIfcLengthMeasure(x), new TLinIfcLengthMeasure(y)));
    ifcPoint.setCoordinates(coordinates);
    return ifcPoint;
  }

  public static TLinIfcCartesianPoint toIfcPoint(double x, double y, double z) {
    TLinIfcCartesianPoint ifcPoint = new TLinIfcCartesianPoint();
    ArrayList<TLinIfcLengthMeasure> coordinates = new ArrayList<>(Arrays.asList(new TLinIfcLengthMeasure(x), new TLinIfcLengthMeasure(y), new TLinIfcLengthMeasure(z)));
    ifcPoint.setCoordinates(coordinates);
    return ifcPoint;
  }
}
