/*
 * Animates a 3D camera between two camera states by moving its reference point over the ellipsoid
 * of the view's world reference. The constructor converts both reference points to geodetic
 * coordinates, unwraps the yaw, and measures the path length, which sets the pitch and the
 * duration. Each setTimeImpl call eases the distance, pitch, position, altitude and yaw, converts
 * the point back to world coordinates and calls lookAt on the view's own transformation. On long
 * paths the camera distance rises towards half the path length and then falls back.
 */
package com.luciad.internal.view.fit;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.EllipsoidalReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.MovablePoint3D;
import com.luciad.transformation.GeodeticTransformer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * An Animation implementation that animates from one set of ViewXYZ3DTransformation parameters at one time,
 * to another set of ViewXYZ3DTransformation parameters at another time.
 * The position is interpolated on the ellipsoid of the world reference, along a rhumb line or a geodesic.
 * Altitude is interpolated linearly between the altitude of the start reference and the end reference.
 */
class GeodeticCameraAnimation extends AbstractAnimation {
  private final ILspView view;
  private final ILcdXYZWorldReference worldReference;
  private final ILcdEllipsoid ellipsoid;
  private final TLspViewXYZWorldTransformation3D viewTransformation;
  /**
   * Source is geodetic coordinates on the world datum and destination is the world reference, so
   * destinationToSource maps world points to longitude, latitude and height.
   */
  private final GeodeticTransformer transformation;

  private final double duration;
  /**
   * Fixed to RHUMBLINE, so the geodesic branches run only if this constant changes; rhumbAzimuth
   * is set only in the rhumb-line branch.
   */
  private final PathType interpolationMode = PathType.RHUMBLINE; // GEODETIC, RHUMBLINE

  private final ILcd3DEditablePoint startGeodeticPoint;
  private final double startPitch;
  private final double startDistance;
  private final ILcd3DEditablePoint endGeodeticPoint;
  private final double endPitch;
  private final double endDistance;
  private final double startYaw;
  private final double endYaw;

  private double rhumbAzimuth;
  private double geodeticDistance;
  /**
   * Pitch at the midpoint of a long path, from computePitch with the path length as the reference
   * distance.
   */
  private double maxPitch;

  private final EasingFunction positionEasing = EasingFactory.createQuadraticInOut();
  private final EasingFunction altitudeEasing = EasingFactory.createLinear();
  private final EasingFunction zoomEasing = EasingFactory.createSequence(EasingFactory.createQuadraticInOut(), EasingFactory.createReversed(EasingFactory.createQuadraticInOut()), 0.5);
  private final EasingFunction uniformScalingEasing = EasingFactory.createQuadraticInOut();
  private final EasingFunction yawEasing = EasingFactory.createQuadraticInOut();


  public GeodeticCameraAnimation(ILspView aView, TLspViewXYZWorldTransformation3D aTransformation1, TLspViewXYZWorldTransformation3D aTransformation2, double aMinDuration, double aMaxDuration) {
    super(new ILcdView[]{aView});
    this.view = aView;
    this.worldReference = view.getXYZWorldReference();
    this.viewTransformation = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();

    EllipsoidalReference ellipsoidalReference = (EllipsoidalReference) worldReference;
    ILcdGeodeticReference geodeticReference = new TLcdGeodeticReference(ellipsoidalReference.getGeodeticDatum());
    this.transformation = new GeodeticTransformer(geodeticReference, ellipsoidalReference);

    this.startDistance = aTransformation1.getDistance();
    this.endDistance = aTransformation2.getDistance();
    this.startPitch = aTransformation1.getPitch();
    // The end pitch is derived from the start pitch and the two distances, not read from the
    // second transformation.
    this.endPitch = computePitch(startDistance, endDistance, startPitch);

    double startYaw_tmp = aTransformation1.getYaw();
    endYaw = aTransformation2.getYaw();
    // Shifts the start yaw by 360 when that brings it nearer the end yaw, so the turn takes the
    // short way: start 350 and end 10 become -10 to 10.
    if(Math.abs(startYaw_tmp - 360.0 - endYaw) < Math.abs(startYaw_tmp - endYaw)) {
      startYaw_tmp -= 360.0;
    } else if(Math.abs(startYaw_tmp + 360.0 - endYaw) < Math.abs(startYaw_tmp - endYaw)) {
      startYaw_tmp += 360.0;
    }
    startYaw = startYaw_tmp;

    try {
      ILcdPoint startRef = aTransformation1.getReferencePoint();
      startGeodeticPoint = new TLcdXYZPoint();
      transformation.destinationToSource(startRef, startGeodeticPoint);

      ILcdPoint endRef = aTransformation2.getReferencePoint();
      endGeodeticPoint = new TLcdXYZPoint();
      transformation.destinationToSource(endRef, endGeodeticPoint);

      this.ellipsoid = ellipsoidalReference.getGeodeticDatum().getEllipsoid();
      double distance;
      if (interpolationMode == PathType.GEODETIC) {
        distance = ellipsoid.geodesicDistance(startGeodeticPoint, endGeodeticPoint);
      } else {
        distance = ellipsoid.rhumbLineDistance(startGeodeticPoint, endGeodeticPoint);
        rhumbAzimuth = ellipsoid.rhumbLineAzimuth(startGeodeticPoint, endGeodeticPoint);
      }
      geodeticDistance = distance;
      maxPitch = computePitch(startDistance, distance, startPitch);
      this.duration = computeDuration(distance, ellipsoid, aMinDuration, aMaxDuration);
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException("Transformation failed while it shouldn't", e);
    }

  }

