/*
 * Zooms 3D views on grid references, working directly in Cartesian world coordinates. Drag zooming
 * stores only the view point at beginDrag; each drag turns the vertical delta into an exponential
 * factor and calls zoomAround around that view point, so beginDrag must come first. zoomAt moves
 * the reference point along a straight line toward the picked world point while dividing the
 * distance. zoomToRectangle intersects the rectangle's corner rays with the z = 0 plane and fits
 * the view on the box they span. Animations are delegated to FlyToAnimation or a distance-only
 * animation.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.zoom;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.view.controller.navigation.FlyToAnimation;
import com.luciad.internal.lightspeed.view.controller.navigation.ZoomModel;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.action.TLinViewFitActionSupport;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;

/**
 * Model capable of computing the desired view-to-world transformation for grid projections.
 */
public class GridZoomController implements ZoomModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GridZoomController.class);

  /**
   * Holds a view point, not a world point: beginDrag copies only x and y.
   */
  private TLcdXYZPoint anchorPoint = new TLcdXYZPoint();

  private boolean invertDrag = true;
  /**
   * Drag factor is zoomBase raised to delta/50: a 50-pixel upward drag (deltaY -50) gives factor
   * 1.3, zooming in.
   */
  private double zoomBase = 1.3;
  private boolean dragging = false;

  private final InteractionPointCalculator intersector;

  public GridZoomController(boolean aTouch) {
    intersector = new InteractionPointCalculator(!aTouch);
  }

  @Override
  public boolean supports(ILspView aView) {
    return aView.getXYZWorldReference() instanceof ILcdGridReference && aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public void beginDrag(ILcdPoint aViewPointCenter, ILspView aView) {
    anchorPoint.move2D(aViewPointCenter);
    dragging = true;
  }

  @Override
  public void drag(double aDeltaX, double aDeltaY, ILspView aView) {
    if (dragging) {
      double total_rotation = invertDrag ? -aDeltaY : aDeltaY;
      // Because the factor is exponential, splitting a drag into events multiplies back to the
      // same total: two events of -25 give 1.3^0.5 each, product 1.3.
      double factor = Math.pow(zoomBase, total_rotation / 50.0);
      zoomAround(factor, anchorPoint, aView);
    }
  }

  @Override
  public void endDrag(double aDeltaX, double aDeltaY, ILspView aView) {
    dragging = false;
  }

  @Override
  public void zoomBy(double aFactor, ILspView aView) {
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    ILcdPoint ref = w2v.getReferencePoint();
    double d = w2v.getDistance();
    d /= aFactor;
    // Distance 1000, factor 2, near 10 gives 500; the clamp keeps it at least 30.
    d = Math.max(d, 3.0 * w2v.getNear());
    w2v.lookAt(
        ref,
        d,
        w2v.getYaw(),
        w2v.getPitch(),
        w2v.getRoll()
    );
  }

  @Override
  public void zoomAround(double aFactor, ILcdPoint aViewPointCenter, ILspView aView) {
    zoomAt(aFactor, aViewPointCenter, aView);
  }

  /**
   * Unlike the geocentric version, nothing changes, not even the distance, when no world point is
   * found under the pointer. Alpha is 1 - 1/aFactor: factor 4 gives alpha 0.75, passed as the
   * fraction from the current reference toward the picked point.
   */
  private void zoomAt(double aFactor, ILcdPoint aViewPointCenter, ILspView aView) {
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    ILcdPoint ref = w2v.getReferencePoint();

    double initialDistance = w2v.getDistance();
    double targetDistance = initialDistance / aFactor;

    ILcd3DEditablePoint targetPosition = new TLcdXYZPoint();
    boolean validIntersection = intersector.calculateWorldPoint(aView, aViewPointCenter, targetPosition, null, null, null);

    if (validIntersection) {
      double alpha = (initialDistance - targetDistance) / initialDistance;

      // targetPosition is both an input and the output point.
      TLcdCartesian.cartesianPointSFCT(ref, targetPosition, alpha, targetPosition);
      w2v.lookAt(
          targetPosition,
          targetDistance,
          w2v.getYaw(),
          w2v.getPitch(),
          w2v.getRoll()
      );
    }
  }

  @Override
  public void zoomToRectangle(Rectangle aZoomRectangle, ILspView aView) {
    // Callers may skip supports(), so the cast below is guarded and a wrong camera type only logs
    // a warning.
    if (!(aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      sLogger.warn("Not zooming-by-rectangle: view-to-world transformation is not a 3D transformation!");
      return;
    }
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();

    double x = aZoomRectangle.getX();
    double y = aZoomRectangle.getY();
    double w = aZoomRectangle.getWidth();
    double h = aZoomRectangle.getHeight();

    TLcdXYZPoint p = new TLcdXYZPoint();
    // p is reused for all four corners; the box starts with zero size at the first corner so only
    // the corners span it.
    computeWorldPoint(x, y, w2v, p);
    TLcdXYZBounds fitBounds = new TLcdXYZBounds(p, 0, 0, 0);
    computeWorldPoint(x + w, y, w2v, p);
    fitBounds.setToIncludePoint3D(p);
    computeWorldPoint(x, y + h, w2v, p);
    fitBounds.setToIncludePoint3D(p);
    computeWorldPoint(x + w, y + h, w2v, p);
    fitBounds.setToIncludePoint3D(p);

    TLinViewFitActionSupport.fitOnWorldBounds(aView, fitBounds);
  }

  // Intersects the ray from the eye through the given view point with the z = 0 plane.
  private void computeWorldPoint(double aX, double aY, TLspViewXYZWorldTransformation3D aW2v, ILcd3DEditablePoint aPointSFCT) {
    ILcdPoint eye = aW2v.getEyePoint();
    TLcdXYZPoint normal = new TLcdXYZPoint(0, 0, 1);
    TLcdXYZPoint point = new TLcdXYZPoint(0, 0, 0);

    TLcdXYPoint vp = new TLcdXYPoint(aX, aY);
    TLcdXYZPoint wp = new TLcdXYZPoint();
    // The unprojected point lies on the ray from the eye and, with the eye, defines the line cut
    // by the plane.
    aW2v.viewPoint2WorldSFCT(vp, wp);
    TLinIntersectionUtil.linePlaneIntersection(normal, point, eye, wp, aPointSFCT);
  }

  @Override
  public ALcdAnimation createZoomAnimation(double aFactor, double aDuration, ILspView aView) {
    return new ZoomDistanceAnimation(aDuration, aFactor, aView);
  }

  @Override
  public ALcdAnimation createZoomAroundAnimation(double aFactor, ILcdPoint aViewPointCenter, double aDuration, boolean aWasZooming, ILspView aView) {
    // Same flag choice as the zoom-to-point variant, with the two flags fixed to false and true.
    return new FlyToAnimation(
        aViewPointCenter,
        intersector,
        aFactor,
        aDuration,
        false, true, aWasZooming,
        aView
    );
  }

  @Override
  public ILcdAnimation createZoomSpeedAnimation(ILcdPoint aViewPointCenter, double aZoomSpeed, ILspView aView) {
    return new EventCollector(this, aViewPointCenter, aView, aZoomSpeed);
  }

  @Override
  public ALcdAnimation createZoomToPointAnimation(ILcdPoint aViewPointDestination, double aFactor, double aDuration, boolean aSmoothStep, boolean aWasZooming, ILspView aView) {
    return new FlyToAnimation(
        aViewPointDestination,
        intersector,
        aFactor,
        aDuration,
        aSmoothStep, false, aWasZooming,
        aView
    );
  }

  @Override
  public void startInteraction(ILspView aView) {
  }

  @Override
  public void terminateInteraction(ILspView aView) {
  }

  @Override
  public InteractionPointCalculator getController(ILspView aView) {
    return intersector;
  }

  /**
   * Unlike the geocentric version, the transformation is cached at construction, so if the view
   * later gets a new transformation object, the animation keeps driving the old one.
   */
  private static class ZoomDistanceAnimation extends ALcdAnimation {
    private double startDistance;
    private double endDistance;

    private TLspViewXYZWorldTransformation3D transformation;

    private ZoomDistanceAnimation(double aDuration, double aFactor, ILspView aView) {
      super(aDuration, new ILcdView[]{aView});
      transformation = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
      startDistance = transformation.getDistance();
      endDistance = startDistance / aFactor;
    }

    public void setTimeImpl(double aTime) {
      // Time 0 gives the start distance and time equal to the duration gives start/factor; halfway
      // from 1000 with factor 4 gives 625.
      double fraction = aTime / this.getDuration();
      double d = (1 - fraction) * startDistance + fraction * endDistance;
      transformation.lookAt(
          transformation.getReferencePoint(),
          d,
          transformation.getYaw(),
          transformation.getPitch(),
          transformation.getRoll()
      );
    }
  }

}
