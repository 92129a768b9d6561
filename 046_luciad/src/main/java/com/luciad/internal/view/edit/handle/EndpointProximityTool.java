/*
 * Extends polyline proximity editing so that an edit target is still produced at the terrain point
 * under the cursor when the cursor misses the line itself. findLayerAt falls back to a terrain
 * pick, so the base class's focus checks and event handling reach findClosestTarget even off the
 * line. That method then compares the screen distance from the picked ground point to the
 * polyline's first and last points. The target's index selects where a new point goes: 0 before
 * the first point, or the point count to append after the last.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.Polyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.event.EditTarget;
import com.luciad.view.lightspeed.layer.GroundTouchHit;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

/**
 * <i>Internal use only.</i><br/>
 * <br/>
 * A {@link ShapeProximityTool} that, when the shape itself is not hit, uses the ground position under the mouse
 * and targets the closest end point of the shape.
 */
public class EndpointProximityTool extends ShapeProximityTool {

  public EndpointProximityTool(Polyline aShape) {
    super(aShape);
  }

  @Override
  protected EditTarget findClosestTarget(double x, double y, TLspEditContext aEditContext) {
    // A hit on the shape itself takes precedence; the endpoint logic below runs only when the base
    // search returns null.
    EditTarget et = super.findClosestTarget(x, y, aEditContext);
    if (et != null) {
      return et;
    }
    //special case: the shape itself was not hit
    //check whether we're near an endpoint

    TLspContext viewRef = aEditContext.getObjectContext();
    //find the ground elevation
    TouchHit groundTouchHit = findGroundHit(x, y, aEditContext);
    if (groundTouchHit == null) {
      return null;
    }
    ILcdPoint groundPoint = ((ShapeStyledLayer) groundTouchHit).getHitPoint();

    ILcd3DEditablePoint point = ModelPointFactory.createEditable3DPoint(viewRef.getModelReference());
    try {
      // The ground hit point is treated as a world point: it becomes the model point of the target
      // here and the screen point for distance checks below. If it cannot be expressed in the
      // model reference, no target is offered.
      viewRef.getModelXYZWorldTransformation().worldToModel(groundPoint, point);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
    TLcdXYZPoint screenPoint = new TLcdXYZPoint();
    viewRef.getViewXYZWorldTransformation().worldToScreen(groundPoint, screenPoint);

    ILcdPointList shape = getShape();
    TLcdXYZPoint mp = new TLcdXYZPoint();
    TLcdXYZPoint sp = new TLcdXYZPoint();

    // Defaults to appending after the last point; this index is also returned when the shape has
    // fewer than two points or neither endpoint is under the distance limit.
    int pointIndex = shape.getPointCount();
    // Squared screen distance limit, so an endpoint only counts within about 1000 screen units
    // (1000² = 1e6).
    double dist = 1e6;// max distance
    double d;

    if (shape.getPointCount() >= 2) {
      d = distanceToPoint(screenPoint, shape.getPoint(0), shape.getPoint(1), viewRef, sp, mp);
      if (d < dist) {
        pointIndex = 0;
        dist = d;
      }
      // The last point is checked second and wins only when strictly closer, so on a tie the first
      // endpoint (index 0) is kept.
      d = distanceToPoint(screenPoint, shape.getPoint(shape.getPointCount() - 1), shape.getPoint(shape.getPointCount() - 2), viewRef, sp, mp);
      if (d < dist) {
        pointIndex = shape.getPointCount();
        dist = d;
      }

      // Maps the insertion index to its neighbouring vertex: index 0 reads point 0 and index
      // pointCount reads the last point. The new point inherits that endpoint's height while
      // keeping the ground X and Y.
      ILcdPoint pt = shape.getPoint(Math.max(0, pointIndex - 1));
      point.move3D(point.getX(), point.getY(), pt.getZ());
    }
    return new EditTarget(viewRef.getModelReference(), point, pointIndex);
  }

  /**
   * Projects aEndPoint from model to world to screen, using aSP and aMP as reusable scratch
   * points, and returns its squared distance to aPoint. A failed projection returns
   * Double.MAX_VALUE, which can never beat the 1e6 limit.
   */
  private double distanceToPoint(ILcd3DEditablePoint aPoint, ILcdPoint aEndPoint, ILcdPoint aTestPoint, TLspContext aViewRef, TLcdXYZPoint aSP, TLcdXYZPoint aMP) {
    double d;
    try {
      aViewRef.getModelXYZWorldTransformation().modelToWorld(aEndPoint, aSP);
      aViewRef.getViewXYZWorldTransformation().worldToScreen(aSP, aMP);
      d = com.luciad.math.geometry.Distances.squaredDistance3D(aPoint, aMP);
    } catch (TLcdOutOfBoundsException e) {
      d = java.lang.Double.MAX_VALUE;
    }
    return d;
  }

  @Override
  protected TouchHit findLayerAt(double aX, double aY, TLspEditContext aEditContext) {
    TouchHit touchHit = super.findLayerAt(aX, aY, aEditContext);
    if (touchHit != null) {
      return touchHit;
    }
    // Falling back to the terrain yields a hit whenever the cursor is over ground, even when no
    // shape is under it.
    return findGroundHit(aX, aY, aEditContext);
  }

  private TouchHit findGroundHit(double aX, double aY, TLspEditContext aEditContext) {
    ILcd2DEditablePoint screenPoint = new TLcdXYPoint(aX, aY);
    TLspContext ref = aEditContext.getObjectContext();
    // Returns null when the terrain pick finds no point under the cursor, so no ground hit is
    // made.
    ILcdPoint ptOnGround = ref.getView().getServices().getTerrain().pickPoint(screenPoint, ref);
    if (ptOnGround == null) {
      return null;
    }

    //wrap in TouchHit, to redirect all requested events to aEditContext.getObject()
    return new GroundTouchHit(aEditContext.getObject(), ptOnGround, ElevationMode.ABOVE_ELLIPSOID);
  }

}
