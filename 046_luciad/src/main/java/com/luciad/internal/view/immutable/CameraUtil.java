/*
 * Builds camera frames (eye, target, up vector) from a point, slant range, yaw, pitch and roll,
 * and derives pitch and heading between two points. For geocentric references the frame builders
 * work in a local frame anchored at the given point, place eye and target there, and map them back
 * to world coordinates. Only after that do they compute the up vector and apply roll, because the
 * geodetic up-vector step reads absolute world positions. Other references use the coordinates
 * directly. The remaining static methods fill projection and look-at matrices.
 */
package com.luciad.internal.view.immutable;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.editable.LonLatHeightPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.GeodeticTransformation;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Class responsible for performing the viewpoint computations
 */
public class CameraUtil {
  private CameraUtil() {
  }

  /// Updates the given camera state with a frame placed around the given target
  public static void updateCamera(CameraState aInitialViewportFrame, ILspView aLVW, ILcdPoint aTarget, double aSlantRange, double aYaw, double aPitch, double aRoll, PropertyChangeBuffer aTransition) {
    ILcdXYZWorldReference aRepresentationReference = aLVW.getXYZWorldReference();

    // The frame's current eye, target and up vector are cloned only to serve as editable holders;
    // computeCameraFrame overwrites all three, so their previous values do not affect the result
    // passed to setFrame with the transition buffer.
    ILcd3DEditablePoint aViewportCoord = aInitialViewportFrame.getEyePoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint aInitialTargetCoord = aInitialViewportFrame.getTargetPoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint aInitialUpVectorCoord = aInitialViewportFrame.getUpVector().cloneAs3DEditablePoint();

    computeCameraFrame(aTarget, aSlantRange, aYaw, aPitch, aRoll, aRepresentationReference, aViewportCoord, aInitialTargetCoord, aInitialUpVectorCoord);

    aInitialViewportFrame.setFrame(aViewportCoord, aInitialTargetCoord, aInitialUpVectorCoord, aTransition);
  }

  /**
   * Fills the three editable points with a frame looking at aTarget from aSlantRange away; any
   * non-geocentric aRepresentationReference, including null, takes the Cartesian path.
   */
  public static void computeCameraFrame(ILcdPoint aTarget, double aSlantRange, double aYaw, double aPitch, double aRoll, Object aRepresentationReference, ILcd3DEditablePoint aViewportCoord, ILcd3DEditablePoint aInitialTargetCoord, ILcd3DEditablePoint aInitialUpVectorCoord) {
    // Second eye position, placed with the clamped pitch; it starts the up-vector reference
    // direction.
    ILcd3DEditablePoint aCloneOfViewportCoord = aViewportCoord.cloneAs3DEditablePoint();
    // Editable copy that receives the target in the local frame, or as given; its initial contents
    // are overwritten.
    ILcd3DEditablePoint aTargetCoord = aInitialTargetCoord.cloneAs3DEditablePoint();
    GeodeticTransformation aGeodeticTransformation = null;

    if (aRepresentationReference instanceof ILcdGeocentricReference) {
      Ellipsoid aEllipsoid = ((ILcdGeocentricReference) aRepresentationReference).getGeodeticDatum().getEllipsoid();
      LonLatHeightPoint localRegular = new LonLatHeightPoint();
      aEllipsoid.toLonLatHeight(aTarget, localRegular);
      aGeodeticTransformation = new GeodeticTransformation(aEllipsoid, localRegular);
      aGeodeticTransformation.worldToLocal(aTarget, aTargetCoord);
    } else {
      aTargetCoord.move3D(aTarget);
    }

    placeEyeAndTarget(aTargetCoord, aSlantRange, aYaw, aPitch, aViewportCoord, aInitialTargetCoord);

    // Beyond ±85° a second eye is placed with the pitch clamped to that bound, so the reference
    // direction from it to the target stays at least 5° off vertical; within range it equals the
    // real eye. For example pitch -90 gives a reference eye computed at -85.
    if (aPitch < -85d)
      placeEyeAndTarget(aTargetCoord, aSlantRange, aYaw, -85d, aCloneOfViewportCoord, aInitialTargetCoord);
    else if (aPitch > 85d)
      placeEyeAndTarget(aTargetCoord, aSlantRange, aYaw, 85d, aCloneOfViewportCoord, aInitialTargetCoord);
    else
      aCloneOfViewportCoord.move3D(aViewportCoord);

    if (aRepresentationReference instanceof ILcdGeocentricReference && aGeodeticTransformation != null) {
      // Transform all back to the world reference
      aGeodeticTransformation.localToWorld(aViewportCoord, aViewportCoord);
      aGeodeticTransformation.localToWorld(aInitialTargetCoord, aInitialTargetCoord);
      aGeodeticTransformation.localToWorld(aCloneOfViewportCoord, aCloneOfViewportCoord);
    }

    // Must follow the back-transformation, since the geodetic variant uses the start point's world
    // position as the radial direction; the resulting up vector is then rolled about the view
    // axis.
    computeUpVector(aRepresentationReference, aViewportCoord, aInitialTargetCoord, aCloneOfViewportCoord, aInitialTargetCoord, aInitialUpVectorCoord);
    rotateAroundAxis(aViewportCoord, aInitialTargetCoord, aRoll, aInitialUpVectorCoord);
  }

