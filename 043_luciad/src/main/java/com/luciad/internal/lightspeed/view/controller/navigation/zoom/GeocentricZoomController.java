/*
 * Zooms 3D views whose world reference is geocentric and whose camera is a
 * TLspViewXYZWorldTransformation3D, by changing the camera distance and, for pointer-centred
 * zooms, also moving the reference point toward the world point under the pointer. That move is
 * interpolated in longitude, latitude and height on the view's ellipsoid. Drag zooming needs the
 * order beginDrag, drag, endDrag: beginDrag fixes the anchor that each drag passes to
 * DefaultTransformingModel. The anchor field is shared with zoomAt, which overwrites it. Animated
 * zooms are built as separate animation objects that share this controller's
 * InteractionPointCalculator.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.zoom;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.controller.navigation.GeocentricFlyToAnimation;
import com.luciad.internal.lightspeed.view.controller.navigation.ZoomModel;
import com.luciad.internal.view.lightspeed.action.TLinViewFitActionSupport;
import com.luciad.internal.view.lightspeed.camera.ViewBoundsProjector;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;
import java.util.ArrayList;

public class GeocentricZoomController implements ZoomModel {

  /**
   * Performs the drag zoom toward the anchor point; drag is its only user.
   */
  private final DefaultTransformingModel pitchHelper = new DefaultTransformingModel();

  private final InteractionPointCalculator intersector;

  /**
   * World point picked by beginDrag, or NaN when the pick failed; zoomAt also writes its own pick
   * into it.
   */
  private final TLcdXYZPoint anchorPoint = new TLcdXYZPoint();
  private boolean invertDrag = true;
  private boolean dragging = false;

  public GeocentricZoomController(boolean aTouch) {
    // The calculator receives the negation of aTouch, so a touch controller passes false.
    this.intersector = new InteractionPointCalculator(!aTouch);
  }

  @Override
  public boolean supports(ILspView aView) {
    // Both checks matter because every other method casts the world reference and the camera to
    // these types without checking.
    return aView.getXYZWorldReference() instanceof ILcdGeocentricReference && aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public void beginDrag(ILcdPoint aViewPointCenter, ILspView aView) {
    boolean valid = intersector.calculateWorldPoint(aView, aViewPointCenter, anchorPoint, null, null, null);
    // Without a hit, the anchor is set to NaN rather than keeping the point left by an earlier
    // drag or zoomAt.
    if (!valid) {
      anchorPoint.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
    dragging = true;
  }

  @Override
  public void drag(double aDeltaX, double aDeltaY, ILspView aView) {
    if (dragging) {
      // Only the vertical delta is used, and it is truncated to int, so deltas between -1 and 1
      // add nothing; with invertDrag set, an upward drag (negative deltaY) gives a positive
      // amount.
      pitchHelper.zoom(aView, (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation(), anchorPoint, (int) (invertDrag ? -aDeltaY : aDeltaY));
    }
  }

  @Override
  public void endDrag(double aDeltaX, double aDeltaY, ILspView aView) {
    dragging = false;
  }

  @Override
  public void zoomBy(double aFactor, ILspView aView) {
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    double d = w2v.getDistance();
    // A factor above 1 zooms in: distance 1000 with factor 2 becomes 500.
    d /= aFactor;
    // The distance is clamped from below only, to three times the near plane: with near 10 it
    // never drops under 30.
    d = Math.max(d, 3.0 * w2v.getNear());
    w2v.lookAt(
        w2v.getReferencePoint(),
        d,
        w2v.getYaw(),
        w2v.getPitch(),
        w2v.getRoll()
    );
  }

  @Override
  public void zoomAround(double aFactor, ILcdPoint aViewPointCenter, ILspView aView) {
    zoomAt(aViewPointCenter, aFactor, aView);
  }

  @Override
  public void zoomToRectangle(Rectangle aZoomRectangle, ILspView aView) {
    TLcdXYBounds rectangleBounds = new TLcdXYBounds(aZoomRectangle.getX(), aZoomRectangle.getY(), aZoomRectangle.getWidth(), aZoomRectangle.getHeight());
    // The corners of the rectangle are projected into world points; the list is empty when nothing
    // of it lands on the world, and then the view is left as it is.
    ArrayList<TLcdXYZPoint> points = new ArrayList<TLcdXYZPoint>(ViewBoundsProjector.projectBounds(new TLspContext(null, aView), rectangleBounds));
    if (points.isEmpty()) {
      return;
    }
    // Start from a zero-size box at the first point so that the bounds hold only projected points.
    TLcdXYZBounds fitBounds = new TLcdXYZBounds(points.get(0), 0, 0, 0);
    for (TLcdXYZPoint point : points) {
      fitBounds.setToIncludePoint3D(point);
    }
    TLinViewFitActionSupport.fitOnWorldBounds(aView, fitBounds);
  }

  /**
   * Alpha is 1 - 1/aFactor: factor 2 halves the distance and moves the reference point halfway
   * toward the picked point, factor 1 moves nothing, and factor 0.5 gives alpha -1, moving it
   * away. Unlike zoomBy, the distance is not clamped to the near plane.
   */
  private void zoomAt(ILcdPoint aViewPoint, double aFactor, ILspView aView) {
    TLspViewXYZWorldTransformation3D cam = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();

    double initialDistance = cam.getDistance();
    double targetDistance = initialDistance / aFactor;

    // Adjust the center so that we center around the pointer
    TLcdLonLatHeightPoint initialPosition = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint targetPosition = new TLcdLonLatHeightPoint();

    ellipsoid.geoc2llhSFCT(cam.getReferencePoint(), initialPosition);
    // This overwrites the drag anchor, so a zoomAround during a drag changes the point later drags
    // zoom around.
    if (intersector.calculateWorldPoint(aView, aViewPoint, anchorPoint, null, null, null)) {
      ellipsoid.geoc2llhSFCT(anchorPoint, targetPosition);
    } else {
      // With no hit the target equals the start, so interpolation keeps the centre and only the
      // distance changes.
      targetPosition.move3D(initialPosition);
    }
    double alpha = (initialDistance - targetDistance) / initialDistance;

    // targetPosition is both input and output; interpolate reads all its coordinates before
    // writing.
    interpolate(initialPosition, targetPosition, alpha, targetPosition);
    TLcdXYZPoint geocentricLocation = new TLcdXYZPoint();
    ellipsoid.llh2geocSFCT(targetPosition, geocentricLocation);
    cam.lookAt(
        geocentricLocation,
        targetDistance,
        cam.getYaw(),
        cam.getPitch(),
        cam.getRoll()
    );
  }

  /**
   * Linear blend of longitude, latitude and height with aFraction 0 giving aP1 and 1 giving aP2.
   * Longitude of aP1 is first shifted by 360 when that brings it closer to aP2: lon1 179 and lon2
   * -179 become -181 and -179, so fraction 0.5 yields -180 rather than 0. Results may therefore
   * lie outside -180 to 180.
   */
  private static void interpolate(TLcdLonLatHeightPoint aP1, TLcdLonLatHeightPoint aP2, double aFraction, TLcdLonLatHeightPoint aPointSFCT) {
    double lon1 = aP1.getX();
    double y1 = aP1.getY();
    double z1 = aP1.getZ();

    double lon2 = aP2.getX();
    double y2 = aP2.getY();
    double z2 = aP2.getZ();

    // Check whether we have a "jump" of 360 degrees
    if (Math.abs(lon1 - 360.0 - lon2) < Math.abs(lon1 - lon2)) {
      lon1 -= 360.0;
    } else if (Math.abs(lon1 + 360.0 - lon2) < Math.abs(lon1 - lon2)) {
      lon1 += 360.0;
    }

    aPointSFCT.move3D((1 - aFraction) * lon1 + aFraction * lon2,
                      (1 - aFraction) * y1 + aFraction * y2,
                      (1 - aFraction) * z1 + aFraction * z2);
  }


  @Override
  public ALcdAnimation createZoomAnimation(double aFactor, double aDuration, ILspView aView) {
    // Changes only the distance, and unlike zoomBy has no near-plane clamp.
    return new ZoomDistanceAnimation(aDuration, aFactor, aView);
  }

  @Override
  public ALcdAnimation createZoomAroundAnimation(double aFactor, ILcdPoint aViewPointCenter, double aDuration, boolean aWasZooming, ILspView aView) {
    // The two flags that createZoomToPointAnimation sets to aSmoothStep and false are fixed here
    // to false and true.
    return new GeocentricFlyToAnimation(
        aViewPointCenter,
        intersector,
        aFactor, aDuration,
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
    return new GeocentricFlyToAnimation(
        aViewPointDestination,
        intersector,
        aFactor, aDuration,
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
   * Start and end distance are fixed at construction, so distance changes made after creation are
   * overwritten once it runs. Reference point and angles are reread each frame, so changes to them
   * made meanwhile are kept.
   */
  private static class ZoomDistanceAnimation extends ALcdAnimation {

    private double startDistance;
    private double endDistance;

    private ILspView view;

    private ZoomDistanceAnimation(double aDuration, double aFactor, ILspView aView) {
      super(aDuration, new ILcdView[]{aView});
      view = aView;
      TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
      startDistance = w2v.getDistance();
      endDistance = startDistance / aFactor;
    }

    public void setTimeImpl(double aTime) {
      TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
      // Linear in time: duration 2, time 1, start 1000, factor 2 (end 500) gives distance 750.
      double fraction = aTime / this.getDuration();
      double d = (1 - fraction) * startDistance + fraction * endDistance;
      w2v.lookAt(
          w2v.getReferencePoint(),
          d,
          w2v.getYaw(),
          w2v.getPitch(),
          w2v.getRoll()
      );
    }
  }

}
