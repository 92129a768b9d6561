package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paints a line symbol segment by segment. Each segment is drawn by drawSegment in a Graphics copy
 * that is translated to the segment start and rotated so the segment runs from 0,0 along the
 * positive x axis.
 */
abstract class ALcdMS2525bGXYLineIPainter extends ALcdMS2525bGXYLinePointListPainter {
  /**
   * Scratch points reused and overwritten by every isTouched call.
   */
  protected TLcdXYZPoint mouseModelPoint = new TLcdXYZPoint();
  protected TLcdXYZPoint closestPoint = new TLcdXYZPoint();

  /**
   * the preferred width the this symbol type
   */
  protected int _width;

  /**
   * Creates a new painter with the given preferred width.
   */
  public ALcdMS2525bGXYLineIPainter(int aWidth) {
    super(2, false);
    _width = aWidth;
  }

  /**
   * Draws a multipoint line segment, starting at 0,0 and going off to the right.
   * This method is called for each segment of the multipoint symbol.
   *
   * @param aG The graphics to paint on.
   * @param aLength The length of the segment in view coordinates.
   * @param aGXYContext The given GXY context
   * @param aFirstSegment Flag indicating if this is the first segment in the list
   * @param aUpsideDown flag indicating if the graphics has been flipped to paint this segment upside down
   * @param aRotation Rotation angle.
   * @param aModelXYWorldTransformation the model to world transformation.
   * @param aViewWorldTranformation the view to world transformation.
   */
  public abstract void drawSegment(Graphics aG, int aLength, ILcdGXYContext aGXYContext, boolean aFirstSegment, boolean aUpsideDown, double aRotation, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aViewWorldTranformation) throws TLcdOutOfBoundsException;