  /**
   * Like updateCamera, but aTarget is taken as the eye position and the target is placed
   * aSlantRange ahead of it.
   */
  public static void updateCameraReversed(CameraState aInitialViewportFrame, ILspView aLVW, ILcdPoint aTarget, double aSlantRange, double aYaw, double aPitch, double aRoll, PropertyChangeBuffer aTransition) {
    ILcdXYZWorldReference aRepresentationReference = aLVW.getXYZWorldReference();

    ILcd3DEditablePoint aViewportCoord = aInitialViewportFrame.getEyePoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint aInitialTargetCoord = aInitialViewportFrame.getTargetPoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint aInitialUpVectorCoord = aInitialViewportFrame.getUpVector().cloneAs3DEditablePoint();

    computeCameraFrameReversed(aTarget, aSlantRange, aYaw, aPitch, aRoll, aRepresentationReference, aViewportCoord, aInitialTargetCoord, aInitialUpVectorCoord);

    aInitialViewportFrame.setFrame(aViewportCoord, aInitialTargetCoord, aInitialUpVectorCoord, aTransition);
  }

  public static void computeCameraFrameReversed(ILcdPoint aTarget, double aSlantRange, double aYaw, double aPitch, double aRoll, Object aRepresentationReference, ILcd3DEditablePoint aViewportCoord, ILcd3DEditablePoint aInitialTargetCoord, ILcd3DEditablePoint aInitialUpVectorCoord) {
    // Receives the target placed with the clamped pitch; here it ends the up-vector reference
    // direction, which starts at the eye.
    ILcd3DEditablePoint aCloneOfInitialTarget = aInitialTargetCoord.cloneAs3DEditablePoint();
    ILcd3DEditablePoint aTargetCoord = aInitialTargetCoord.cloneAs3DEditablePoint();
    GeodeticTransformation aGeodeticTransformation = null;

    if (aRepresentationReference instanceof ILcdGeocentricReference) {
      Ellipsoid aEllipsoid = ((ILcdGeocentricReference) aRepresentationReference).getGeodeticDatum().getEllipsoid();
      LonLatHeightPoint localRegular = new LonLatHeightPoint();
      aEllipsoid.toLonLatHeight(aTarget, localRegular);
      aGeodeticTransformation = new GeodeticTransformation(aEllipsoid, localRegular);
      aGeodeticTransformation.worldToLocal(aTarget, aTargetCoord);
    } else {
      aTargetCoord.move3D(aTarget);
    }

    // aTargetCoord holds where the eye goes: the mirrored placement keeps the eye at this point
    // and puts the target ahead of it.
    placeEyeAndTargetMirrored(aTargetCoord, aSlantRange, aYaw, aPitch, aViewportCoord, aInitialTargetCoord);

    if (aPitch < -85d)
      placeEyeAndTargetMirrored(aTargetCoord, aSlantRange, aYaw, -85d, aViewportCoord, aCloneOfInitialTarget);
    else if (aPitch > 85d)
      placeEyeAndTargetMirrored(aTargetCoord, aSlantRange, aYaw, 85d, aViewportCoord, aCloneOfInitialTarget);
    else
      aCloneOfInitialTarget.move3D(aInitialTargetCoord);

    if (aRepresentationReference instanceof ILcdGeocentricReference && aGeodeticTransformation != null) {
      // Transform all back to the world reference
      aGeodeticTransformation.localToWorld(aViewportCoord, aViewportCoord);
      aGeodeticTransformation.localToWorld(aInitialTargetCoord, aInitialTargetCoord);
      aGeodeticTransformation.localToWorld(aCloneOfInitialTarget, aCloneOfInitialTarget);
    }

    // The reference direction runs from the eye to the clamped target.
    computeUpVector(aRepresentationReference, aViewportCoord, aInitialTargetCoord, aViewportCoord, aCloneOfInitialTarget, aInitialUpVectorCoord);
    rotateAroundAxis(aViewportCoord, aInitialTargetCoord, aRoll, aInitialUpVectorCoord);
  }

