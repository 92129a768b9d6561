/*
 * Extends the painter's bounds and hit test with a circle whose diameter runs from the second to
 * the third point of the symbol's point list. boundsSFCT first takes the parent's bounds, then
 * adds a box that covers the circle. isTouched checks the ring of that circle, the third point's
 * handle, the line from the second point back to the first point, and those two points' handles.
 * Both methods return early, or leave the result unchanged, when the list has fewer than three
 * points. Both reuse instance fields and inherited scratch points, so one instance should not be
 * used by several threads at once.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

abstract class ALcdMS2525bGXYLineLCPainter extends ALcdMS2525bGXYLineLPainter {

  public ALcdMS2525bGXYLineLCPainter() {
    super();
  }

  /**
   * Scratch rectangle in view coordinates, reused on each boundsSFCT call.
   */
  private TLcdXYBounds boundsRect = new TLcdXYBounds();

  /**
   * Scratch model point used to carry each corner of the model box through the two
   * transformations.
   */
  protected TLcdXYZPoint cornerPoint = new TLcdXYZPoint();

  /**
   * Determines the bounds of this symbol
   *
   * @param aGraphics the graphics to paint on.
   * @param aMode     The given mode
   * @param aGXYContext the gxy object
   * @param aBounds the bounds object
   *
   * @throws TLcdNoBoundsException
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException
  {
    ILcdModelXYWorldTransformation model2world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world2view = aGXYContext.getGXYViewXYWorldTransformation();
    // The parent fills aBounds first, and the box built below is only united with it, so the
    // parent's extent is kept.
    super.boundsSFCT(aGraphics, aMode, aGXYContext, aBounds);
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(getObject());
    // get the number of points in the path
    int numberOfPoints = pointList.getPointCount();

    try {
      if (numberOfPoints >= 3) {
        // anchor point
        ILcdPoint anchor = pointList.getPoint(1);

        ILcdPoint endPoint = pointList.getPoint(2);
        double dx = endPoint.getX() - anchor.getX();
        double dy = endPoint.getY() - anchor.getY();
        double segmentLength = Math.sqrt(dx * dx + dy * dy);
        // forwardAzimuth2D gives radians, and greatCirclePointSFCT below is given degrees, hence
        // the conversion.
        double segmentAzimuth = TLcdSphereUtil.forwardAzimuth2D(anchor,endPoint)*TLcdConstant.RAD2DEG;
        //create bounds rect
        TLcdSphereUtil.greatCirclePointSFCT(anchor, segmentLength / 2, segmentAzimuth - 90, modelPoint);
        double minX = modelPoint.getX();
        double maxX = minX;
        double minY = modelPoint.getY();
        double maxY = minY;
        TLcdSphereUtil.greatCirclePointSFCT(anchor, segmentLength / 2, segmentAzimuth + 90, modelPoint);
        if (modelPoint.getX() < minX) {
          minX = modelPoint.getX();
        }
        if (modelPoint.getX() > maxX) {
          maxX = modelPoint.getX();
        }
        if (modelPoint.getY() < minY) {
          minY = modelPoint.getY();
        }
        if (modelPoint.getY() > maxY) {
          maxY = modelPoint.getY();
        }
        TLcdSphereUtil.greatCirclePointSFCT(endPoint, segmentLength / 2, segmentAzimuth - 90, modelPoint);
        if (modelPoint.getX() < minX) {
          minX = modelPoint.getX();
        }
        if (modelPoint.getX() > maxX) {
          maxX = modelPoint.getX();
        }
        if (modelPoint.getY() < minY) {
          minY = modelPoint.getY();
        }
        if (modelPoint.getY() > maxY) {
          maxY = modelPoint.getY();
        }
        TLcdSphereUtil.greatCirclePointSFCT(endPoint, segmentLength / 2, segmentAzimuth + 90, modelPoint);
        if (modelPoint.getX() < minX) {
          minX = modelPoint.getX();
        }
        if (modelPoint.getX() > maxX) {
          maxX = modelPoint.getX();
        }
        if (modelPoint.getY() < minY) {
          minY = modelPoint.getY();
        }
        if (modelPoint.getY() > maxY) {
          maxY = modelPoint.getY();
        }

        // The min corner becomes viewPoint and the max corner becomes connectionPoint. Because
        // view y grows downward, the max corner supplies the top edge.
        cornerPoint.move2D(minX, minY);
        model2world.modelPoint2worldSFCT(cornerPoint, modelPoint);
        world2view.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
        cornerPoint.move2D(maxX, maxY);
        model2world.modelPoint2worldSFCT(cornerPoint, modelPoint);
        world2view.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

        // Example: the min corner maps to (100, 300) and the max corner to (180, 220. The
        // rectangle then starts at (100, 220) with width 80 and height 80.
        boundsRect.move2D(viewPoint.x, connectionPoint.y);
        boundsRect.setHeight(viewPoint.y - connectionPoint.y);
        boundsRect.setWidth(connectionPoint.x - viewPoint.x);

        aBounds.setTo2DUnion(boundsRect);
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
      // With fewer than three points, nothing here is tested and the parent's hit test is not
      // consulted.
      if (numberOfPoints < 3) return false;
      // detect touch of the circle whose diameter runs from P1 to P2
      ILcdPoint P1 = pointList.getPoint(1);
      ILcdPoint P2 = pointList.getPoint(2);
      model2world.modelPoint2worldSFCT(P1, modelPoint);
      world2view.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
      model2world.modelPoint2worldSFCT(P2, modelPoint);
      world2view.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);
      int dx = connectionPoint.x - viewPoint.x;
      int dy = connectionPoint.y - viewPoint.y;
      // Integer math throughout. For example, P1 at view (0,0) and P2 at (100,0) give basicRadius
      // 50 and centre (50,0). A mouse at (50,53) is at distance 53, which lies within 45..55, so
      // the ring counts as touched.
      int basicRadius = ((int) Math.sqrt(dx * dx + dy * dy)) / 2;
      int dis1 = (connectionPoint.x + viewPoint.x) / 2;
      int dis2 = (connectionPoint.y + viewPoint.y) / 2;
      dx = vx - dis1;
      dy = vy - dis2;
      int radius = (int) Math.sqrt(dx * dx + dy * dy);
      int tolerance = 5;
      if (radius >= basicRadius - tolerance && radius <= basicRadius + tolerance) {
        return true;
      }
      // The line and the handles get separate pixel tolerances, both derived from a base of 10.
      int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, 10);
      int sensitivityH = TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, 10);
      if (pen.isTouched(P2, vx, vy, sensitivityH, model2world, world2view)) return true;

      // P2 is reused to hold point 0, so the checks below test the line from point 1 to point 0
      // and the handles at both its ends.
      P2 = pointList.getPoint(0);
      if (pen.isLineTouched(P1, P2, vx, vy, true, sensitivity, model2world, world2view))
        return true;

      if (pen.isTouched(P1, vx, vy, sensitivityH, model2world, world2view))
        return true;
      if (pen.isTouched(P2, vx, vy, sensitivityH, model2world, world2view))
        return true;
    } catch ( Exception e ) { }
    return false;

  }



}
