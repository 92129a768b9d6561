/*
 * Computes 3D camera poses from yaw, pitch, roll and distance, either orbiting a target point
 * (look-at) or standing on an eye point (look-from). It also turns an eye/reference pair back into
 * yaw and pitch, and builds perspective, stereo and model-view matrices. For geocentric world
 * references the orbit math runs in a topocentric frame centred on the given point, and the
 * results are converted back to geocentric coordinates; other references use world XYZ directly.
 * The pose methods write eye, reference and up into caller-supplied points. The ViewLookAtState
 * overloads copy the current pose, compute a new one and hand it back through setCameraPose.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdTopocentricCoordSysTransformation;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class TLinViewXYZWorldTransformation3DSupport {

  private TLinViewXYZWorldTransformation3DSupport() {
  }

  /**
   * Works on clones of the state's eye, reference and up, so the state changes only through
   * setCameraPose, which also receives the event collector.
   */
  public static void lookAt(ViewLookAtState aW2V, ILspView aView, ILcdPoint aLookAt, double aDistance, double aYaw, double aPitch, double aRoll, EventCollector aEventCollector) {
    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    ILcd3DEditablePoint eye = aW2V.getEyePoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint ref = aW2V.getReferencePoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint up = aW2V.getUpVector().cloneAs3DEditablePoint();

    TLinViewXYZWorldTransformation3DSupport.lookAt(aLookAt, aDistance, aYaw, aPitch, aRoll, worldReference, eye, ref, up);
    aW2V.setCameraPose(eye, ref, up, aEventCollector);
  }

  /**
   * Puts the reference point on aLookAt and the eye aDistance away from it, against the line of
   * sight given by yaw and pitch in degrees. It then derives an up vector and rotates it by aRoll
   * degrees about the view axis. aDistance should be nonzero, because the up and roll steps
   * normalize the eye-to-reference vector.
   */
  public static void lookAt(ILcdPoint aLookAt, double aDistance, double aYaw, double aPitch, double aRoll, Object aWorldReference, ILcd3DEditablePoint aEyeSFCT, ILcd3DEditablePoint aRefSFCT, ILcd3DEditablePoint aUpSFCT) {

    // Scratch points: eye2 later holds the eye for the clamped pitch, and lookAt receives the
    // target in the working frame.
    ILcd3DEditablePoint eye2 = aEyeSFCT.cloneAs3DEditablePoint();
    ILcd3DEditablePoint lookAt = aRefSFCT.cloneAs3DEditablePoint();

    TLcdTopocentricCoordSysTransformation topo = null;

    // In geocentric worlds the target is moved into a topocentric frame at its own position, where
    // Z is the local up, so yaw and pitch become rotations about fixed axes.
    if (aWorldReference instanceof ILcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aWorldReference).getGeodeticDatum().getEllipsoid();
      TLcdLonLatHeightPoint origin = new TLcdLonLatHeightPoint();
      ellipsoid.geoc2llhSFCT(aLookAt, origin);
      topo = new TLcdTopocentricCoordSysTransformation(ellipsoid, origin);
      topo.geoc2topocSFCT(aLookAt, lookAt);
    } else {
      lookAt.move3D(aLookAt);
    }
    lookAtCartesianSFCT(lookAt, aDistance, aYaw, aPitch, aEyeSFCT, aRefSFCT);

    // The up vector is derived from an eye position whose pitch is clamped to [-85, 85] degrees
    if (aPitch < -85) {
      // At pitch ±90 the line of sight is vertical and carries no heading, so an up vector built
      // from it could not follow the yaw. aRefSFCT is rewritten with the same target, so it does
      // not change.
      lookAtCartesianSFCT(lookAt, aDistance, aYaw, -85, eye2, aRefSFCT);
    } else if (aPitch > 85) {
      lookAtCartesianSFCT(lookAt, aDistance, aYaw, 85, eye2, aRefSFCT);
    } else {
      eye2.move3D(aEyeSFCT);
    }

    // All three points go back to geocentric coordinates before the up vector is built, so up
    // comes out in world coordinates.
    if (aWorldReference instanceof ILcdGeocentricReference && topo != null) {
      topo.topoc2geocSFCT(aEyeSFCT, aEyeSFCT);
      topo.topoc2geocSFCT(aRefSFCT, aRefSFCT);
      topo.topoc2geocSFCT(eye2, eye2);
    }

    // aRefSFCT is passed twice because the clamped pair shares the real reference point and
    // differs only in the eye.
    updateUpVector(aWorldReference, aEyeSFCT, aRefSFCT, eye2, aRefSFCT, aUpSFCT);
    // Roll is applied last, about the final view direction; applyRoll also normalizes the up
    // vector, which the up computation leaves unscaled.
    applyRoll(aEyeSFCT, aRefSFCT, aRoll, aUpSFCT);
  }

  public static void lookFrom(ViewLookAtState aW2V, ILspView aView, ILcdPoint aLookFrom, double aDistance, double aYaw, double aPitch, double aRoll, EventCollector aEventCollector) {
    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    ILcd3DEditablePoint eye = aW2V.getEyePoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint ref = aW2V.getReferencePoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint up = aW2V.getUpVector().cloneAs3DEditablePoint();


    lookFrom(aLookFrom, aDistance, aYaw, aPitch, aRoll, worldReference, eye, ref, up);

    aW2V.setCameraPose(eye, ref, up, aEventCollector);
  }

  /**
   * Keeps the eye on aLookFrom and puts the reference point aDistance along the yaw/pitch line of
   * sight, then derives up and applies roll as lookAt does; here the topocentric frame is centred
   * on the eye.
   */
  public static void lookFrom(ILcdPoint aLookFrom, double aDistance, double aYaw, double aPitch, double aRoll, Object aWorldReference, ILcd3DEditablePoint aEyeSFCT, ILcd3DEditablePoint aRefSFCT, ILcd3DEditablePoint aUpSFCT) {
    ILcd3DEditablePoint ref2 = aRefSFCT.cloneAs3DEditablePoint();
    ILcd3DEditablePoint lookFrom = aRefSFCT.cloneAs3DEditablePoint();

    TLcdTopocentricCoordSysTransformation topo = null;

    if (aWorldReference instanceof ILcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aWorldReference).getGeodeticDatum().getEllipsoid();
      TLcdLonLatHeightPoint origin = new TLcdLonLatHeightPoint();
      ellipsoid.geoc2llhSFCT(aLookFrom, origin);
      topo = new TLcdTopocentricCoordSysTransformation(ellipsoid, origin);
      topo.geoc2topocSFCT(aLookFrom, lookFrom);
    } else {
      lookFrom.move3D(aLookFrom);
    }


    lookFromCartesianSFCT(lookFrom, aDistance, aYaw, aPitch, aEyeSFCT, aRefSFCT);

    // The eye is fixed here, so clamping the pitch moves a second reference point, ref2, instead;
    // aEyeSFCT is rewritten with the same position.
    if (aPitch < -85) {
      lookFromCartesianSFCT(lookFrom, aDistance, aYaw, -85, aEyeSFCT, ref2);
    } else if (aPitch > 85) {
      lookFromCartesianSFCT(lookFrom, aDistance, aYaw, 85, aEyeSFCT, ref2);
    } else {
      ref2.move3D(aRefSFCT);
    }

    if (aWorldReference instanceof ILcdGeocentricReference && topo != null) {
      topo.topoc2geocSFCT(aEyeSFCT, aEyeSFCT);
      topo.topoc2geocSFCT(aRefSFCT, aRefSFCT);
      topo.topoc2geocSFCT(ref2, ref2);
    }


    // The not-down pair is the real eye with the clamped-pitch reference ref2.
    updateUpVector(aWorldReference, aEyeSFCT, aRefSFCT, aEyeSFCT, ref2, aUpSFCT);
    applyRoll(aEyeSFCT, aRefSFCT, aRoll, aUpSFCT);
  }


  /**
   * The line of sight starts along +Y, is tilted by pitch about X and then turned by -yaw about Z,
   * giving (cos p sin y, cos p cos y, sin p). Example: yaw 90, pitch -45 and distance 100 give los
   * (70.7, 0, -70.7). The eye then sits at target + (-70.7, 0, 70.7), on the -X side and above,
   * looking down at 45 degrees.
   */
  public static void lookAtCartesianSFCT(ILcdPoint aLookAt, double aDistance, double aYaw, double aPitch, ILcd3DEditablePoint aEyePointSFCT, ILcd3DEditablePoint aRefPointSFCT) {
    Vector3d los = new Vector3d(0, 1, 0);

    org.hiranabe.vecmath.Matrix4d pitch = new org.hiranabe.vecmath.Matrix4d();
    pitch.rotX(Math.toRadians(aPitch));

    org.hiranabe.vecmath.Matrix4d yaw = new org.hiranabe.vecmath.Matrix4d();
    yaw.rotZ(Math.toRadians(-aYaw));

    // Pitch goes before yaw: tilting within the Y-Z plane first and then turning that plane keeps
    // yaw a pure heading, while the reverse order would tilt about the wrong axis once yaw is
    // nonzero.
    pitch.transform(los);
    yaw.transform(los);

    los.scale(aDistance);

    aRefPointSFCT.move3D(aLookAt);
    aEyePointSFCT.move3D(aLookAt.getX() - los.x, aLookAt.getY() - los.y, aLookAt.getZ() - los.z);
  }

  /**
   * Same line of sight as lookAtCartesianSFCT, but the eye stays on aLookFrom and the reference
   * point lands at aLookFrom + los.
   */
  public static void lookFromCartesianSFCT(ILcdPoint aLookFrom, double aDistance, double aYaw, double aPitch, ILcd3DEditablePoint aEyePointSFCT, ILcd3DEditablePoint aRefPointSFCT) {
    Vector3d los = new Vector3d(0, 1, 0);

    org.hiranabe.vecmath.Matrix4d pitch = new org.hiranabe.vecmath.Matrix4d();
    pitch.rotX(Math.toRadians(aPitch));

    org.hiranabe.vecmath.Matrix4d yaw = new org.hiranabe.vecmath.Matrix4d();
    yaw.rotZ(Math.toRadians(-aYaw));

    pitch.transform(los);
    yaw.transform(los);

    los.scale(aDistance);

    aEyePointSFCT.move3D(aLookFrom);
    aRefPointSFCT.move3D(aLookFrom.getX() + los.x, aLookFrom.getY() + los.y, aLookFrom.getZ() + los.z);
  }

  /**
   * Rotates up by aRoll degrees about the unit eye-to-reference axis, following the right-hand
   * rule around the viewing direction; because the result is normalized, up is unit length even
   * for roll 0.
   */
  private static void applyRoll(ILcdPoint eye, ILcdPoint ref, double aRoll, ILcd3DEditablePoint up) {
    Vector3d axis = new Vector3d(ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ());
    axis.normalize();

    AxisAngle4d rotation = new AxisAngle4d(axis, Math.toRadians(aRoll));

    org.hiranabe.vecmath.Matrix4d rot_matrix = new org.hiranabe.vecmath.Matrix4d();
    rot_matrix.set(rotation);

    Vector3d v_up = new Vector3d(up.getX(), up.getY(), up.getZ());

    rot_matrix.transform(v_up);
    v_up.normalize();
    up.move3D(v_up.x, v_up.y, v_up.z);
  }

  /**
   * Returns the elevation in degrees, in [-90, 90], of the eye-to-reference direction, as atan2 of
   * its Z over its horizontal length. In geocentric worlds both points are first put in a
   * topocentric frame at the eye. Example: difference (3, 4, 5) gives atan2(5, 5) = 45.
   */
  public static double getPitch(ILcdXYZWorldReference aWorldReference, ILcdPoint aEyePoint, ILcdPoint aReferencePoint) {
    ILcdPoint eye_grid;
    ILcdPoint ref_grid;

    if (aWorldReference instanceof ILcdGeocentricReference) {
      ILcdEllipsoid e = ((ILcdGeocentricReference) aWorldReference).getGeodeticDatum().getEllipsoid();

      TLcdLonLatHeightPoint eye_llh = new TLcdLonLatHeightPoint();
      e.geoc2llhSFCT(aEyePoint, eye_llh);
      TLcdTopocentricCoordSysTransformation topo = new TLcdTopocentricCoordSysTransformation(e, eye_llh);

      eye_grid = new TLcdXYZPoint();
      ref_grid = new TLcdXYZPoint();

      topo.geoc2topocSFCT(aEyePoint, (ILcd3DEditablePoint) eye_grid);
      topo.geoc2topocSFCT(aReferencePoint, (ILcd3DEditablePoint) ref_grid);
    } else {
      eye_grid = aEyePoint;
      ref_grid = aReferencePoint;
    }

    double x = ref_grid.getX() - eye_grid.getX();
    double y = ref_grid.getY() - eye_grid.getY();
    double z = ref_grid.getZ() - eye_grid.getZ();

    double pitch_rad = Math.atan2(z, Math.sqrt(x * x + y * y));

    return Math.toDegrees(pitch_rad);
  }

  /**
   * Returns the heading in degrees, in (-180, 180], measured from +Y toward +X, matching the yaw
   * rotation in lookAtCartesianSFCT. Example: difference (1, 1) gives 45 and (-1, 0) gives -90. A
   * vertical view gives atan2(0, 0) = 0.
   */
  public static double getYaw(ILcdXYZWorldReference aWorldReference, ILcdPoint aEyePoint, ILcdPoint aReferencePoint) {
    ILcdPoint eye_grid;
    ILcdPoint ref_grid;

    if (aWorldReference instanceof ILcdGeocentricReference) {
      ILcdEllipsoid e = ((ILcdGeocentricReference) aWorldReference).getGeodeticDatum().getEllipsoid();
      TLcdLonLatHeightPoint eye_llh = new TLcdLonLatHeightPoint();
      e.geoc2llhSFCT(aEyePoint, eye_llh);
      TLcdTopocentricCoordSysTransformation topo = new TLcdTopocentricCoordSysTransformation(e, eye_llh);

      eye_grid = new TLcdXYZPoint();
      ref_grid = new TLcdXYZPoint();

      topo.geoc2topocSFCT(aEyePoint, (ILcd3DEditablePoint) eye_grid);
      topo.geoc2topocSFCT(aReferencePoint, (ILcd3DEditablePoint) ref_grid);
    } else {
      eye_grid = aEyePoint;
      ref_grid = aReferencePoint;
    }

    double x = ref_grid.getX() - eye_grid.getX();
    double y = ref_grid.getY() - eye_grid.getY();

    return Math.toDegrees(Math.atan2(x, y));
  }

  private static final Vector3d unitX = new Vector3d(1, 0, 0);
  /**
   * Read-only operands for cross products; cross writes only into its receiver.
   */
  private static final Vector3d unitY = new Vector3d(0, 1, 0);
  private static final Vector3d unitZ = new Vector3d(0, 0, 1);

  /**
   * aEye and aRef give the real view direction; aNotDownEye and aNotDownRef give a direction from
   * which a horizontal right axis can still be formed.
   */
  private static void updateUpVector(Object aWorldReference, ILcdPoint aEye, ILcdPoint aRef, ILcdPoint aNotDownEye, ILcdPoint aNotDownRef, ILcd3DEditablePoint aUpVectorSFCT) {
    if (aWorldReference instanceof ILcdGeocentricReference) {
      computeUpVectorGeocentric(aEye, aRef, aNotDownEye, aNotDownRef, aUpVectorSFCT);
    } else {
      computeUpVectorPlanar(aEye, aRef, aNotDownEye, aNotDownRef, aUpVectorSFCT);
    }
  }

  private static void computeUpVectorPlanar(ILcdPoint aEye, ILcdPoint aRef,
                                            ILcdPoint aNotDownEye, ILcdPoint aNotDownRef,
                                            ILcd3DEditablePoint aUpVectorSFCT) {
    Vector3d viewVector = new Vector3d();
    Vector3d upVector = new Vector3d();
    Vector3d rightVector = new Vector3d();

    viewVector.set(aNotDownRef.getX() - aNotDownEye.getX(), aNotDownRef.getY() - aNotDownEye.getY(), aNotDownRef.getZ() - aNotDownEye.getZ());
    viewVector.normalize();

    // For a near-vertical view, unitZ × view is almost zero, so unitY serves as the reference axis
    // instead.
    if (Math.abs(viewVector.x) < 1e-6 && Math.abs(viewVector.y) < 1e-6) {
      rightVector.cross(unitY, viewVector);
    } else rightVector.cross(unitZ, viewVector);

    // This first up is perpendicular to the not-down view, and its length is cos of that view's
    // pitch in the unitZ case, since right is not normalized.
    upVector.cross(viewVector, rightVector);

    // Up is then re-orthogonalized against the real view (right = view × up, up = right × view),
    // which keeps the heading-based up even when the real view points straight down.
    viewVector.set(aRef.getX() - aEye.getX(), aRef.getY() - aEye.getY(), aRef.getZ() - aEye.getZ());
    viewVector.normalize();

    rightVector.cross(viewVector, upVector);
    upVector.cross(rightVector, viewVector);

    // Left unnormalized here; applyRoll normalizes it.
    aUpVectorSFCT.move3D(upVector.x, upVector.y, upVector.z);
  }

  /**
   * The initial up is the direction from the geocentric origin to the not-down eye. It is then
   * made perpendicular to the not-down view and to the real view in turn, as in the planar case.
   */
  private static void computeUpVectorGeocentric(ILcdPoint aEye, ILcdPoint aRef, ILcdPoint aNotDownEye, ILcdPoint aNotDownRef, ILcd3DEditablePoint aUpVectorSFCT) {
    Vector3d viewVector = new Vector3d();
    Vector3d upVector = new Vector3d();
    Vector3d rightVector = new Vector3d();

    viewVector.set(aNotDownRef.getX() - aNotDownEye.getX(), aNotDownRef.getY() - aNotDownEye.getY(), aNotDownRef.getZ() - aNotDownEye.getZ());
    viewVector.normalize();

    upVector.set(aNotDownEye.getX(), aNotDownEye.getY(), aNotDownEye.getZ());
    upVector.normalize();

    rightVector.cross(viewVector, upVector);
    upVector.cross(rightVector, viewVector);

    viewVector.set(aRef.getX() - aEye.getX(), aRef.getY() - aEye.getY(), aRef.getZ() - aEye.getZ());
    viewVector.normalize();
    rightVector.cross(viewVector, upVector);
    upVector.cross(rightVector, viewVector);

    aUpVectorSFCT.move3D(upVector.x, upVector.y, upVector.z);
  }

  /**
   * Fills an OpenGL-style symmetric perspective matrix: aFieldOfView is the vertical angle in
   * degrees, and aAspectRatio is width over height. View-space z = -near and z = -far map to
   * depths -1 and 1. Example: fov 90 and aspect 2 give tan 45 = 1, so the X scale is 0.5 and the Y
   * scale 1. aFar must differ from aNear.
   */
  public static void computeProjectionMatrix(double aFieldOfView, double aAspectRatio, double aNear, double aFar, Matrix4d aMatrixSFCT) {
    double tanFov = Math.tan(Math.toRadians(aFieldOfView / 2.0));
    aMatrixSFCT.setRow(0, 1.0f / (aAspectRatio * tanFov), 0.0f, 0.0f, 0.0f);
    aMatrixSFCT.setRow(1, 0.0f, 1.0f / (tanFov), 0.0f, 0.0f);
    aMatrixSFCT.setRow(2, 0.0f, 0.0f, -(aFar + aNear) / (aFar - aNear), -(2.0f * aFar * aNear) / (aFar - aNear));
    aMatrixSFCT.setRow(3, 0.0f, 0.0f, -1.0f, 0.0f);
  }

  /**
   * Stereo phases get an off-axis frustum whose near-plane window is shifted sideways by aNear *
   * aEyeOffset / aFocalLength, the eye offset scaled from the focal distance to the near plane.
   * STEREO_LEFT shifts right and any other stereo phase shifts left. Example: near 1, fov 90,
   * aspect 1, offset 0.03 and focal 3 give a shift of 0.01, so the left window is [-0.99, 1.01].
   */
  public static void computeAsymmetricProjectionMatrix(double aFieldOfView, double aAspectRatio, double aNear, double aFar, TLspPaintPhase.PaintStereo aStereoPhase, double aEyeOffset, double aFocalLength, Matrix4d aMatrixSFCT) {
    if (aStereoPhase == TLspPaintPhase.PaintStereo.NON_STEREO) {
      computeProjectionMatrix(aFieldOfView, aAspectRatio, aNear, aFar, aMatrixSFCT);
    } else {
      double halfHeightProjectionPlane, left, right, top, bottom;
      halfHeightProjectionPlane = aNear * Math.tan(Math.toRadians(aFieldOfView / 2.0f));

      top = halfHeightProjectionPlane;
      bottom = -1 * halfHeightProjectionPlane;

      if (aStereoPhase == TLspPaintPhase.PaintStereo.STEREO_LEFT) {
        left = -aAspectRatio * halfHeightProjectionPlane + (aNear * aEyeOffset / aFocalLength);
        right = aAspectRatio * halfHeightProjectionPlane + (aNear * aEyeOffset / aFocalLength);
      } else {
        left = -aAspectRatio * halfHeightProjectionPlane - (aNear * aEyeOffset / aFocalLength);
        right = aAspectRatio * halfHeightProjectionPlane - (aNear * aEyeOffset / aFocalLength);
      }

      // Since top equals -bottom, only row 0 carries the asymmetry, through (right + left) /
      // (right - left); that is 0.02 / 2 = 0.01 in the example above.
      aMatrixSFCT.setRow(0, 2 * aNear / (right - left), 0.0f, (right + left) / (right - left), 0.0f);
      aMatrixSFCT.setRow(1, 0.0f, 2 * aNear / (top - bottom), (top + bottom) / (top - bottom), 0.0f);
      aMatrixSFCT.setRow(2, 0.0f, 0.0f, -(aFar + aNear) / (aFar - aNear), -2.0f * aFar * aNear / (aFar - aNear));
      aMatrixSFCT.setRow(3, 0.0f, 0.0f, -1.0f, 0.0f);
    }
  }

  /**
   * Builds a gluLookAt-style view matrix: Z points from reference to eye so the camera looks down
   * -Z, and X = up × Z and Y = Z × X complete a right-handed orthonormal basis. The last column
   * moves the eye to the origin. aZ, aX and aY are overwritten with that basis. aUpVector must not
   * be parallel to the view direction.
   */
  public static void computeModelViewMatrix(Vector3d aEyePoint, Vector3d aReferencePoint, Vector3d aUpVector,
                                            Vector3d aZ, Vector3d aX, Vector3d aY,
                                            Matrix4d aMatrixSFCT) {
    aZ.sub(aEyePoint, aReferencePoint);
    aZ.normalize();
    aX.cross(aUpVector, aZ);
    aX.normalize();
    // Y needs no normalize because Z and X are already unit length and perpendicular.
    aY.cross(aZ, aX);

    aMatrixSFCT.setRow(0, aX.x, aX.y, aX.z, -aX.dot(aEyePoint));
    aMatrixSFCT.setRow(1, aY.x, aY.y, aY.z, -aY.dot(aEyePoint));
    aMatrixSFCT.setRow(2, aZ.x, aZ.y, aZ.z, -aZ.dot(aEyePoint));
    aMatrixSFCT.setRow(3, 0.0f, 0.0f, 0.0f, 1.0f);

  }
}