  /**
   * Puts aTargetCoord at aToPoint and aViewportCoord aSlantRange behind it, all in the caller's
   * coordinates.
   */
  public static void placeEyeAndTarget(ILcdPoint aToPoint, double aSlantRange, double aYaw, double aPitch, ILcd3DEditablePoint aViewportCoord, ILcd3DEditablePoint aTargetCoord) {
    // Unit +Y is tilted about X by pitch, then turned about Z by -yaw: pitch 0 with yaw 90 gives
    // (1, 0, 0), and pitch 90 gives (0, 0, 1) for any yaw.
    Vector3d aEyeDistance = new Vector3d(0d, 1d, 0d);

    Matrix4d aPitchRot = new Matrix4d();
    aPitchRot.rotX(Math.toRadians(aPitch));

    Matrix4d aYawRot = new Matrix4d();
    aYawRot.rotZ(Math.toRadians(-aYaw));

    // Pitch must be applied before yaw, so that yaw turns the already tilted vector about Z.
    aPitchRot.transform(aEyeDistance);
    aYawRot.transform(aEyeDistance);

    aEyeDistance.scale(aSlantRange);

    aTargetCoord.move3D(aToPoint);
    // With pitch 0, yaw 0 and range 1000 the eye sits at the target minus (0, 1000, 0).
    aViewportCoord.move3D(aToPoint.getX() - aEyeDistance.x, aToPoint.getY() - aEyeDistance.y, aToPoint.getZ() - aEyeDistance.z);
  }

  /**
   * Mirror of placeEyeAndTarget: the eye stays at aFromPoint and the target is placed aSlantRange
   * ahead along the same direction vector.
   */
  public static void placeEyeAndTargetMirrored(ILcdPoint aFromPoint, double aSlantRange, double aYaw, double aPitch, ILcd3DEditablePoint aViewportCoord, ILcd3DEditablePoint aInitialTargetCoord) {
    Vector3d aEyeDistance = new Vector3d(0d, 1d, 0d);

    Matrix4d aPitchRot = new Matrix4d();
    aPitchRot.rotX(Math.toRadians(aPitch));

    Matrix4d aYawRot = new Matrix4d();
    aYawRot.rotZ(Math.toRadians(-aYaw));

    aPitchRot.transform(aEyeDistance);
    aYawRot.transform(aEyeDistance);

    aEyeDistance.scale(aSlantRange);

    aViewportCoord.move3D(aFromPoint);
    aInitialTargetCoord.move3D(aFromPoint.getX() + aEyeDistance.x, aFromPoint.getY() + aEyeDistance.y, aFromPoint.getZ() + aEyeDistance.z);
  }

  /**
   * Rotates the up vector by aAngle degrees about the eye-to-target axis; eye and target must
   * differ, since that axis is normalized.
   */
  private static void rotateAroundAxis(ILcdPoint aEyePoint, ILcdPoint aTargetPoint, double aAngle, ILcd3DEditablePoint aUpVectorCoord) {
    Vector3d aAxis = new Vector3d(aTargetPoint.getX() - aEyePoint.getX(), aTargetPoint.getY() - aEyePoint.getY(), aTargetPoint.getZ() - aEyePoint.getZ());
    aAxis.normalize();

    AxisAngle4d aRollRotation = new AxisAngle4d(aAxis, Math.toRadians(aAngle));
    Matrix4d aRollRot = new Matrix4d();
    aRollRot.set(aRollRotation);

    Vector3d aUpVector = new Vector3d(aUpVectorCoord.getX(), aUpVectorCoord.getY(), aUpVectorCoord.getZ());
    aRollRot.transform(aUpVector);
    // This is where the frame's up vector gets unit length; computeUpVector leaves its length
    // arbitrary.
    aUpVector.normalize();

    aUpVectorCoord.move3D(aUpVector.x, aUpVector.y, aUpVector.z);
  }

