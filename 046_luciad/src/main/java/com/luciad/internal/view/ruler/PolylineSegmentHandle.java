/*
 * Turns a pointer position into a model point reference on a polyline. It queries the edited layer
 * for a body hit, snaps the position to the surface, and picks the vertex index that ends the
 * segment nearest the hit shape. Null comes back whenever one of these steps finds nothing.
 */
package com.luciad.internal.view.ruler;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.geometry.SegmentProjection;
import com.luciad.internal.view.edit.handle.ShapeProximityTool;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.WorldTouchInfo;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;

public class PolylineSegmentHandle extends ShapeProximityTool {
  public PolylineSegmentHandle(Object geometry) {
    super((ILcdPointList) geometry);
  }

  @Override
  protected ModelPointRef findClosestTarget(double aLoogicalX, double aLoogicalY, TLspEditContext aEditContext) {
    TouchHit touchHit = queryLayerAt(aLoogicalX, aLoogicalY, aEditContext);
    // Only a world-space hit carries a shape to measure against, so any other hit type, or no hit,
    // ends the search.
    if (touchHit == null || !(touchHit instanceof WorldTouchInfo)) {
      return null;
    }
    else {
      // The position is snapped in the edited object's context, and a failed pick gives null.
      ILcdPoint surfacePt = MeasureEditController.snapToSurface(new TLcdXYPoint(aLoogicalX, aLoogicalY), aEditContext.getObjectContext());
      if (surfacePt == null) {
        return null;
      }

      int pointIndex = findNearestVertex(((WorldTouchInfo) touchHit).getShape());
      // -1 means the polyline has fewer than two points, so it has no segment.
      if (pointIndex == -1) {
        return null;
      }

      return new ModelPointRef(aEditContext.getObjectContext().getModelReference(), surfacePt, pointIndex);
    }
  }

  // Returns the index of the end point of the segment nearest to the given point, or -1 if there is none.
  private int findNearestVertex(ILcdPoint view) {
    int nearestIndex = -1;
    double nearestDistance = Double.MAX_VALUE;
    ILcdPointList polyline = getShape();
    TLcdXYZPoint aux = new TLcdXYZPoint();
    // For points A, B, C the loop tests A-B and then B-C. If B-C is closest, the method returns 2.
    // Strict less-than keeps the earlier segment when distances tie.
    for (int i = 0; i < polyline.getPointCount() - 1; i++) {
      double dist = distanceToSegment(view, polyline.getPoint(i), polyline.getPoint(i + 1), aux);
      if (dist < nearestDistance) {
        nearestDistance = dist;
        nearestIndex = i + 1;
      }
    }
    return nearestIndex;
  }

  private double distanceToSegment(ILcdPoint aPoint, ILcdPoint aSegmentStart, ILcdPoint aSegmentEnd, TLcdXYZPoint aCache) {
    // Projection parameter along the segment; outside [0, 1] the nearest end point is used.
    double guess = SegmentProjection.project(aSegmentStart, aSegmentEnd, aPoint, aCache);
    double distance;
    // For example, a parameter of -0.3 falls before the start, so the distance to the start point
    // is used. A parameter of 0.4 uses the point left in aCache.
    if (guess < 0) {
      distance = GeoMath.distance(aPoint, aSegmentStart);
    }
    else if (guess > 1) {
      distance = GeoMath.distance(aSegmentEnd, aPoint);
    }
    else {
      distance = GeoMath.distance(aPoint, aCache);
    }
    return distance;
  }

  private TouchHit queryLayerAt(double x, double y, TLspEditContext aEditContext) {
    // Queries the object's body at the given position with the edit context's sensitivity. The
    // layer must be an ILspInteractivePaintableLayer, or the cast fails.
    SensitivityPaintResult touchResult = new SensitivityPaintResult(
        aEditContext.getObject(),
        TLspPaintRepresentation.BODY,
        new TLcdXYPoint(x, y),
        aEditContext.getSensitivity()
    );
    ((ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer()).query(touchResult, aEditContext.getObjectContext());
    return touchResult.getTouchResult();
  }
}
