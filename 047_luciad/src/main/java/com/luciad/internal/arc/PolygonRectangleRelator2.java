/*
 * Relates a polygon (first operand) to a rectangle given as bounds (second operand) by testing
 * only the polygon's vertices, never its edges. relate answers each relation code from whether
 * vertices lie in the rectangle, or for code 65 delegates to relateAndCollect, which scans every
 * vertex for one lying on the rectangle border and can gather those vertices into a PointBuffer.
 * Both methods return false when the two bounding boxes do not interact.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.math.angle.LongitudeRange;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;
import com.luciad.util.AngleUtil;

class PolygonRectangleRelator2 extends AbstractIntersector {
  public PolygonRectangleRelator2(Ellipsoid aE) {
    setEllipsoid(aE);
  }

  public PolygonRectangleRelator2(Ellipsoid aE, double aTolerance, double aMaxStep) {
    this(aE);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public boolean relate(ILcdShape aP1, ILcdShape aP2, int aRelation) {
    if (!GeometryRelator.boundsInteract(aP1, aP2)) return false;
    Polygon2 pCheck = (Polygon2)aP1;
    int pCount = pCheck.getPointCount();
    // A polygon without points relates to nothing, whatever the code.
    if (pCount <= 0) return false;
    // get rectangle information
    ILcdBounds pRect = (ILcdBounds)aP2;
    double lX = pRect.getLocation().getX();
    double lY = pRect.getLocation().getY();
    double lW = pRect.getWidth();
    double lH = pRect.getHeight();
    int lIndex = 0;
    switch (aRelation) {
      // True only if every vertex lies in the rectangle; the loop stops at the first vertex
      // outside.
      case 33: {
        boolean lCoveredBy = true;
        while (lCoveredBy && lIndex < pCount) {
          lCoveredBy = pRect.contains2D(pCheck.getPoint(lIndex++));
        }
        return lCoveredBy;
      }
      // True as soon as one vertex lies in the rectangle.
      case 1: {
        boolean lCovers = false;
        while (!lCovers && lIndex < pCount) {
          lCovers = pRect.contains2D(pCheck.getPoint(lIndex++));
        }
        return lCovers;
      }
      case 17:
        // Holds only for a rectangle of zero width and height whose location the polygon contains.
        return (lW == 0.0) && (lH == 0.0) && pCheck.contains2D(lX, lY);
      case 65: {
        // With a null buffer and the stop flag set, relateAndCollect returns at the first border
        // vertex before it adds anything.
        return relateAndCollect(aP1, aP2, null, true);
      }
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aP1, ILcdShape aP2, PointBuffer aPoints, boolean aBoolean) {
    if (!GeometryRelator.boundsInteract(aP1, aP2)) return false;
    Polygon2 pCheck = (Polygon2)aP1;
    // get rectangle information
    ILcdBounds pRect = (ILcdBounds)aP2;
    double lX = pRect.getLocation().getX();
    double lY = pRect.getLocation().getY();
    double lW = pRect.getWidth();
    double lH = pRect.getHeight();
    boolean lIntersects = false;
    // Bottom and top tests compare latitudes with exact equality, while left and right tests allow
    // a longitude difference of 1e-12 and need the latitude within lY to lY + lH; with the
    // rectangle at (10, 20) of size 5 by 5, vertex (10, 22) matches the left edge.
    for (int i = 0; i < pCheck.getPointCount(); i++) {
      ILcdPoint pPoint = pCheck.getPoint(i);
      double pPointX = pPoint.getX();
      double pPointY = pPoint.getY();
      // bottom egde
      boolean lBottomIntersection = (pPointY == lY) && LongitudeRange.contains(lX, lW, pPointX);
      // top edge
      boolean lTopIntersection = (pPointY == lY + lH) && LongitudeRange.contains(lX, lW, pPointX);
      // left edge
      boolean lLeftIntersection = Math.abs(AngleUtil.longitudeDifference(lX, pPointX)) <= 1e-12 && pPointY >= lY && pPointY <= lY + lH;
      // right edge
      boolean lRightIntersection = Math.abs(AngleUtil.longitudeDifference(lX + lW, pPointX)) <= 1e-12 && pPointY >= lY && pPointY <= lY + lH;

      if (lBottomIntersection || lTopIntersection || lLeftIntersection || lRightIntersection) {
        lIntersects = true;
        // When only existence is asked, stop at the first border vertex without writing to
        // aPoints.
        if (aBoolean) break;
        ShapeGeodesyUtil.addUniquePoint(pPointX, pPointY, aPoints);
      }
    }

    return lIntersects;
  }
}