  /**
   * Computes the pitch angle of the direction from {@code aFrom} to {@code aTo}, relative to the horizontal plane at
   * {@code aFrom}. The angle is positive when {@code aTo} lies above that plane.
   * The result is expressed in degrees.
   */
  public static double getPitchAngle(ILcdXYZWorldReference aRepresentationReference, ILcdPoint aFrom, ILcdPoint aTo) {
    ILcdPoint aFrom3D;
    ILcdPoint aTo3D;

    // For geocentric references both points are mapped into a local frame anchored at aFrom before
    // differencing; otherwise raw coordinates are used.
    if (aRepresentationReference instanceof ILcdGeocentricReference) {
      Ellipsoid aEllipsoid = ((ILcdGeocentricReference) aRepresentationReference).getGeodeticDatum().getEllipsoid();
      LonLatHeightPoint localRegular = new LonLatHeightPoint();
      aEllipsoid.toLonLatHeight(aFrom, localRegular);
      GeodeticTransformation aGeodeticTransformation = new GeodeticTransformation(aEllipsoid, localRegular);

      aFrom3D = new TLcdXYZPoint();
      aTo3D = new TLcdXYZPoint();

      aGeodeticTransformation.worldToLocal(aFrom, (ILcd3DEditablePoint) aFrom3D);
      aGeodeticTransformation.worldToLocal(aTo, (ILcd3DEditablePoint) aTo3D);
    } else {
      aFrom3D = aFrom;
      aTo3D = aTo;
    }

    double aXDiff = aTo3D.getX() - aFrom3D.getX();
    double aYDiff = aTo3D.getY() - aFrom3D.getY();
    double aZDiff = aTo3D.getZ() - aFrom3D.getZ();

    // Example: dz = 100 with a horizontal distance of 100 gives atan2(100, 100) = 45°; the result
    // lies in [-90, 90].
    return Math.toDegrees(Math.atan2(aZDiff, Math.sqrt(aXDiff * aXDiff + aYDiff * aYDiff)));
  }

  /**
   * Computes the yaw angle between 2 points.
   * <ul>
   * <li>When aTo lies due north from aFrom, the angle is 0&deg;.</li>
   * <li>When aTo lies due south from aFrom, the angle is 180&deg;.</li>
   * </ul>
   * <p/>
   * The result is expressed in degrees.
   */
  public static double getHeadingAngle(ILcdXYZWorldReference aRepresentationReference, ILcdPoint aFrom, ILcdPoint aTo) {
    ILcdPoint aFrom3D;
    ILcdPoint aTo3D;

    if (aRepresentationReference instanceof ILcdGeocentricReference) {
      Ellipsoid aEllipsoid = ((ILcdGeocentricReference) aRepresentationReference).getGeodeticDatum().getEllipsoid();
      LonLatHeightPoint localRegular = new LonLatHeightPoint();
      aEllipsoid.toLonLatHeight(aFrom, localRegular);
      GeodeticTransformation aGeodeticTransformation = new GeodeticTransformation(aEllipsoid, localRegular);

      aFrom3D = new TLcdXYZPoint();
      aTo3D = new TLcdXYZPoint();

      aGeodeticTransformation.worldToLocal(aFrom, (ILcd3DEditablePoint) aFrom3D);
      aGeodeticTransformation.worldToLocal(aTo, (ILcd3DEditablePoint) aTo3D);
    } else {
      aFrom3D = aFrom;
      aTo3D = aTo;
    }

    double aXDiff = aTo3D.getX() - aFrom3D.getX();
    double aYDiff = aTo3D.getY() - aFrom3D.getY();

    // atan2(dx, dy) measures from +Y toward +X: dx = 1, dy = 0 gives 90°, and dx = 0, dy = -1
    // gives 180°; the result lies in [-180, 180] and Z is ignored.
    return Math.toDegrees(Math.atan2(aXDiff, aYDiff));
  }

  /**
   * Shared unit axes; the methods shown only read them as cross-product operands.
   */
  private static final Vector3d axisX = new Vector3d(1d, 0d, 0d);
  private static final Vector3d axisY = new Vector3d(0d, 1d, 0d);
  private static final Vector3d axisZ = new Vector3d(0d, 0d, 1d);

  /**
   * Geocentric references build the up vector from the radial direction at the start point; any
   * other value uses a fixed-axis frame.
   */
  private static void computeUpVector(Object aRepresentationReference, ILcdPoint aViewportCoord, ILcdPoint aTargetCoord, ILcdPoint aUpVectorStartCoord, ILcdPoint aUpVectorEndCoord, ILcd3DEditablePoint aResult) {
    if (aRepresentationReference instanceof ILcdGeocentricReference) {
      computeUpVectorGeodetic(aViewportCoord, aTargetCoord, aUpVectorStartCoord, aUpVectorEndCoord, aResult);
    } else {
      computeUpVectorCartesian(aViewportCoord, aTargetCoord, aUpVectorStartCoord, aUpVectorEndCoord, aResult);
    }
  }

