/*
 * Converts between a camera placement and its angles. getOrientation turns a target point and an
 * eye point into range, heading, pitch and a zero roll. For geocentric references the target is
 * first expressed in a local frame anchored at the eye; for other references the plain coordinate
 * difference is used, and computeAngles does the trigonometry for both paths. The static
 * getOffsetPoint and getOffsetPointNegative go the other way, stepping a slant range from a point
 * along a yaw/pitch direction.
 */
package com.luciad.internal.view.immutable;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.editable.LonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.GeodeticTransformation;
import com.luciad.math.geometry.GeoMath;
import com.luciad.view.CartesianReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class CameraOrientation {

  /**
   * Scratch objects reused by each getOrientation call on this instance; every call overwrites
   * them, so calls on one instance must not overlap.
   */
  private LonLatHeightPoint scratchRegular = new LonLatHeightPoint();
  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();

  /*
   * Given $point and $eye in the world reference, return [$range, $heading, $pitch, $roll].
   */
  public double[] getOrientation(ILcdPoint $point, ILcdPoint $eye, ILcdXYZWorldReference $reference) {
    // Geocentric is tested first. ILcdGeodeticReference and CartesianReference use the raw coordinate
    // difference; any other reference throws.
    if ($reference instanceof ILcdGeocentricReference) {
      return computeOrientationGeodetic($point, $eye, (ILcdGeocentricReference) $reference);
    } else if ($reference instanceof ILcdGeodeticReference || $reference instanceof CartesianReference) {
      return computeOrientationCartesian($point, $eye);
    } else {
      throw new IllegalArgumentException("Unsupported world reference");
    }
  }

  private double[] computeOrientationGeodetic(ILcdPoint $point, ILcdPoint $eye, ILcdGeocentricReference $wW) {
    // Creating the geodetic transformation
    ILcdEllipsoid ellipsoid = $wW.getGeodeticDatum().getEllipsoid();
    // The frame is anchored at the eye, so computeAngles treats the target's local coordinates as
    // its offset from the eye, just as in the Cartesian path.
    ellipsoid.toLonLatHeight($eye, scratchRegular);
    GeodeticTransformation transformation = new GeodeticTransformation(ellipsoid, scratchRegular);
    transformation.worldToLocal($point, scratchPoint);

    return computeAngles($point, $eye, scratchPoint);
  }

  private double[] computeOrientationCartesian(ILcdPoint $point, ILcdPoint $eye) {
    scratchPoint.move3D($point.getX() - $eye.getX(), $point.getY() - $eye.getY(), $point.getZ() - $eye.getZ());
    return computeAngles($point, $eye, scratchPoint);
  }

  private double[] computeAngles(ILcdPoint $point, ILcdPoint $eye, ILcdPoint $relativePosition) {
    // The range comes from the two world points themselves, not from the local offset.
    double $range = GeoMath.distance($point, $eye);
    double $x = $relativePosition.getX();
    double $y = $relativePosition.getY();
    double $z = $relativePosition.getZ();
    // Heading is the azimuth of the negated horizontal offset, that is, of the eye as seen from
    // the target; the Z offset plays no part.
    double $heading = Math.toDegrees(GeoMath.azimuth(0d, 0d, -$x, -$y));
    // Pitch is the negated elevation of the offset, so a target below the eye gives a positive
    // pitch: z = -100 with 100 horizontal gives atan2 = -45°, hence pitch 45°.
    double $pitch = -Math.toDegrees(Math.atan2($z, Math.sqrt($x * $x + $y * $y)));
    // Clamped to [-89, 89]: a target straight below reports 89, not 90.
    if ($pitch < -89d)
      $pitch = -89d;
    if ($pitch > 89d)
      $pitch = 89d;

    // Two points fix no roll, so roll is always reported as 0.
    return new double[]{$range, $heading, $pitch, 0d};
  }

  /**
   * Returns a new point aSlantRange behind aOriginal along the yaw/pitch direction, where an eye
   * would sit to view aOriginal at those angles; the construction matches placeEyeAndTarget in
   * CameraUtil.
   */
  public static ILcdPoint getOffsetPoint(ILcdXYZWorldReference aRepresentationReference, ILcdPoint aOriginal, double aSlantRange, double aYaw, double aPitch) {
    GeodeticTransformation aTransformation = null;
    TLcdXYZPoint aResult = new TLcdXYZPoint();

    if (aRepresentationReference instanceof ILcdGeocentricReference) {
      Ellipsoid aEllipsoid = ((ILcdGeocentricReference) aRepresentationReference).getGeodeticDatum().getEllipsoid();
      LonLatHeightPoint localRegular = new LonLatHeightPoint();
      aEllipsoid.toLonLatHeight(aOriginal, localRegular);
      aTransformation = new GeodeticTransformation(aEllipsoid, localRegular);
      aTransformation.worldToLocal(aOriginal, aResult);
    } else {
      aResult.move3D(aOriginal);
    }

    // Unit +Y is tilted about X by pitch, then turned about Z by -yaw, in that order: pitch 0 with
    // yaw 90 gives (1, 0, 0), and pitch 90 gives (0, 0, 1) for any yaw.
    Vector3d aEyeDistance = new Vector3d(0d, 1d, 0d);

    Matrix4d aPitchRot = new Matrix4d();
    aPitchRot.rotX(Math.toRadians(aPitch));

    Matrix4d aYawRot = new Matrix4d();
    aYawRot.rotZ(Math.toRadians(-aYaw));

    aPitchRot.transform(aEyeDistance);
    aYawRot.transform(aEyeDistance);

    aEyeDistance.scale(aSlantRange);

    aResult.move3D(aResult.getX() - aEyeDistance.x, aResult.getY() - aEyeDistance.y, aResult.getZ() - aEyeDistance.z);

    // Geocentric results are mapped back to world coordinates in place; for other references the
    // result is already in the reference's own coordinates.
    if (aRepresentationReference instanceof ILcdGeocentricReference && aTransformation != null) {
      aTransformation.localToWorld(aResult, aResult);
    }

    return aResult;
  }

  public static ILcdPoint getOffsetPointNegative(ILcdXYZWorldReference aRepresentationReference, ILcdPoint aOriginal, double aSlantRange, double aYaw, double aPitch) {
    GeodeticTransformation aTransformation = null;
    TLcdXYZPoint aResult = new TLcdXYZPoint();

    if (aRepresentationReference instanceof ILcdGeocentricReference) {
      Ellipsoid aEllipsoid = ((ILcdGeocentricReference) aRepresentationReference).getGeodeticDatum().getEllipsoid();
      LonLatHeightPoint localRegular = new LonLatHeightPoint();
      aEllipsoid.toLonLatHeight(aOriginal, localRegular);
      aTransformation = new GeodeticTransformation(aEllipsoid, localRegular);
      aTransformation.worldToLocal(aOriginal, aResult);
    } else {
      aResult.move3D(aOriginal);
    }

    Vector3d aEyeDistance = new Vector3d(0d, 1d, 0d);

    Matrix4d aPitchRot = new Matrix4d();
    aPitchRot.rotX(Math.toRadians(aPitch));

    Matrix4d aYawRot = new Matrix4d();
    aYawRot.rotZ(Math.toRadians(-aYaw));

    aPitchRot.transform(aEyeDistance);
    aYawRot.transform(aEyeDistance);

    aEyeDistance.scale(aSlantRange);

    // Adding instead of subtracting puts the result aSlantRange ahead of aOriginal, where a target
    // would be for an eye at aOriginal.
    aResult.move3D(aResult.getX() + aEyeDistance.x, aResult.getY() + aEyeDistance.y, aResult.getZ() + aEyeDistance.z);

    if (aRepresentationReference instanceof ILcdGeocentricReference && aTransformation != null) {
      aTransformation.localToWorld(aResult, aResult);
    }

    return aResult;
  }

}
