/*
 * Insert handle for polypoints that finds where to insert. It places the view touch on the terrain
 * and converts that terrain point to model space. If the superclass finds no insert position, it
 * picks index 0 or the end index by comparing view distances to the first and last points. The
 * overridden isTouched supplies the terrain point that generateIndexedPointDescriptor relies on.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.lightspeed.editor.handle.TLinInsert2DPointHandle;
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
 * An insert point handle for polypoints that also allows inserting a point
 * before the first or after the last point.
 */
class PolypointInsertPointHandle extends TLinInsert2DPointHandle {

  public PolypointInsertPointHandle(ILcd2DEditablePointList aPointList) {
    super(aPointList);
  }

  @Override
  protected TLspIndexedPointDescriptor generateIndexedPointDescriptor(double aX, double aY, TLspEditContext aEditContext) {
    // The object context provides the model reference and the world, model and view
    // transformations used below.
    TLspContext context = aEditContext.getObjectContext();
    //The touched point lies on the terrain.
    ALspTouchInfo touchInfo = isTouched(aX, aY, aEditContext);
    if (touchInfo == null) {
      return null;
    }
    //Transform the terrain point to model space.
    ILcdPoint worldPoint = ((ALspWorldTouchInfo) touchInfo).getTouchedWorldPoint();
    ILcd3DEditablePoint modelPoint = TLinModelReferenceUtil.create3DModelPoint(context.getModelReference());
    try {
      // A terrain point outside the model reference's valid area gives no descriptor.
      context.getModelXYZWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }

    //Project this touched point in view space.
    TLcdXYZPoint tempViewPoint = new TLcdXYZPoint();
    // The touch is projected back to view space so that it can be compared in pixels with the
    // projected end points.
    context.getViewXYZWorldTransformation().worldPoint2ViewSFCT(worldPoint, tempViewPoint);

    ILcdPointList pointList = getPointList();
    TLcdXYZPoint tmpWorldPoint = new TLcdXYZPoint();
    TLcdXYZPoint tmpViewPoint = new TLcdXYZPoint();
    // The superclass result takes priority; the fallback below runs only when it returns null.
    TLspIndexedPointDescriptor descriptor = super.generateIndexedPointDescriptor(aX, aY, aEditContext);
    if (descriptor == null) {
      //We didn't hit an existing insert point, maybe we hit the first or last segment.
      //In this case we want to allow inserting at 0 or N.
      int insertIndex = pointList.getPointCount();
      // An end point counts only if it lies under 1E6 view units from the touch; otherwise the
      // default index is kept.
      double insertDist = 1E6;
      if (pointList.getPointCount() >= 2) {
        //first and last segment
        double distToFirst = viewDistanceToSegment(tempViewPoint, pointList.getPoint(0), pointList.getPoint(1), context, tmpWorldPoint, tmpViewPoint);
        if (distToFirst < insertDist) {
          insertIndex = 0;
          insertDist = distToFirst;
        }
        // Uses strict comparison, so when the first and last points are equally close, index 0
        // wins. For example, with 5 points at 10 pixels from point 0 and 40 from point 4, the
        // index is 0.
        double distToLast = viewDistanceToSegment(tempViewPoint, pointList.getPoint(pointList.getPointCount() - 1), pointList.getPoint(pointList.getPointCount() - 2),
                                                  context, tmpWorldPoint, tmpViewPoint);
        if (distToLast < insertDist) {
          insertIndex = pointList.getPointCount();
          insertDist = distToLast;
        }
      }
      // The descriptor always uses the model point of the touch, whichever index was chosen.
      descriptor = new TLspIndexedPointDescriptor(context.getModelReference(), modelPoint, insertIndex);
    }
    return descriptor;
  }

  /**
   * Returns the 2D view-space distance from the touch to aStartPoint after projecting it through
   * world space; aEndPoint does not enter the computation.
   */
  private double viewDistanceToSegment(ILcd3DEditablePoint aViewPointToInsert, ILcdPoint aStartPoint, ILcdPoint aEndPoint,
                                       TLspContext aContext,
                                       TLcdXYZPoint aTmpWorldPoint, TLcdXYZPoint aTmpViewPoint) {
    double d;
    try {
      aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aStartPoint, aTmpWorldPoint);
      aContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aTmpWorldPoint, aTmpViewPoint);
      d = TLcdCartesian.distance2D(aViewPointToInsert, aTmpViewPoint);
    } catch (TLcdOutOfBoundsException e) {
      // An end point that cannot be transformed gets the maximum distance, so it never wins the
      // comparison.
      d = Double.MAX_VALUE;
    }
    return d;
  }

  @Override
  protected ALspTouchInfo isTouched(double aX, double aY, TLspEditContext aEditContext) {
    TLcdXYPoint viewPoint = new TLcdXYPoint(aX, aY);
    TLspContext context = aEditContext.getObjectContext();
    // Uses the terrain support to find the world point under the view position; null means the
    // position does not hit terrain.
    ILcdPoint worldPt = context.getView()
                               .getServices()
                               .getTerrainSupport()
                               .getPointOnTerrain(viewPoint, context);
    if (worldPt == null) {
      return null;
    }
    // The touch info carries the terrain world point with ABOVE_ELLIPSOID elevation, and
    // generateIndexedPointDescriptor casts it to ALspWorldTouchInfo to read that point.
    return new TLspWorldTouchInfo(aEditContext.getObject(), worldPt, ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID);
  }
}