  /**
   * Takes the Y axis of a frame built around the reference direction, then keeps only its part
   * perpendicular to the view direction; the result is not normalized.
   */
  private static void computeUpVectorCartesian(ILcdPoint aViewportCoord, ILcdPoint aTargetCoord, ILcdPoint aUpVectorStartCoord, ILcdPoint aUpVectorEndCoord, ILcd3DEditablePoint aUpVectorCoord) {
    Vector3d aN = new Vector3d();
    Vector3d aY = new Vector3d();
    Vector3d aX = new Vector3d();

    //Determine cartesian frame around the up vector direction
    aN.set(aUpVectorEndCoord.getX() - aUpVectorStartCoord.getX(), aUpVectorEndCoord.getY() - aUpVectorStartCoord.getY(), aUpVectorEndCoord.getZ() - aUpVectorStartCoord.getZ());
    aN.normalize();

    // When the reference direction lies within 1e-6 of the Z axis, crossing it with Z would give a
    // near-zero vector, so Y is used instead.
    if (Math.abs(aN.x) < 0.000001d && Math.abs(aN.y) < 0.000001d) {
      aX.cross(axisY, aN);
    } else {
      aX.cross(axisZ, aN);
    }
    // aY = N × (Z × N) is the component of the Z axis perpendicular to the reference direction,
    // the most upward direction in that plane.
    aY.cross(aN, aX);

    //View direction
    aN.set(aTargetCoord.getX() - aViewportCoord.getX(), aTargetCoord.getY() - aViewportCoord.getY(), aTargetCoord.getZ() - aViewportCoord.getZ());
    aN.normalize();
    // X = N × Y and then Y = X × N leave Y minus its view-direction component, so the up vector is
    // perpendicular to the line of sight.
    aX.cross(aN, aY);

    //determine up vector
    aY.cross(aX, aN);

    //Put it into the result
    aUpVectorCoord.move3D(aY.x, aY.y, aY.z);
  }

  /**
   * Like the Cartesian version, but the upward seed is the radial direction of
   * aUpVectorStartCoord, its world position seen from the geocentric origin, so world coordinates
   * are required.
   */
  private static void computeUpVectorGeodetic(ILcdPoint aViewportCoord, ILcdPoint aTargetCoord, ILcdPoint aUpVectorStartCoord, ILcdPoint aUpVectorEndCoord, ILcd3DEditablePoint aUpVectorCoord) {
    Vector3d aN = new Vector3d();
    Vector3d aY = new Vector3d();
    Vector3d aX = new Vector3d();

    //Direction between the up vector start and end points
    aN.set(aUpVectorEndCoord.getX() - aUpVectorStartCoord.getX(), aUpVectorEndCoord.getY() - aUpVectorStartCoord.getY(), aUpVectorEndCoord.getZ() - aUpVectorStartCoord.getZ());

    aN.normalize();

    //Radial direction at the start point
    aY.set(aUpVectorStartCoord.getX(), aUpVectorStartCoord.getY(), aUpVectorStartCoord.getZ());

    aY.normalize();

    // (N × R) × N is the component of the radial direction perpendicular to the reference
    // direction; it vanishes if the two are parallel, which the ±85° pitch clamp keeps off the
    // local vertical.
    aX.cross(aN, aY);
    aY.cross(aX, aN);

    //View direction
    aN.set(aTargetCoord.getX() - aViewportCoord.getX(), aTargetCoord.getY() - aViewportCoord.getY(), aTargetCoord.getZ() - aViewportCoord.getZ());

    aN.normalize();

    //Make the up vector perpendicular to the view direction
    aX.cross(aN, aY);
    // The second pass removes the view-direction component, as in the Cartesian version.
    aY.cross(aX, aN);

    //Put it back into the result
    aUpVectorCoord.move3D(aY.x, aY.y, aY.z);
  }