  /**
   * Reference distances below the start keep the start pitch, those above 5,000,000 give -89, and
   * values in between move logarithmically: start distance 50,000, reference 500,000 and start
   * pitch -30 give a fraction of ln 10 / ln 100 = 0.5 and a pitch of -59.5.
   */
  private double computePitch(double startDistance, double refDistance, double startPitch) {
    double endPitch;
    if(refDistance < startDistance) {
      endPitch = startPitch;
    } else {
      double maxDistance = 5.0e6;
      double maxPitch = -89.0;

      if(refDistance > maxDistance) {
        endPitch = maxPitch;
      } else {
        double minLogDistance = Math.log(startDistance);
        double maxLogDistance = Math.log(maxDistance);
        double pitchDiff = maxPitch - startPitch;

        endPitch = startPitch + pitchDiff * ((Math.log(refDistance) - minLogDistance) / (maxLogDistance - minLogDistance));
      }
    }
    return endPitch;
  }

  private static double computeDuration(double aDistance, ILcdEllipsoid aEllipsoid, double aMinDuration, double aMaxDuration ) {
    // The factor is the distance over half a circle of radius getA(), clamped to [0, 1], so paths
    // of that length or more take the maximum duration; a quarter circle with min 1 and max 3
    // gives 2.
    double factor = Math.max(0, Math.min(1, aDistance / (aEllipsoid.getA() * Math.PI)));
    return aMinDuration + factor * (aMaxDuration - aMinDuration);
  }

  protected void setTimeImpl(double aTime) {
    double time = aTime / getDuration();

    double distance;
    double pitch;

    double maxDistance = Math.max(startDistance, endDistance);
    double middleDistance = geodeticDistance / 2.0;
    // We do a check with a small epsilon to handle the case where the start and
    // end distances are (almost) equal, but the distance between the locations is non-zero.
    final double EPSILON_DISTANCE = 1e-10;
    // Compares half the path length with the larger camera distance: start 10,000 and end 20,000
    // with a 1,000,000 path give 500,000, so the arc is used.
    if (middleDistance <= maxDistance + EPSILON_DISTANCE) { // small displacement
      // Small displacement: interpolate directly between the start and end distances
      double s = uniformScalingEasing.ease(time);
      distance = startDistance + s * (endDistance - startDistance);
      pitch = startPitch + (endPitch - startPitch) * time;
    } else {
      // Large displacement: move away up to half the path length, then back to the end distance
      double s = zoomEasing.ease(time);
      // zoomEasing rises from 0 to 1 in the first half and falls back in the second, so at time
      // 0.25 s is 0.5 and the distance in the example is 10,000 + 0.5 × 490,000 = 255,000; the
      // pitch reaches maxPitch linearly at time 0.5.
      if (time < 0.5) {
        distance = startDistance + s * (middleDistance - startDistance);
        pitch = startPitch + (maxPitch - startPitch) * time * 2;
      } else {
        distance = endDistance + s * (middleDistance - endDistance);
        pitch = endPitch + (maxPitch - endPitch) * (1.0 - time) * 2;
      }
    }

    double positionTime = positionEasing.ease(time);
    ILcd3DEditablePoint point = new MovablePoint3D();
    if (interpolationMode == PathType.GEODETIC) {
      ellipsoid.geodesicPoint(startGeodeticPoint, endGeodeticPoint, positionTime, point);
    } else {
      // The rhumb-line point is found from the start along the fixed azimuth, at the eased
      // fraction of the path length.
      double distance2 = geodeticDistance * positionTime;
      ellipsoid.rhumbLinePoint(startGeodeticPoint, distance2, rhumbAzimuth, point);
    }

    double altitudeTime = altitudeEasing.ease(time);
    double altitude = startGeodeticPoint.getZ() + altitudeTime * (endGeodeticPoint.getZ() - startGeodeticPoint.getZ());
    // Altitude is replaced by a linear blend of the start and end heights, whatever height the
    // path point carries.
    point.move3D(point.getX(), point.getY(), altitude);

    double yawTime = yawEasing.ease(time);
    double yaw = startYaw + yawTime * (endYaw - startYaw);

    // Converts the eased geodetic point back to world coordinates; on TLcdOutOfBoundsException
    // lookAt is not called, so this frame leaves the view unchanged.
    try {
      TLcdXYZPoint geodeticPoint = new TLcdXYZPoint();
      transformation.sourceToDestination(point, geodeticPoint);
      // Keep the current roll value
      viewTransformation.lookAt(geodeticPoint, distance, yaw, pitch, viewTransformation.getRoll());
    } catch (TLcdOutOfBoundsException e) {
      // Just skip this step...
    }
  }

  @Override
  public double getDuration() {
    return duration;
  }
}