  @Override
  public void paintSegments(Graphics aG, int aMode, ILcdGXYContext aGXYContext, int aNumberOfPoints, int aEditedPointIndex, boolean aDeltaChanged, ILcdPointList aPointList, int aDeltaX, int aDeltaY, int aMouseDeltaX, int aMouseDeltaY) throws TLcdOutOfBoundsException {
    // With no points nothing is drawn, not even the line to the mouse.
    if (aNumberOfPoints >= 1) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation model2world = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation world2view = aGXYContext.getGXYViewXYWorldTransformation();
      for (int i = 0; i < aPointList.getPointCount(); i++) {
        model2world.modelPoint2worldSFCT(aPointList.getPoint(i), modelPoint);
        world2view.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
        // Only the edited point gets aDeltaX/aDeltaY, while the mouse delta below moves every
        // point.
        if (aEditedPointIndex == i) {
          viewPoint.x += aDeltaX;
          viewPoint.y += aDeltaY;
        }

        if (i == 0) {
          pen.moveTo(viewPoint.x + aMouseDeltaX, viewPoint.y + aMouseDeltaY, model2world, world2view);
        } else {
          pen.drawLineTo(viewPoint.x + aMouseDeltaX, viewPoint.y + aMouseDeltaY, model2world, world2view, aG);
        }
      }
      // in this mode, continue the line up to the current mouse location
      if ((aMode & 0x100) == 0x100) {
        pen.drawLineTo(aGXYContext.getX(), aGXYContext.getY(), model2world, world2view, aG);
      }
    }
  }

  /**
   * Paints the symbol segment by segment along the given point list.
   *
   * @param aGraphics The graphics to paint on.
   * @param aMode The given mode.
   * @param aGXYContext The gxy context.
   * @param aPointList a list of points with which to paint a path
   *
   * @throws TLcdOutOfBoundsException an exception is thrown if points can't be projected from model coordinate to world and eventually to view coordinates.
   */
  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // Needs at least one point, because point 0 is read unconditionally. With a single point no
    // segment is drawn.
    double xcorner, ycorner;

    ILcdModelXYWorldTransformation model2world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world2view = aGXYContext.getGXYViewXYWorldTransformation();

    // anchor point
    ILcdPoint anchor = aPointList.getPoint(0);
    model2world.modelPoint2worldSFCT(anchor, modelPoint);
    world2view.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
    for (int i = 0; i < aPointList.getPointCount() - 1; i++) {

      // viewPoint holds the current segment start. Line 138 moves it to this segment's end for the
      // next pass.
      xcorner = viewPoint.x;
      ycorner = viewPoint.y;
      ILcdPoint endPoint = aPointList.getPoint(i + 1);
      model2world.modelPoint2worldSFCT(endPoint, modelPoint);
      world2view.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

      double dx = connectionPoint.x - xcorner;
      double dy = connectionPoint.y - ycorner;
      double segmentAngle;
      // A vertical segment gets slope 0 to avoid dividing by zero. The slope == 0 branch below
      // then fixes its angle from dy.
      double slope = ((dx == 0) ? 0 : dy / dx);
      segmentAngle = Math.atan(slope);
      // The length is truncated to whole pixels.
      int segmentLength = (int) Math.sqrt(dx * dx + dy * dy);

      // atan only covers (-PI/2, PI/2), so the angle is moved into the correct half plane. For
      // example, dx=-3, dy=-3 gives atan 1 = PI/4, which becomes -3PI/4. dx=-3, dy=3 gives -PI/4,
      // which becomes 3PI/4. dx=-4, dy=0 gives PI, and dx=0, dy=5 gives PI/2. A zero-length
      // segment keeps angle 0.
      if (segmentAngle > 0 && dy < 0) {
        segmentAngle = segmentAngle - Math.PI;
      } else if ((segmentAngle < 0) && (dy > 0)) {
        segmentAngle = segmentAngle + Math.PI;
      } else if (slope == 0) {
        if (dx == 0) {
          if (dy > 0) {
            segmentAngle = Math.PI/2;
          } else if (dy < 0) {
            segmentAngle = -Math.PI/2;
          }
        } else if (dx < 0) {
          segmentAngle = Math.PI;
        }
      }
      // Stroke, translation and rotation are set on a copy, so they never leak into aGraphics or
      // into the next segment. The copy is disposed after drawing.
      Graphics segmentGraphics = aGraphics.create();
      ((Graphics2D)segmentGraphics).setStroke(getStroke());
      segmentGraphics.translate(viewPoint.x,viewPoint.y);
      ((Graphics2D)segmentGraphics).rotate(segmentAngle);
      // True when the segment points into the left half of the view, so the rotated drawing
      // appears flipped.
      boolean upsideDown = (segmentAngle > Math.PI/2 || segmentAngle < -Math.PI/2);
      drawSegment(segmentGraphics, segmentLength, aGXYContext, i == 0, upsideDown,segmentAngle, model2world, world2view);
      segmentGraphics.dispose();
      // The next start is the truncated int end point of this segment.
      viewPoint.move((int) connectionPoint.getX(), (int) connectionPoint.getY());
    }

  }

  /**
   * Determines the bounds of this symbol
   *
   * @param aGraphics the graphics to paint on.
   * @param aMode The given mode
   * @param aGXYContext The gxy contect
   * @param aBounds the bounds object
   *
   * @throws TLcdNoBoundsException
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    // The superclass result is only kept when there are fewer than 2 points. Otherwise the first
    // segment below overwrites aBounds and later segments are unioned into it.
    super.boundsSFCT(aGraphics, aMode, aGXYContext, aBounds);

    ILcdModelXYWorldTransformation model2world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world2view = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(getObject());

    // get the number of points in the path
    int numberOfPoints = pointList.getPointCount();
    int minX;
    int maxX;
    int minY;
    int maxY;

    try {
      // add the bounds of each segment
      if (numberOfPoints >= 2) {
        // anchor point
        ILcdPoint anchor = pointList.getPoint(0);
        model2world.modelPoint2worldSFCT(anchor, modelPoint);
        world2view.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

        for (int i = 0; i < pointList.getPointCount() - 1; i++) {
          // Each segment's box covers both endpoints padded by _width on every side. For example,
          // endpoints (10,10) and (50,20) with _width 5 give x 5..55 and y 5..25.
          minX = viewPoint.x - _width;
          maxX = viewPoint.x + _width;
          minY = viewPoint.y - _width;
          maxY = viewPoint.y + _width;

          ILcdPoint endPoint = pointList.getPoint(i + 1);
          model2world.modelPoint2worldSFCT(endPoint, modelPoint);
          world2view.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

          // create coordinates of the bounding Box
          if (viewPoint.x - _width < minX) {
            minX = viewPoint.x - _width;
          }
          if (viewPoint.x + _width > maxX) {
            maxX = viewPoint.x + _width;
          }
          if (viewPoint.y - _width < minY) {
            minY = viewPoint.y - _width;
          }
          if (viewPoint.y + _width > maxY) {
            maxY = viewPoint.y + _width;
          }

          // The first segment replaces aBounds instead of unioning with it.
          if (i == 0) {
            aBounds.move2D(minX, minY);
            aBounds.setHeight(maxY - minY);
            aBounds.setWidth(maxX - minX);
          } else {
            aBounds.setTo2DUnion(minX, minY, maxX - minX, maxY - minY);
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      //ok
    }
  }


  /**
   * Determines whether the geometry is touched by a given view point.
   *
   * @param aGraphics The graphics to paint on.
   * @param aMode The given mode.
   * @param aGXYContext The gxy context.
   *
   * @return true if the object is touched, false otherwise.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    int vx = aGXYContext.getX();
    int vy = aGXYContext.getY();

    ILcdModelXYWorldTransformation model2world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world2view = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(getObject());

    int numberOfPoints = pointList.getPointCount();   // get the number of points in the path
    ILcdGXYPen pen = aGXYContext.getGXYPen();

    try {
      // check each segment and its end points
      if (numberOfPoints >= 2) {
        // The mouse position is taken back to model coordinates, with modelPoint used as the world
        // holder.
        world2view.viewXYPoint2worldSFCT(vx, vy, modelPoint);
        model2world.worldPoint2modelSFCT(modelPoint, mouseModelPoint);

        for (int i = 0; i < pointList.getPointCount() - 1; i++) {
          ILcdPoint start = pointList.getPoint(i);
          ILcdPoint end = pointList.getPoint(i + 1);
          // The closest point may fall beyond the segment's ends. The range check below only
          // accepts it inside the box spanned by start and end.
          TLcdSphereUtil.closestPointOnGeodesic(start, end, mouseModelPoint, closestPoint);

          // Check if the closest point is on the segment.
          if (((end.getX() >= start.getX() && closestPoint.getX() >= start.getX() &&
                closestPoint.getX() <= end.getX()) ||
               (end.getX() <= start.getX() && closestPoint.getX() >= end.getX() &&
                closestPoint.getX() <= start.getX())) &&
              ((end.getY() >= start.getY() && closestPoint.getY() >= start.getY() &&
                closestPoint.getY() <= end.getY()) ||
               (end.getY() <= start.getY() && closestPoint.getY() >= end.getY() &&
                closestPoint.getY() <= start.getY()))) {
            // The distance is measured in view pixels against _width.
            model2world.modelPoint2worldSFCT(closestPoint, modelPoint);
            world2view.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
            double dx1 = viewPoint.getX() - vx;
            double dy1 = viewPoint.getY() - vy;
            double d = Math.sqrt(dx1 * dx1 + dy1 * dy1);

            if (d <= _width) {
              return true;
            }
          }

          int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, _width);

          // check if the handlers are touched
          if (pen.isTouched(start, vx, vy, sensitivity, model2world, world2view)) {
            return true;
          }

          if (pen.isTouched(end, vx, vy, sensitivity, model2world, world2view)) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      //ok
    }
    // Also reached when any exception is thrown above.
    return false;
  }

}
