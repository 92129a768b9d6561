/*
 * Extends the insert handle so that a click off the shape but on the terrain still inserts a point
 * at the start or end of the list. When the base search finds no segment, the terrain point under
 * the pointer is converted to model space. It is placed at index 0 or at the point count,
 * whichever end point is nearer in view pixels, and takes that end's height. `isTouched` also
 * falls back to the terrain hit, so the base descriptor search and focus checks run for such
 * clicks. That hit carries ABOVE_ELLIPSOID mode, so the base class treats it as not draped.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

/**
 * Extends {@link TLinInsert2DPointHandle} to enable inserting a point at index 0 or at the end of a polyline or on the outline of a polygon.
 * To do this a check is performed whether terrain is touched when the point is transformed to world space.
 */
public class TLinInsert2DPointOnPointListHandle extends TLinInsert2DPointHandle {

  public TLinInsert2DPointOnPointListHandle(ILcd2DEditablePointList aPointList) {
    super(aPointList);
  }

  @Override
  protected TLspIndexedPointDescriptor generateIndexedPointDescriptor(double aX, double aY, TLspEditContext aEditContext) {
    // A normal on-segment insertion always takes precedence over the terrain fallback.
    TLspIndexedPointDescriptor descriptor = super.generateIndexedPointDescriptor(aX, aY, aEditContext);
    if (descriptor != null) {
      return descriptor;
    } else {
      TLspContext context = aEditContext.getObjectContext();
      ALspTouchInfo touchInfo = touchTerrainPoint(aX, aY, aEditContext);
      if (touchInfo == null) {
        return null;
      }

      // The cast holds because touchTerrainPoint only returns TLspWorldTouchInfo.
      ILcdPoint worldPoint = ((ALspWorldTouchInfo) touchInfo).getTouchedWorldPoint();
      ILcd3DEditablePoint modelPoint = TLinModelReferenceUtil.create3DModelPoint(context.getModelReference());

      try {
        context.getModelXYZWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }

      TLcdXYZPoint tempViewPoint = new TLcdXYZPoint();
      // The pointer's view position is rebuilt from the terrain point, so it is compared with the
      // end points in the same space.
      context.getViewXYZWorldTransformation().worldPoint2ViewSFCT(worldPoint, tempViewPoint);

      ILcdPointList pointList = getPointList();
      //determine best insert location
      TLcdXYZPoint tmpWorldPoint = new TLcdXYZPoint();
      TLcdXYZPoint tmpViewPoint = new TLcdXYZPoint();
      // By default the point is appended; an end is chosen only if its view distance beats the
      // current best, starting from 1E6.
      int insertIndex = pointList.getPointCount();
      double insertDist = 1E6;
      // With fewer than two points no end is compared, so the point is appended and keeps the
      // terrain height.
      if (pointList.getPointCount() >= 2) {
        double distToFirst = distanceToPoint(tempViewPoint, pointList.getPoint(0), pointList.getPoint(1), context, tmpWorldPoint, tmpViewPoint);
        if (distToFirst < insertDist) {
          insertIndex = 0;
          insertDist = distToFirst;
        }

        // On equal distances the first point wins, since the check is strict.
        double distToLast = distanceToPoint(tempViewPoint, pointList.getPoint(pointList.getPointCount() - 1), pointList.getPoint(pointList.getPointCount() - 2), context, tmpWorldPoint, tmpViewPoint);
        if (distToLast < insertDist) {
          insertIndex = pointList.getPointCount();
          insertDist = distToLast;
        }

        //adjust height - use the height of the first point when inserting at the start, else that of the last point
        ILcdPoint point = pointList.getPoint(Math.max(0, insertIndex - 1));
        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), point.getZ());
      }

      descriptor = new TLspIndexedPointDescriptor(context.getModelReference(), modelPoint, insertIndex);
      return descriptor;
    }
  }

  /**
   * Gives the view-pixel distance from the pointer to aStartPoint. A point outside the valid area
   * yields Double.MAX_VALUE, so that end is never chosen.
   */
  private double distanceToPoint(ILcd3DEditablePoint aViewPointToInsert, ILcdPoint aStartPoint, ILcdPoint aEndPoint, TLspContext aContext, TLcdXYZPoint aTmpWorldPoint, TLcdXYZPoint aTmpViewPoint) {
    try {
      aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aStartPoint, aTmpWorldPoint);
      aContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aTmpWorldPoint, aTmpViewPoint);
      return TLcdCartesian.distance2D(aViewPointToInsert, aTmpViewPoint);
    } catch (TLcdOutOfBoundsException e) {
      return Double.MAX_VALUE;
    }
  }

  @Override
  protected ALspTouchInfo isTouched(double aX, double aY, TLspEditContext aEditContext) {
    // The shape's own hit test comes first; the terrain is only a fallback.
    ALspTouchInfo baseTouched = super.isTouched(aX, aY, aEditContext);
    if (baseTouched != null) {
      return baseTouched;
    }
    return touchTerrainPoint(aX, aY, aEditContext);
  }

  private ALspTouchInfo touchTerrainPoint(double aX, double aY, TLspEditContext aEditContext) {
    TLcdXYPoint viewPoint = new TLcdXYPoint(aX, aY);
    TLspContext context = aEditContext.getObjectContext();
    // Returns null when the pointer is not over the terrain.
    ILcdPoint worldPt = context.getView().getServices().getTerrainSupport().getPointOnTerrain(viewPoint, context);
    if (worldPt == null) {
      return null;
    }

    return new TLspWorldTouchInfo(aEditContext.getObject(), worldPt, ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID);
  }

}