  /**
   * Sets the given perspective matrix based on the given camera parameters.
   */
  public static void setPerspectiveMatrix(final double aFieldOfVisionVert,
                                          final double aRatio,
                                          final double aNear,
                                          final double aFar,
                                          final Matrix4d aPerspective) {
    // Standard perspective projection: a 90° vertical field of view gives a tangent of 1, and with
    // ratio 2 row 0 then scales x by 0.5 while row 1 scales y by 1.
    double aTangent = Math.tan(Math.toRadians(aFieldOfVisionVert / 2));

    aPerspective.setRow(0, 1 / (aRatio * aTangent), 0, 0, 0);
    aPerspective.setRow(1, 0, 1 / aTangent, 0, 0);
    // After division by w, view depth -aNear maps to -1 and -aFar maps to +1; aNear and aFar must
    // differ.
    aPerspective.setRow(2, 0, 0, -(aFar + aNear) / (aFar - aNear), -(2 * aFar * aNear) / (aFar - aNear));
    // w receives -z, so points in front of the camera have negative view-space z.
    aPerspective.setRow(3, 0, 0, -1, 0);    // -z !!
  }

  /**
   * Sets the given frustum matrix for non-stereo or stereo rendering based on the given camera parameters.
   */
  public static void setStereoFrustumMatrix(double aFieldOfVisionVert, double aRatio, double aNear, double aFar, PaintStereo aStereoEnabled, double aEyeSep, double aFocalLength, Matrix4d aMatrix) {
    // NON_STEREO uses the symmetric projection; every other value builds an off-axis frustum for
    // one eye.
    if (aStereoEnabled == PaintStereo.NON_STEREO) {
      setPerspectiveMatrix(aFieldOfVisionVert, aRatio, aNear, aFar, aMatrix);
    } else {
      double aTop = aNear * Math.tan(Math.toRadians(aFieldOfVisionVert / 2));
      double aBottom = -aTop;

      //Parallel axes asymmetric frustum: left and right bounds are shifted by aNear * aEyeSep / aFocalLength
      double aLeft = aStereoEnabled == PaintStereo.STEREO_LEFT ? -aTop * aRatio + aNear * aEyeSep / aFocalLength : -aTop * aRatio - aNear * aEyeSep / aFocalLength;
      double aRight = aStereoEnabled == PaintStereo.STEREO_LEFT ? aTop * aRatio + aNear * aEyeSep / aFocalLength : aTop * aRatio - aNear * aEyeSep / aFocalLength;

      //Set frustum
      aMatrix.setRow(0, 2 * aNear / (aRight - aLeft), 0, (aRight + aLeft) / (aRight - aLeft), 0);
      aMatrix.setRow(1, 0, 2 * aNear / (aTop - aBottom), (aTop + aBottom) / (aTop - aBottom), 0);
      aMatrix.setRow(2, 0, 0, -(aFar + aNear) / (aFar - aNear), -2 * aFar * aNear / (aFar - aNear));
      aMatrix.setRow(3, 0, 0, -1, 0);    //-z !!
    }
  }

  /**
   * Sets the given lookat matrix based on the given camera parameters<br/><br/>
   * Note: this assumes/requires that the up direction is non-ZERO
   */
  public static void setLookAtMatrix(Vector3d aEye, Vector3d aAt, Vector3d aUp, Vector3d aTempVectorA, Vector3d aTempVectorB, Vector3d aTempVectorC, Matrix4d aMatrix) {
    // aTempVectorA becomes the unit backward axis; all three temp vectors are overwritten and
    // serve only as workspace.
    aTempVectorA.sub(aEye, aAt);
    aTempVectorA.normalize();     //Vector from the target to the eye

    // aUp must not be parallel to the line of sight, or the right vector is zero and cannot be
    // normalized.
    aTempVectorB.cross(aUp, aTempVectorA);
    aTempVectorB.normalize();    //'right' vector
    // The cross product of two orthogonal unit vectors is already unit length, so no normalization
    // is needed.
    aTempVectorC.cross(aTempVectorA, aTempVectorB);    //Real up vector

    // Rows hold the right, up and backward axes; each fourth column, the negated axis dotted with
    // the eye, moves the eye to the origin.
    aMatrix.setRow(0, aTempVectorB.x, aTempVectorB.y, aTempVectorB.z, -aTempVectorB.dot(aEye));
    aMatrix.setRow(1, aTempVectorC.x, aTempVectorC.y, aTempVectorC.z, -aTempVectorC.dot(aEye));
    aMatrix.setRow(2, aTempVectorA.x, aTempVectorA.y, aTempVectorA.z, -aTempVectorA.dot(aEye));
    aMatrix.setRow(3, 0, 0, 0, 1);
  }

}
