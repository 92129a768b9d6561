package com.luciad.internal.view.fit;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.EllipsoidalReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * An Animation implementation that animates from one set of ViewXYZ3DTransformation parameters at one time,
 * to another set of ViewXYZ3DTransformation parameters at another time.
 * The position moves along a straight line in world coordinates.
 */
class CartesianCameraAnimation extends AbstractAnimation {

  private final double duration;

  private final ILcdPoint startPoint;
  private final double startDistance;
  private final ILcdPoint endPoint;
  private final double endDistance;
  private double distance;

  private final EasingFunction positionEasing = EasingFactory.createQuadraticInOut();
  private final EasingFunction zoomEasing = EasingFactory.createSequence(EasingFactory.createQuadraticInOut(), EasingFactory.createReversed(EasingFactory.createQuadraticInOut()), 0.5);
  private final EasingFunction distanceEasing = EasingFactory.createQuadraticInOut();

  private final TLspViewXYZWorldTransformation3D viewTransformation;


  public CartesianCameraAnimation(ILspView aView, TLspViewXYZWorldTransformation3D aTransformation1, TLspViewXYZWorldTransformation3D aTransformation2, double aMinDuration, double aMaxDuration) {
    super(new ILcdView[]{aView});

    // Reference points are in world coordinates. The position moves on a straight segment between
    // them.
    this.startPoint = new TLcdXYZPoint(aTransformation1.getReferencePoint());
    this.startDistance = aTransformation1.getDistance();
    this.endPoint = new TLcdXYZPoint(aTransformation2.getReferencePoint());
    this.endDistance = aTransformation2.getDistance();

    double displacementX = endPoint.getX() - startPoint.getX();
    double displacementY = endPoint.getY() - startPoint.getY();
    double displacementZ = endPoint.getZ() - startPoint.getZ();
    double lineDistance = Math.sqrt(displacementX * displacementX + displacementY * displacementY + displacementZ * displacementZ);
    // Straight-line length. On large moves it is also the peak camera distance at mid-time.
    this.distance = lineDistance;

    // Requires an ellipsoidal world reference. The factor is the distance over 2πa, clamped to
    // 0..1.
    this.duration = computeDuration(lineDistance, ((EllipsoidalReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid(), aMinDuration, aMaxDuration);
    this.viewTransformation = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
  }

  private static double computeDuration(double aDistance, ILcdEllipsoid aEllipsoid, double aMinDuration, double aMaxDuration ) {
    double factor = Math.max(0, Math.min(1, aDistance / (aEllipsoid.getA() * 2.0 * Math.PI)));
    return aMinDuration + factor * (aMaxDuration - aMinDuration);
  }

  protected void setTimeImpl(double aTime) {
    double time = aTime / getDuration();

    double positionTime = positionEasing.ease(time);
    TLcdXYZPoint point = new TLcdXYZPoint(startPoint.getX() + positionTime * (endPoint.getX() - startPoint.getX()), startPoint.getY() + positionTime * (endPoint.getY() - startPoint.getY()), startPoint.getZ() + positionTime * (endPoint.getZ() - startPoint.getZ()));
    double distance2;
    double maxDistance = Math.max(startDistance, endDistance);
    // We do a check with a small epsilon to handle the case where the start and
    // end distances are (almost) equal, but the distance between the locations is non-zero.
    final double EPSILON_DISTANCE = 1e-10;
    // Direct interpolation is used when the camera is already at least as far away as the points
    // are apart. Otherwise it moves out to the displacement length and back in.
    if (distance <= maxDistance + EPSILON_DISTANCE) { // small displacement
      // Small displacement: interpolate directly between the start and end distances
      double distanceTime = distanceEasing.ease(time);
      distance2 = startDistance + distanceTime * (endDistance - startDistance);
    } else {
      // Large displacement: move away up to the displacement, then back to the end distance
      double scaleTime = zoomEasing.ease(time);
      if (time < 0.5) {
        distance2 = startDistance + scaleTime * (distance - startDistance);
      } else {
        // scaleTime falls from 1 to 0 here, so the distance returns from the peak to endDistance.
        distance2 = endDistance + scaleTime * (distance - endDistance);
      }
    }

    // Yaw, pitch and roll are read from the view each frame. Only position and distance are
    // animated.
    viewTransformation.lookAt(point, distance2, viewTransformation.getYaw(), viewTransformation.getPitch(), viewTransformation.getRoll());
  }

  @Override
  public double getDuration() {
    return duration;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public boolean isLoop() {
    return false;
  }

  public void restart() {
  }
}
