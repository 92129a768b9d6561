package com.luciad.internal.lightspeed.view.gesture.controller;

import com.luciad.math.geometry.GeoMath;
import com.luciad.geodesy.Geodesy;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.MovablePoint3D;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.Interpolators;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * A fly-to animation that snaps to the given to point, assuming the view transformation will be geocentric.
 */
// NOT thread-safe
public class GeoFlyAnimation extends ALcdAnimation {

  /**
   * Distance threshold in meters. When the flight does not zoom in and ends at or beyond this
   * distance, the reference point is left where it is.
   */
  private static final double GEODESIC_DISTANCE_LIMIT = 6000000; // 6000km

  private final TLspViewXYZWorldTransformation3D camera;

  private final double startDistance;
  private final double endDistance;

  private final double yaw;
  private final double pitch;
  private final double roll;

  /**
   * Both points hold x = longitude, y = latitude, z = altitude, so a flight between them follows
   * the globe rather than a straight line through it.
   */
  private final ILcd3DEditablePoint endPoint = new MovablePoint3D(); // store in geodetic coordinates
  private final ILcd3DEditablePoint startPoint = new MovablePoint3D(); // store in geodetic coordinates

  public GeoFlyAnimation(ILcdPoint aDestinationPoint,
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

    // The camera reference is Cartesian. It is copied into a temporary point before conversion, so
    // startPoint only ever holds geodetic values.
    ILcd3DEditablePoint tmp = new TLcdXYZPoint();
    tmp.move3D(camera.getReferencePoint());
    Geodesy.reference.toGeodetic(tmp, startPoint);
    startDistance = camera.getDistance();

    // flyToLocation the point on the earth that the user clicked on, and the point it was moved to during panning/zooming
    boolean foundHandle = false;
    ILcd3DEditablePoint interactionPoint = new TLcdXYZPoint();
    ILcd3DEditablePoint end = new TLcdXYZPoint();

    // An applied interaction counts only if its point lies inside the render context. Otherwise
    // computeInteractionPoint is tried instead.
    if (aUseInteractionPoint && aInteractionHandler.applyInteraction(aDestinationPoint, interactionPoint, end, null, null)) {
      if (camera.getRenderContext().contains(interactionPoint)) {
        foundHandle = true;
      }
    }

    if (!foundHandle && aInteractionHandler.computeInteractionPoint(aView, aDestinationPoint, interactionPoint, end, null, null)) {
      foundHandle = true;
    }

    if (!foundHandle) {
      // no point found, use center of view
      interactionPoint.move3D(camera.getReferencePoint());
      end.move3D(interactionPoint);
    }

    // Calculate the factor to interpolate between the start point and the interaction point, ensuring a minimum distance of 1m.
    double newDistance = startDistance / aShrinkFactor;
    if (newDistance < 1) {
      newDistance = 1;
    }

    // Interpolate between the interaction and the end point.
    if (!Double.isNaN(end.getX()) && !Double.isNaN(end.getY()) && !Double.isNaN(end.getZ())) {
      // Moves the interaction point toward the end point with factor 0.1. This is skipped if any
      // coordinate of the end point is NaN.
      GeoMath.interpolate(interactionPoint, end, 0.1, interactionPoint);
    }

    Geodesy.reference.toGeodetic(interactionPoint, endPoint);

    if (aInterpolateEndPoint) {
      // The factor (s - 1) / s places the target partway toward the interaction point. For s = 2
      // it is halfway; for s = 1 it stays at the start. endPoint is both input and output, which
      // is fine because interpolateGeodetic reads all coordinates before writing.
      interpolateGeodetic(startPoint, endPoint, (aShrinkFactor - 1) / aShrinkFactor, endPoint);
    }

    endDistance = newDistance;
  }

  /**
   * Interpolates longitude, latitude and altitude linearly with aFactor. aTarget may be the same
   * object as aStart or aEnd.
   */
  private static void interpolateGeodetic(ILcdPoint aStart, ILcdPoint aEnd, double aFactor, ILcd3DEditablePoint aTarget) {
    double startLon = aStart.getX();
    double startLat = aStart.getY();
    double startAlt = aStart.getZ();
    double endLon = aEnd.getX();
    double endLat = aEnd.getY();
    double endAlt = aEnd.getZ();

    // We want to interpolate over the shortest path,
    // so map them into a range of about |180|
    if (Math.abs(startLon - 360 - endLon) < Math.abs(startLon - endLon)) {
      startLon -= 360;
    } else if (Math.abs(startLon + 360 - endLon) < Math.abs(startLon - endLon)) {
      startLon += 360;
    }

    // Do a simple interpolation.
    aTarget.move3D(
      interpolate(startLon, endLon, aFactor),
      interpolate(startLat, endLat, aFactor),
      interpolate(startAlt, endAlt, aFactor));
  }

  /**
   * Does nothing, so the camera keeps the last pose set by setTimeImpl.
   */
  @Override
  public void stop() {
  }

  protected void setTimeImpl(double aTime) {
    double animValue = aTime / getDuration();

    ILcd3DEditablePoint destinationPoint = new TLcdXYZPoint();
    double newDistance = interpolate(startDistance, endDistance, animValue);
    // The negated comparisons also send a NaN distance into the keep-reference branch.
    if (!(endDistance < startDistance) && !(endDistance < GEODESIC_DISTANCE_LIMIT)) {
      // not flying inward and the end distance is large -> keep the current reference point
      destinationPoint.move3D(camera.getReferencePoint());
    } else {
      // otherwise -> interpolate the reference point in geodetic coordinates
      MovablePoint3D intermediate = new MovablePoint3D();
      interpolateGeodetic(startPoint, endPoint, animValue, intermediate);
      Geodesy.reference.toCartesian(intermediate, destinationPoint);
    }
    // Yaw, pitch and roll were captured at construction, so the orientation stays fixed during the
    // flight.
    camera.lookAt(destinationPoint, newDistance, yaw, pitch, roll);
  }
}
