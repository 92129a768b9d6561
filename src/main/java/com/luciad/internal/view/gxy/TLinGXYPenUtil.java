/*
 * Builds and reinitializes parameterized lines between two points, and tests whether a path still
 * needs an explicit first point. createParameterizedLine maps a line type to a concrete path
 * class. initParameterizedLineSFCT then dispatches on that class to load the end points, so a path
 * built once can be reinitialized for each segment. Only the three path classes created here are
 * accepted; any other line type or path throws IllegalArgumentException.
 */
package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Collection of utility methods that work with paths and parameterized lines.
 */
public class TLinGXYPenUtil {

  private TLinGXYPenUtil() {
  }

  /**
   * True when the path has no subpath yet, or when its last subpath breaks a line, breaks a
   * polygon or has length zero; the AWT and general path overloads apply the same test.
   */
  public static boolean needsFirstPoint(ILcdAWTPath aAWTPath) {
    return aAWTPath.subPathCount() == 0
           || aAWTPath.subPathBreaksLine(aAWTPath.subPathCount() - 1)
           || aAWTPath.subPathBreaksPolygon(aAWTPath.subPathCount() - 1)
           || aAWTPath.subPathLength(aAWTPath.subPathCount() - 1) == 0;
  }

  public static boolean needsFirstPoint(ILcdGeneralPath aGeneralPath) {
    return aGeneralPath.subPathCount() == 0
           || aGeneralPath.subPathBreaksLine(aGeneralPath.subPathCount() - 1)
           || aGeneralPath.subPathBreaksPolygon(aGeneralPath.subPathCount() - 1)
           || aGeneralPath.subPathLength(aGeneralPath.subPathCount() - 1) == 0;
  }

  /**
   * The line type is checked before the points are touched, so an unsupported type throws without
   * reading aP1 or aP2.
   */
  public static InitializablePath createParameterizedLine(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid, TLcdLineType aLineType) {
    InitializablePath line = createParameterizedLine(aEllipsoid, aLineType);
    initParameterizedLineSFCT(aP1, aP2, line);
    return line;
  }

  /**
   * Line types are compared by identity; GREATCIRCLE and GEODETIC both yield a geodesic path.
   */
  public static InitializablePath createParameterizedLine(ILcdEllipsoid aEllipsoid, TLcdLineType aLineType) {
    if (aLineType == TLcdLineType.GREATCIRCLE ||
        aLineType == TLcdLineType.GEODETIC) {
      return new TLinGeodesic(aEllipsoid);
    } else if (aLineType == TLcdLineType.RHUMBLINE) {
      return new RhumbLinePath(aEllipsoid);
    } else if (aLineType == TLcdLineType.CARTESIAN) {
      return new LonLatSegmentPath();
    } else {
      throw new IllegalArgumentException("Unsupported line type: " + aLineType);
    }
  }

  /**
   * Returns the same path it was given, now spanning aP1 to aP2, so calls can be chained.
   */
  public static ILcdParameterizedPath initParameterizedLineSFCT(ILcdPoint aP1, ILcdPoint aP2, ILcdParameterizedPath aPath) {
    if (aPath instanceof TLinGeodesic) {
      ((TLinGeodesic) aPath).initializePath(aP1, aP2);
      return aPath;
    } else if (aPath instanceof RhumbLinePath) {
      ((RhumbLinePath) aPath).initializePath(aP1, aP2);
      return aPath;
    } else if (aPath instanceof LonLatSegmentPath) {
      ((LonLatSegmentPath) aPath).initializePath(aP1, aP2);
      return aPath;
    } else {
      throw new IllegalArgumentException("Unsupported line type: " + aPath);
    }
  }

  /**
   * Uses the same dispatch as above, but the end points are given as indices into aPointList.
   */
  public static ILcdParameterizedPath initParameterizedLineSFCT(ILcdPointList2 aPointList, int aP1, int aP2, ILcdParameterizedPath aPath) {
    if (aPath instanceof TLinGeodesic) {
      ((TLinGeodesic) aPath).initializePath(aPointList, aP1, aP2);
      return aPath;
    } else if (aPath instanceof RhumbLinePath) {
      ((RhumbLinePath) aPath).initializePath(aPointList, aP1, aP2);
      return aPath;
    } else if (aPath instanceof LonLatSegmentPath) {
      ((LonLatSegmentPath) aPath).initializePath(aPointList, aP1, aP2);
      return aPath;
    } else {
      throw new IllegalArgumentException("Unsupported line type: " + aPath);
    }
  }
}
