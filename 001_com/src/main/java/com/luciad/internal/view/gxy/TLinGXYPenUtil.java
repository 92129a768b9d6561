package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;
import com.luciad.view.map.TLcdProjectionPen;

/**
 * Helpers for drawing paths with GXY pens and for building parameterized lines between two points.
 */
public class TLinGXYPenUtil {

  /**
   * Returns whether a new point should be added to the given awt path
   * @param aAWTPath  the awt path to check
   */
  public static boolean needsFirstPoint(ILcdAWTPath aAWTPath) {
    // A first point is needed when the path is empty, or when its last sub path ends a line or
    // polygon, or has no points yet.
    return aAWTPath.subPathCount() == 0
           || aAWTPath.subPathBreaksLine(aAWTPath.subPathCount() - 1)
           || aAWTPath.subPathBreaksPolygon(aAWTPath.subPathCount() - 1)
           || aAWTPath.subPathLength(aAWTPath.subPathCount() - 1) == 0;
  }

  /**
   * Returns whether a new point should be added to the given general path
   * @param aGeneralPath  the general path to check
   */
  public static boolean needsFirstPoint(ILcdGeneralPath aGeneralPath) {
    return aGeneralPath.subPathCount() == 0
           || aGeneralPath.subPathBreaksLine(aGeneralPath.subPathCount() - 1)
           || aGeneralPath.subPathBreaksPolygon(aGeneralPath.subPathCount() - 1)
           || aGeneralPath.subPathLength(aGeneralPath.subPathCount() - 1) == 0;
  }

  /**
   * Creates a parameterized line of the given line type between two points.
   * Supported line types are GEODETIC, RHUMBLINE, CARTESIAN and GREATCIRCLE.
   *
   * @param aP1        the start point
   * @param aP2        the end point
   * @param aEllipsoid an ellipsoid for geographic computations
   * @param aLineType  the type of the line
   * @return a parameterized representation of the line
   * @throws IllegalArgumentException for an unsupported line type
   */
  public static InitializablePath createParameterizedLine(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid, TLcdLineType aLineType) {
    // The returned path is already initialized with the two points and ready for point retrieval.
    InitializablePath line = createParameterizedLine(aEllipsoid, aLineType);
    line.initializePath(aP1, aP2);
    return line;
  }

  /**
   * Creates an uninitialized parameterized path that can be initialized using one of the
   * initializePath() methods.
   * Supported line types are GEODETIC, RHUMBLINE, CARTESIAN and GREATCIRCLE.
   *
   * @param aEllipsoid an ellipsoid for geographic computations
   * @param aLineType  the type of the line
   * @return an uninitialized {@link InitializablePath}
   * @throws IllegalArgumentException for an unsupported line type
   */
  public static InitializablePath createParameterizedLine(ILcdEllipsoid aEllipsoid, TLcdLineType aLineType) {
    // Line types are compared by identity, so only these shared constants are recognized.
    if (aLineType == TLcdLineType.GEODETIC) {
      return new TLinGeodesic(aEllipsoid);
    } else if (aLineType == TLcdLineType.RHUMBLINE) {
      return new TLinRhumbLine(aEllipsoid);
    } else if (aLineType == TLcdLineType.CARTESIAN) {
      return new TLinCartesianLine();
    } else if (aLineType == TLcdLineType.GREATCIRCLE) {
      return new TLinGreatCircleLine(aEllipsoid);
    } else {
      throw new IllegalArgumentException("Unsupported line type: " + aLineType);
    }
  }

  /**
   * Returns whether a pen is in straight line mode.
   * @param aPen a pen
   * @return whether a pen is in straight line mode
   */
  public static boolean isStraightLineMode(ILcdGXYPen aPen) {
    // Only these three pen classes have a straight line mode; any other pen reports false.
    if (aPen instanceof TLcdGeodeticPen) {
      return ((TLcdGeodeticPen) aPen).isStraightLineMode();
    } else if (aPen instanceof TLcdProjectionPen) {
      return ((TLcdProjectionPen) aPen).isStraightLineMode();
    } else if (aPen instanceof TLcdGridPen) {
      return ((TLcdGridPen) aPen).isStraightLineMode();
    } else {
      return false;
    }
  }

  /**
   * Sets the straight line mode of a pen.
   * @param aPenSFCT a pen
   * @param aStraightLineMode whether it should be in straight line mode
   */
  public static void setStraightLineModeSFCT(ILcdGXYPen aPenSFCT, boolean aStraightLineMode) {
    // For any other pen type this call does nothing.
    if (aPenSFCT instanceof TLcdGeodeticPen) {
      ((TLcdGeodeticPen) aPenSFCT).setStraightLineMode(aStraightLineMode);
    } else if (aPenSFCT instanceof TLcdProjectionPen) {
      ((TLcdProjectionPen) aPenSFCT).setStraightLineMode(aStraightLineMode);
    } else if (aPenSFCT instanceof TLcdGridPen) {
      ((TLcdGridPen) aPenSFCT).setStraightLineMode(aStraightLineMode);
    }
  }
}
