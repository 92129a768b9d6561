package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * This class runs an ellipse arc and checks for
 * intersections with a rectangle. It's basically just a shared implementation
 * used by the many classes that check for intersections between a rectangle and
 * some shape that is or contains an arc.
 */
class EllipseArcRelator {

  // checks the rectangle edges against the arc
  private DateLineSplitter lineChecker;

  // work points for the rectangle edges
  private ILcd2DEditablePoint cursor;
  private ILcd2DEditablePoint offset;

  /**
   * The splitter and both work points belong to this instance and are overwritten on every call,
   * so one relator cannot serve concurrent calls.
   */
  EllipseArcRelator() {
    lineChecker = new DateLineSplitter();

    cursor = new GeodesicPoint();
    offset = new GeodesicPoint();
  }

  /**
   * Computes the intersections between an ellipse arc and the edges of a rectangle.
   *
   * @param aArcCenter       the center point of the ellipse
   * @param aArcA            the first radius of the ellipse
   * @param aArcB            the second radius of the ellipse
   * @param aArcLon          the rotation angle of the ellipse
   * @param aArcStart        the start angle of the arc
   * @param aArcSweep        the angle of the arc
   * @param aBounds          the rectangle to check
   * @param aPoints          the point buffer to insert into
   * @param aFindSingle      whether only the existence of an intersection has to be checked
   * @param aEllipsoid       the ellipsoid to check on
   * @param aMeridianStep    the maximum step
   * @param aTolerance       the tolerance
   * @return true whether there is an intersection found, false otherwise
   */
  boolean intersects(
      ILcdPoint aArcCenter, double aArcA, double aArcB, double aArcLon,
      double aArcStart, double aArcSweep, ILcdBounds aBounds, PointBuffer aPoints,
      boolean aFindSingle, Ellipsoid aEllipsoid, double aMeridianStep, double aTolerance) {

    ILcdPoint lLoc = aBounds.getLocation();
    double lW = aBounds.getWidth();
    double lH = aBounds.getHeight();

    // Bottom edge
    boolean lLeftHasIntersection = lineChecker.splitWideSegment(lLoc, lW, aArcCenter, aArcA, aArcB, aArcLon, aArcStart, aArcSweep, aEllipsoid, aMeridianStep, aTolerance, aPoints, aFindSingle);
    // With aFindSingle, returns at the first edge that intersects. Otherwise all four edges run so
    // that every point is collected.
    if (lLeftHasIntersection && aFindSingle) return true;

    // Horizontal edges go to splitWideSegment as a start point plus a width. The top edge starts
    // at the location raised by the height.
    cursor.move2D(lLoc);
    cursor.translate2D(0, lH);

    // Top edge
    boolean lTopHasIntersection = lineChecker.splitWideSegment(cursor, lW, aArcCenter, aArcA, aArcB, aArcLon, aArcStart, aArcSweep, aEllipsoid, aMeridianStep, aTolerance, aPoints, aFindSingle);
    if (lTopHasIntersection && aFindSingle) return true;

    cursor.move2D(lLoc);
    // Vertical edges go to clipSegment as two end points. The left edge runs from the location to
    // the location plus lH.
    offset.move2D(lLoc);
    offset.translate2D(0, lH);

    // Left edge
    boolean lRightHasIntersection1 = lineChecker.clipSegment(cursor, offset, aArcCenter, aArcA, aArcB, aArcLon, aArcStart, aArcSweep, aEllipsoid, aMeridianStep, aTolerance, aPoints, aFindSingle);
    if (lRightHasIntersection1 && aFindSingle) return true;

    // Right edge: cursor at location + (lW, 0), offset lH above it. Example: location (10, 20),
    // width 5, height 3 gives (15, 20) to (15, 23).
    cursor.move2D(lLoc);
    cursor.translate2D(lW, 0);
    offset.move2D(cursor);
    offset.translate2D(0, lH);

    // Right edge
    boolean lBottomHasIntersection = lineChecker.clipSegment(cursor, offset, aArcCenter, aArcA, aArcB, aArcLon, aArcStart, aArcSweep, aEllipsoid, aMeridianStep, aTolerance, aPoints, aFindSingle);

    return lLeftHasIntersection || lTopHasIntersection || lRightHasIntersection1 || lBottomHasIntersection;
  }

}
