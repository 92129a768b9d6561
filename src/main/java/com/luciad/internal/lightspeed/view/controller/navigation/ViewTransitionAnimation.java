package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Animation used to transition the view from one location to another. The transition position
 * is interpolated in longitude, latitude and height instead of mimicking a linear 3D
 * transformation.
 */
public class ViewTransitionAnimation extends ALcdAnimation {

  private final TLspViewXYZWorldTransformation3D viewTransformation;
  /**
   * Start and target are kept as lon/lat/height so the transition can be interpolated geodetically
   * instead of along a straight 3D line.
   */
  private final ILcd3DEditablePoint targetLocation = new TLcdLonLatHeightPoint();
  private final ILcd3DEditablePoint startLocation = new TLcdLonLatHeightPoint();
  private final double startDistance;
  private final double targetDistance;
  private final double startYaw;
  private final double startPitch;
  private final double startRoll;

  /**
   * Creates a new animation between the current and desired location.
   *
   * @param aViewPointDestination          Point on the screen to move to.
   * @param aInteractionPointCalculator    The {@link InteractionPointCalculator} that is used to calculate the target
   *                                       interaction point.
   * @param aFactor                        A factor by which the view is moved closer to the target within the
   *                                       animation. Use 1 to animate without a change in distance.
   * @param aDuration                      The duration of the animation.
   * @param aSmoothStep                    Whether or not smooth-stepping should be applied.
   * @param aZoom                          Whether or not the animation performs a zoom operation.
   * @param aWasZooming                    <code>true</code> if the last animation was also a zooming one, <code>false</code> if
   *                                       a scrolling animation was last executed.
   * @param aView                          The view to be animated.
   */
  public ViewTransitionAnimation(ILcdPoint aViewPointDestination, InteractionPointCalculator aInteractionPointCalculator, double aFactor, double aDuration, boolean aSmoothStep, boolean aZoom, boolean aWasZooming, ILspView aView) {
    super(aDuration, new ILcdView[]{aView});

    if (aSmoothStep) {
      setInterpolator(ALcdAnimation.Interpolator.SMOOTH_STEP);
    }

    // The view must use a 3D transformation; any other transformation makes this cast throw
    // ClassCastException.
    this.viewTransformation = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    startYaw = viewTransformation.getYaw();
    startPitch = viewTransformation.getPitch();
    startRoll = viewTransformation.getRoll();
    ILcd3DEditablePoint initialReferenceXYZ = new TLcdXYZPoint();
    initialReferenceXYZ.move3D(viewTransformation.getReferencePoint());
    // Converts the reference point on the default ellipsoid, the same ellipsoid setTimeImpl uses
    // to convert back.
    TLcdEllipsoid.DEFAULT.geoc2llhSFCT(initialReferenceXYZ, startLocation);
    startDistance = viewTransformation.getDistance();

    boolean success = false;
    ILcd3DEditablePoint targetReferenceXYZ = new TLcdXYZPoint();
    ILcd3DEditablePoint targetReferenceOpaqueXYZ = new TLcdXYZPoint();

    // First, try to calculate the target interaction point using the last known interaction point (if we were zooming)
    if (aWasZooming && aInteractionPointCalculator.calculateFromLastInteractionPoint(aViewPointDestination, targetReferenceXYZ, targetReferenceOpaqueXYZ, null, null) && viewTransformation.getFrustum().isPointVisible(targetReferenceXYZ)) {
      success = true;
    }
    // Otherwise, or when the last known interaction point is not visible, calculate it directly from the view
    if (!success && aInteractionPointCalculator.calculateInteractionPoint(aView, aViewPointDestination, targetReferenceXYZ, targetReferenceOpaqueXYZ, null, null)) {
      success = true;
    }
    // If that still did not yield a result, fallback to the current reference point
    if (!success) {
      targetReferenceXYZ.move3D(viewTransformation.getReferencePoint());
      targetReferenceOpaqueXYZ.move3D(targetReferenceXYZ);
    }
    // For example, a start distance of 10000 with factor 2 gives 5000, and factor 0.5 gives 20000.
    // Results below 1 are raised to 1.
    double targetDistance = startDistance / aFactor;
    if (targetDistance < 1) {
      targetDistance = 1;
    }

    // The opaque point holds NaN when nothing opaque was hit. In that case the target is left
    // unchanged.
    if (!Double.isNaN(targetReferenceOpaqueXYZ.getX()) && !Double.isNaN(targetReferenceOpaqueXYZ.getY()) && !Double.isNaN(targetReferenceOpaqueXYZ.getZ())) {
      // Move the target a fraction towards the opaque interaction point.
      TLcdCartesian.cartesianPointSFCT(targetReferenceXYZ, targetReferenceOpaqueXYZ, .1, targetReferenceXYZ);
    }
    TLcdEllipsoid.DEFAULT.geoc2llhSFCT(targetReferenceXYZ, targetLocation);

    if (aZoom) {
      // With factor 2, alpha is 0.5 and the target lands halfway between start and destination.
      // Factor 4 gives 0.75, and factor 1 gives 0, which keeps the start location.
      double alpha = (aFactor - 1.0) / aFactor;
      interpolateLocation(startLocation, targetLocation, alpha, targetLocation);
    }


    // Stores the clamped local value, which shadows this field above.
    this.targetDistance = targetDistance;
  }

  private static void interpolateLocation(ILcdPoint aP1, ILcdPoint aP2,
                                          double aFraction,
                                          ILcd3DEditablePoint aPointSFCT) {
    double lon1 = aP1.getX();
    double y1 = aP1.getY();
    double z1 = aP1.getZ();
    double lon2 = aP2.getX();
    double y2 = aP2.getY();
    double z2 = aP2.getZ();
    // Takes the shorter way around the antimeridian. For example, lon1 = 170 and lon2 = -170
    // becomes -190 to -170, a 20 degree step instead of 340. Results may fall outside [-180, 180].
    if (Math.abs(lon1 - 360 - lon2) < Math.abs(lon1 - lon2)) {
      lon1 = lon1 - 360;
    } else if (Math.abs(lon1 + 360 - lon2) < Math.abs(lon1 - lon2)) {
      lon1 = lon1 + 360;
    }
    aPointSFCT.move3D(interpolate(lon1, lon2, aFraction),
                      interpolate(y1, y2, aFraction),
                      interpolate(z1, z2, aFraction));
  }

  @Override
  protected void setTimeImpl(double aTime) {
    // Fraction of the animation that has elapsed, with 0 at the start and 1 at the end.
    double t = aTime / getDuration();
    ILcd3DEditablePoint currentReferenceXYZ = new TLcdXYZPoint();
    double currentDistance = interpolate(startDistance, targetDistance, t);
    // When zooming out to 6000000 or more, the reference point is not moved and only the distance
    // changes.
    if (targetDistance < startDistance || // zoom in
        targetDistance < 6000000) { // or zooming out above ellipsoid
      ILcd3DEditablePoint currentLocationLLH = new TLcdLonLatHeightPoint();
      interpolateLocation(startLocation, targetLocation, t, currentLocationLLH);
      TLcdEllipsoid.DEFAULT.llh2geocSFCT(currentLocationLLH, currentReferenceXYZ);
    } else {
      currentReferenceXYZ.move3D(viewTransformation.getReferencePoint());
    }
    // Yaw, pitch and roll stay at their start values for the whole transition.
    viewTransformation.lookAt(currentReferenceXYZ, currentDistance, startYaw, startPitch, startRoll);
  }

  /**
   * Nothing is restored on stop; the view keeps whatever the last setTimeImpl applied.
   */
  @Override
  public void stop() {
  }
}
