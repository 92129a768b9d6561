package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.Interpolators;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * A fly-to animation that snaps to the given to point, assuming the view transformation will be linear (cartesian).
 */
// NOT thread-safe
public class LinearFlyAnimation extends ALcdAnimation {

  private final TLspViewXYZWorldTransformation3D camera;

  private final double startDistance;
  private final double endDistance;

  private final double yaw;
  private final double pitch;
  private final double roll;

  /**
   * Cartesian coordinates, interpolated independently per axis in setTimeImpl.
   */
  private final ILcd3DEditablePoint endPoint = new TLcdXYZPoint(); // store in cartesian coordinates
  private final ILcd3DEditablePoint startPoint = new TLcdXYZPoint(); // store in cartesian coordinates

  public LinearFlyAnimation(ILcdPoint aDestinationPoint,
                            InteractionPointResolver aInteractionHandler,
                            double aShrinkFactor,
                            double aSpeed,
                            boolean aSmoothTransition,
                            boolean aInterpolateEndPoint,
                            boolean aUseInteractionPoint,
                            ILspView aView) {
    super(aSpeed, new ILcdView[]{aView});

    if (aSmoothTransition) {
      setInterpolator(Interpolators.SMOOTH);
    }

    camera = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();

    yaw = camera.getYaw();
    pitch = camera.getPitch();
    roll = camera.getRoll();

    startPoint.move3D(camera.getReferencePoint());
    startDistance = camera.getDistance();

    // flyToLocation the point on the earth that the user clicked on, and the point it was moved to during panning/zooming
    boolean foundHandle = false;
    ILcd3DEditablePoint end = new TLcdXYZPoint();

    // endPoint receives the interaction point directly and is refined in place by the steps below.
    if (aUseInteractionPoint && aInteractionHandler.applyInteraction(aDestinationPoint, endPoint, end, null, null)) {
      if (camera.getRenderContext().contains(endPoint)) {
        foundHandle = true;
      }
    }

    if (!foundHandle && aInteractionHandler.computeInteractionPoint(aView, aDestinationPoint, endPoint, end, null, null)) {
      foundHandle = true;
    }

    if (!foundHandle) {
      // no point found, use center of view
      endPoint.move3D(camera.getReferencePoint());
      end.move3D(endPoint);
    }

    // Calculate the factor to interpolate between the start point and the interaction point, ensuring a minimum distance of 1m.
    double newDistance = startDistance / aShrinkFactor;
    if (newDistance < 1) {
      newDistance = 1;
    }

    // Interpolate between the interaction and the end point.
    if (!Double.isNaN(end.getX()) && !Double.isNaN(end.getY()) && !Double.isNaN(end.getZ())) {
      // endPoint is both input and output. It moves toward end with factor 0.1, but only when end
      // has no NaN coordinate.
      GeoMath.interpolate(endPoint, end, 0.1, endPoint);
    }

    if (aInterpolateEndPoint) {
      // The factor (s - 1) / s: s = 2 gives the midpoint between start and target; s = 1 keeps the
      // start.
      GeoMath.interpolate(startPoint, endPoint, (aShrinkFactor - 1) / aShrinkFactor, endPoint);
    }

    endDistance = newDistance;
  }

  /**
   * Does nothing; the camera keeps the last pose that was set.
   */
  @Override
  public void stop() {
  }

  protected void setTimeImpl(double aTime) {
    double animValue = aTime / getDuration();

    double newDistance = interpolate(startDistance, endDistance, animValue);

    // Straight per-axis interpolation in Cartesian space; yaw, pitch and roll are kept from
    // construction.
    TLcdXYZPoint destinationPoint = new TLcdXYZPoint(interpolate(startPoint.getX(), endPoint.getX(), animValue),
        interpolate(startPoint.getY(), endPoint.getY(), animValue),
        interpolate(startPoint.getZ(), endPoint.getZ(), animValue)
    );

    camera.lookAt(destinationPoint, newDistance, yaw, pitch, roll);
  }
}
