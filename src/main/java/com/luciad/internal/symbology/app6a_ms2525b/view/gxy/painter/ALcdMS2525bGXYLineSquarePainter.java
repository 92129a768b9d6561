/*
 * Draws and hit-tests a rectangle whose opposite corners are the first two points of a point list,
 * working in view pixels. drawSquare traces the plain outline with a pen while points are added or
 * dragged. paintPoints draws the four decorated sides through the inherited drawSegment. isTouched
 * checks the cursor against the four sides and then against the two corner handles. All three
 * overwrite inherited scratch points such as modelPoint, viewPoint and connectionPoint, so a value
 * held there is valid only until the next transformation call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Subclasses get the outline, the painting and the hit test from here. drawSquare and paintPoints
 * keep the rectangle axis-aligned in view space, while isTouched builds its sides from mixed model
 * coordinates of the two corners.
 */
abstract class ALcdMS2525bGXYLineSquarePainter extends ALcdMS2525bGXYLineIPainter {

  /**
   * aWidth is passed unchanged to the superclass; isTouched compares pixel distances against the
   * inherited _width.
   */
  public ALcdMS2525bGXYLineSquarePainter(int aWidth) {
    super(aWidth);
  }

  /**
   * Point 0 is the anchor corner and point 1 the opposite one. The pen visits the anchor, then
   * (anchor x, far y), the far corner, (far x, anchor y) and back again, so corners at (10,20) and
   * (50,80) give the path (10,20), (10,80), (50,80), (50,20), (10,20).
   */
  public void drawSquare(Graphics aGraphics,
                         int aMode,
                         ILcdGXYContext aGXYContext,
                         int aCurrentPointCount,
                         int aIndexOfEditedPoint,
                         boolean aWithSpecificOffsets,
                         ILcdPointList aPointList,
                         ILcdGXYPen aPen,
                         int aSpecificDeltaX, int aSpecificDeltaY,
                         int aMouseDeltaX, int aMouseDeltaY,
                         int aCurrentX, int aCurrentY,
                         ILcdModelXYWorldTransformation aMXYWT,
                         ILcdGXYViewXYWorldTransformation aVXYWT)
      throws TLcdOutOfBoundsException {
    // With no points nothing is drawn, and getPoint is not called.
    if (aCurrentPointCount >= 1) {
      aMXYWT.modelPoint2worldSFCT(aPointList.getPoint(0), modelPoint);
      aVXYWT.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

      // The specific delta moves only the point being edited, here the anchor.
      if (aIndexOfEditedPoint == 0) {
        viewPoint.x += aSpecificDeltaX;
        viewPoint.y += aSpecificDeltaY;
      }

      // The mouse delta is added to every corner, so the whole outline shifts together.
      viewPoint.x += aMouseDeltaX;
      viewPoint.y += aMouseDeltaY;
      aPen.moveTo(viewPoint.x, viewPoint.y, aMXYWT, aVXYWT);

      // The second corner goes into connectionPoint so that viewPoint still holds the anchor for
      // the closing lines.
      if (aCurrentPointCount >= 2) {
        aMXYWT.modelPoint2worldSFCT(aPointList.getPoint(1), modelPoint);
        aVXYWT.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

        if (aIndexOfEditedPoint == 1) {
          connectionPoint.x += aSpecificDeltaX;
          connectionPoint.y += aSpecificDeltaY;
        }
        connectionPoint.x += aMouseDeltaX;
        connectionPoint.y += aMouseDeltaY;
        aPen.drawLineTo(viewPoint.x, connectionPoint.y, aMXYWT, aVXYWT, aGraphics);
        aPen.drawLineTo(connectionPoint.x, connectionPoint.y, aMXYWT, aVXYWT, aGraphics);
        aPen.drawLineTo(connectionPoint.x, viewPoint.y, aMXYWT, aVXYWT, aGraphics);
        aPen.drawLineTo(viewPoint.x, viewPoint.y, aMXYWT, aVXYWT, aGraphics);
      }
      // With only the anchor placed and bit 0x100 of aMode set, a rubber-band rectangle is drawn
      // to aCurrentX, aCurrentY, which get neither delta. Once two points exist this branch is
      // skipped.
      if ((aMode & 0x100) == 256 && aCurrentPointCount < 2) {
        aPen.drawLineTo(viewPoint.x, aCurrentY, aMXYWT, aVXYWT, aGraphics);
        aPen.drawLineTo(aCurrentX, aCurrentY, aMXYWT, aVXYWT, aGraphics);
        aPen.drawLineTo(aCurrentX, viewPoint.y, aMXYWT, aVXYWT, aGraphics);
        aPen.drawLineTo(viewPoint.x, viewPoint.y, aMXYWT, aVXYWT, aGraphics);
      }
    }
  }

