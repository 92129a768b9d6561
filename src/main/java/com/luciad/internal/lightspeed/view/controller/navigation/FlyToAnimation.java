package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Animation handling all aspects of the flying to an area inside a scene.
 */
public class FlyToAnimation extends ALcdAnimation {

  private final TLspViewXYZWorldTransformation3D transformation;

  private final ILcd3DEditablePoint targetPoint = new TLcdXYZPoint();
  private final ILcd3DEditablePoint startPoint = new TLcdXYZPoint();
  private final double startDistance;
  private final double targetDistance;
  private final double startYaw;
  private final double startPitch;
  private final double startRoll;

  /**
   * Constructs a fly to animation to transform a view from one location to another
   * @param aViewPointDestination the destination of the pan
   * @param aInteractionPointCalculator the interaction point calculator used to locate the target point for fly to
   * @param aFactor the factor by which to zoom in.  A number between 0 and 1 will actually zoom out.
   * @param aDuration  the duration of the animation, expressed in seconds
   * @param aSmoothStep true if the animation uses the smooth step interpolator.  If false, it uses a uniform interpolator.
   * @param aZoom  if true, the fly to also includes a zoom in operation
   * @param aWasZooming if true, the fly to vector will be based on the last known zoom location
   * @param aView the view to pan
   */
  public FlyToAnimation(ILcdPoint aViewPointDestination,
                        InteractionPointCalculator aInteractionPointCalculator,
                        double aFactor,
                        double aDuration,
                        boolean aSmoothStep,
                        boolean aZoom,
                        boolean aWasZooming,
                        ILspView aView) {
    super(aDuration, aView);

    if (aSmoothStep) {
      setInterpolator(Interpolator.SMOOTH_STEP);
    }

    // The cast assumes a 3D view; a 2D view's transformation fails here with a ClassCastException.
    this.transformation = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    this.startYaw = transformation.getYaw();
    this.startPitch = transformation.getPitch();
    this.startRoll = transformation.getRoll();
    // Start pose is captured once at construction, so later changes to the view before the
    // animation runs are overwritten by the interpolation.
    startPoint.move3D(transformation.getReferencePoint());
    this.startDistance = transformation.getDistance();

    ILcd3DEditablePoint targetReferenceOpaqueXYZ = new TLcdXYZPoint();

    // The fly to target is either:
    // a) the interaction point of the current zoom operation (if wasZooming is true)
    // b) the interaction point at the tap location
    // c) the current reference point (if no interaction point is available)
    boolean success = false;
    if (aWasZooming) {
      success = aInteractionPointCalculator.calculateFromLastInteractionPoint(aViewPointDestination, targetPoint, targetReferenceOpaqueXYZ, null, null);
      // In case the targetPoint is not visible in the currently computed view, we must search a fresh
      // target point.
      success = success && transformation.getFrustum().isPointVisible(targetPoint);
    }
    if (!success) {
      success = aInteractionPointCalculator.calculateInteractionPoint(aView, aViewPointDestination, targetPoint, targetReferenceOpaqueXYZ, null, null);
    }
    // With no interaction point, target and opaque reference both become the current reference
    // point, so the 10% shift below leaves it unchanged.
    if (!success) {
      targetPoint.move3D(transformation.getReferencePoint());
      targetReferenceOpaqueXYZ.move3D(targetPoint);
    }

    // A factor above 1 shortens the distance, for example 1000 with factor 2 gives 500; the result
    // is clamped to at least 1.0.
    double newDistance = startDistance / aFactor;
    if (newDistance < 1.0) { // minimum camera distance
      newDistance = 1.0;
    }

    ///the new point is further shifted towards the surface of the world.  10% closer to the surface.
    if (!Double.isNaN(targetReferenceOpaqueXYZ.getX()) && !Double.isNaN(targetReferenceOpaqueXYZ.getY()) && !Double.isNaN(targetReferenceOpaqueXYZ.getZ())) {
      // Moves the target 10% of the way towards the opaque surface point; skipped when that point
      // has NaN coordinates.
      TLcdCartesian.cartesianPointSFCT(targetPoint, targetReferenceOpaqueXYZ, 0.1, targetPoint);
    }

    if (aZoom) {
      // Alpha is 1 - 1/factor, so factor 2 gives 0.5 and the target sits halfway between start and
      // target; a factor below 1 makes alpha negative and extrapolates away from the target.
      double alpha = (aFactor - 1.0) / aFactor;
      TLcdCartesian.cartesianPointSFCT(startPoint, targetPoint, alpha, targetPoint);
    }

    this.targetDistance = newDistance;
  }

  @Override
  protected void setTimeImpl(double aTime) {
    // Maps elapsed seconds to the 0..1 range, which the interpolator shapes when smooth step is
    // set.
    double t = aTime / getDuration();

    double currentDistance = interpolate(startDistance, targetDistance, t);
    TLcdXYZPoint currentReferenceXYZ = new TLcdXYZPoint(
      interpolate(startPoint.getX(), targetPoint.getX(), t),
      interpolate(startPoint.getY(), targetPoint.getY(), t),
      interpolate(startPoint.getZ(), targetPoint.getZ(), t)
    );
    // Orientation stays fixed at the start values; only reference point and distance move.
    transformation.lookAt(currentReferenceXYZ, currentDistance, startYaw, startPitch, startRoll);
  }

  /**
   * Empty override: stopping leaves the view at whatever pose the last time step produced.
   */
  @Override
  public void stop() {
  }
}