  /**
   * Needs at least two points and reads only points 0 and 1. Each side gets its own copy of
   * aGraphics, so the translation and rotation set for one side never carry into the next, and
   * each copy is disposed right after use.
   */
  @Override
  public void paintPoints(Graphics aGraphics,
                          int aMode,
                          ILcdGXYContext aGXYContext,
                          ILcdPointList aPointList)
      throws TLcdOutOfBoundsException {

    ILcdModelXYWorldTransformation mxyworld_transformation =
        aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation =
        aGXYContext.getGXYViewXYWorldTransformation();

    ILcdPoint p1 = aPointList.getPoint(0);
    ILcdPoint p2 = aPointList.getPoint(1);

    int xMin = 0, yMin = 0, xMax = 0, yMax = 0;

    // get the screen coordinates of the two given points
    mxyworld_transformation.modelPoint2worldSFCT(p1, modelPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

    mxyworld_transformation.modelPoint2worldSFCT(p2, modelPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

    // order the two view points so that xMin <= xMax
    if (connectionPoint.x < viewPoint.x) {
      xMin = connectionPoint.x;
      yMin = connectionPoint.y;
      xMax = viewPoint.x;
      yMax = viewPoint.y;
    } else {
      xMin = viewPoint.x;
      yMin = viewPoint.y;
      xMax = connectionPoint.x;
      yMax = connectionPoint.y;
    }

    // construct the rectangle parts
    boolean yMaxGreaterYMin = yMax > yMin;
    // height is the absolute y span; width needs no abs because of the ordering above.
    int height = yMaxGreaterYMin ? yMax - yMin : yMin - yMax;
    int width = xMax - xMin;
    Graphics gg = aGraphics.create();
    // Left side: the origin sits at (xMin, yMin). Because screen y grows downward, +PI/2 turns
    // local +x down toward yMax, and -PI/2 turns it up when yMax lies above.
    gg.translate(xMin, yMin);
    ((Graphics2D) gg).rotate(yMaxGreaterYMin ? Math.PI / 2 : -Math.PI / 2);

    drawSegment(gg, height, aGXYContext, true, yMaxGreaterYMin, 0.0, mxyworld_transformation, gxyview_xyworld_transformation);
    gg.dispose();

    gg = aGraphics.create();
    // Side along y = yMax, unrotated, running from xMin toward xMax.
    gg.translate(xMin, yMax);

    drawSegment(gg, width, aGXYContext, false, false, 0.0, mxyworld_transformation, gxyview_xyworld_transformation);
    gg.dispose();

    gg = aGraphics.create();
    // Right side starts at (xMax, yMax) and is turned opposite to the left side, so its local +x
    // heads back toward yMin.
    gg.translate(xMax, yMax);
    ((Graphics2D) gg).rotate(yMaxGreaterYMin ? -Math.PI / 2 : Math.PI / 2);

    drawSegment(gg, height, aGXYContext, false, yMaxGreaterYMin, 0.0, mxyworld_transformation, gxyview_xyworld_transformation);
    gg.dispose();

    gg = aGraphics.create();
    // Side along y = yMin from xMin toward xMax, which closes the rectangle.
    gg.translate(xMin, yMin);

    drawSegment(gg, width, aGXYContext, false, false, 0.0, mxyworld_transformation, gxyview_xyworld_transformation);
    gg.dispose();
  }

  /**
   * Reads the points from getObject() rather than from a parameter and returns false with fewer
   * than two. Each side is tested in model coordinates: the mouse is projected onto the geodesic
   * between the side's ends, and the projection is kept only if it lies within both the x and y
   * ranges of those ends. It counts as a hit if it is at most _width pixels from the cursor once
   * converted back to view.
   */
  @Override
  public boolean isTouched(Graphics aGraphics,
                           int aMode,
                           ILcdGXYContext aGXYContext) {
    int curX = aGXYContext.getX();
    int curY = aGXYContext.getY();
    ILcdModelXYWorldTransformation aMXYWT = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aVXYWT = aGXYContext.getGXYViewXYWorldTransformation();

    ILcdPointList aPL = TLinSymbologyPainterUtility.getPointList(getObject());
    int nbPoints = aPL.getPointCount();
    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();

    try {
      if (nbPoints < 2) {
        return false;
      }

      ILcdPoint p1 = aPL.getPoint(0);
      ILcdPoint p2 = aPL.getPoint(1);

      // Reused for all four sides; only their x and y are set.
      TLcdXYZPoint a = new TLcdXYZPoint();
      TLcdXYZPoint b = new TLcdXYZPoint();

      // The cursor goes from view to world to model so it can be compared with the model-space
      // sides.
      aVXYWT.viewXYPoint2worldSFCT(curX, curY, modelPoint);
      aMXYWT.worldPoint2modelSFCT(modelPoint, mouseModelPoint);

      // first segment
      a.move2D(p1.getX(), p1.getY());
      // The first side keeps p1's x and runs from p1 to p2's y; the next three sides continue the
      // loop through p2 and back to p1.
      b.move2D(p1.getX(), p2.getY());
      TLcdSphereUtil.closestPointOnGeodesic(a, b, mouseModelPoint, closestPoint);

      // Both orderings of a and b are accepted, so the range check works whichever end has the
      // larger coordinate.
      if ((b.getX() >= a.getX() && closestPoint.getX() >= a.getX() && closestPoint.getX() <= b.getX()) ||
          (b.getX() <= a.getX() && closestPoint.getX() >= b.getX() && closestPoint.getX() <= a.getX())) {

        if ((b.getY() >= a.getY() && closestPoint.getY() >= a.getY() && closestPoint.getY() <= b.getY()) ||
            (b.getY() <= a.getY() && closestPoint.getY() >= b.getY() && closestPoint.getY() <= a.getY())) {

          aMXYWT.modelPoint2worldSFCT(closestPoint, modelPoint);
          aVXYWT.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

          // Example: a projection at view (103,50) with the cursor at (100,54) gives d = 5, a hit
          // when _width is 5 or more.
          double dx = viewPoint.getX() - curX;
          double dy = viewPoint.getY() - curY;
          double d = Math.sqrt(dx * dx + dy * dy);
          if (d <= _width) {
            return true;
          }
        }
      }

      // second segment
      a.move2D(p1.getX(), p2.getY());
      b.move2D(p2.getX(), p2.getY());
      TLcdSphereUtil.closestPointOnGeodesic(a, b, mouseModelPoint, closestPoint);

      if ((b.getX() >= a.getX() && closestPoint.getX() >= a.getX() && closestPoint.getX() <= b.getX()) ||
          (b.getX() <= a.getX() && closestPoint.getX() >= b.getX() && closestPoint.getX() <= a.getX())) {

        if ((b.getY() >= a.getY() && closestPoint.getY() >= a.getY() && closestPoint.getY() <= b.getY()) ||
            (b.getY() <= a.getY() && closestPoint.getY() >= b.getY() && closestPoint.getY() <= a.getY())) {

          aMXYWT.modelPoint2worldSFCT(closestPoint, modelPoint);
          aVXYWT.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

          double dx = viewPoint.getX() - curX;
          double dy = viewPoint.getY() - curY;
          double d = Math.sqrt(dx * dx + dy * dy);
          if (d <= _width) {
            return true;
          }
        }
      }

      // third segment
      a.move2D(p2.getX(), p2.getY());
      b.move2D(p2.getX(), p1.getY());
      TLcdSphereUtil.closestPointOnGeodesic(a, b, mouseModelPoint, closestPoint);

      if ((b.getX() >= a.getX() && closestPoint.getX() >= a.getX() && closestPoint.getX() <= b.getX()) ||
          (b.getX() <= a.getX() && closestPoint.getX() >= b.getX() && closestPoint.getX() <= a.getX())) {

        if ((b.getY() >= a.getY() && closestPoint.getY() >= a.getY() && closestPoint.getY() <= b.getY()) ||
            (b.getY() <= a.getY() && closestPoint.getY() >= b.getY() && closestPoint.getY() <= a.getY())) {

          aMXYWT.modelPoint2worldSFCT(closestPoint, modelPoint);
          aVXYWT.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

          double dx = viewPoint.getX() - curX;
          double dy = viewPoint.getY() - curY;
          double d = Math.sqrt(dx * dx + dy * dy);
          if (d <= _width) {
            return true;
          }
        }
      }

      // fourth segment
      a.move2D(p2.getX(), p1.getY());
      b.move2D(p1.getX(), p1.getY());
      TLcdSphereUtil.closestPointOnGeodesic(a, b, mouseModelPoint, closestPoint);

      if ((b.getX() >= a.getX() && closestPoint.getX() >= a.getX() && closestPoint.getX() <= b.getX()) ||
          (b.getX() <= a.getX() && closestPoint.getX() >= b.getX() && closestPoint.getX() <= a.getX())) {

        if ((b.getY() >= a.getY() && closestPoint.getY() >= a.getY() && closestPoint.getY() <= b.getY()) ||
            (b.getY() <= a.getY() && closestPoint.getY() >= b.getY() && closestPoint.getY() <= a.getY())) {

          aMXYWT.modelPoint2worldSFCT(closestPoint, modelPoint);
          aVXYWT.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

          double dx = viewPoint.getX() - curX;
          double dy = viewPoint.getY() - curY;
          double d = Math.sqrt(dx * dx + dy * dy);
          if (d <= _width) {
            return true;
          }
        }
      }

      // Handle sensitivity comes from the context and _width, and the corners are tried only after
      // no side matched.
      int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, _width);

      if (gxyPen.isTouched(p1, curX, curY, sensitivity, aMXYWT, aVXYWT)) {
        return true;
      }

      if (!gxyPen.isTouched(p2, curX, curY, sensitivity, aMXYWT, aVXYWT)) {
        return false;
      } else {
        return true;
      }
    } catch (Exception e) {
      return false;
    }
  }

}
