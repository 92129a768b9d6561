package com.luciad.internal.lucy.addons.g4j;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCamera;
import com.luciad.view.opengl.TLcdGLViewLocation;

import org.hiranabe.vecmath.Vector3d;

/**
 * This class contains code to calculate the view up-vector.
 */
public class UpVectorComputer {

  /**
   * Scratch vectors reused between calls, so an instance holds state across calls and is not
   * reentrant.
   */
  private Vector3d viewDirection = new Vector3d(); // the viewing direction
  private Vector3d sideVector = new Vector3d();   // the direction to the side of the camera
  private Vector3d tempVector = new Vector3d();

  private final static Vector3d zAxis = new Vector3d(0.0, 0.0, 1.0);

  private TLcdXYZPoint globePoint = new TLcdXYZPoint();

  /**
   * Calculates the up-vector for a cartesian world reference.
   * @param aCamera the camera
   */
  public void computeUpVector(ILcdGLCamera aCamera) {
    ILcdPoint eye = aCamera.getEyePoint();
    ILcdPoint ref = aCamera.getReferencePoint();
    viewDirection.set(ref.getX() - eye.getX(),
                      ref.getY() - eye.getY(),
                      ref.getZ() - eye.getZ());
    viewDirection.normalize();

    // Side = Z x dir, up = dir x side. Example: dir (1,0,0) gives side (0,1,0) and up (0,0,1).
    // When dir is parallel to Z, the side vector is zero, so the Y axis is used as up vector.
    sideVector.cross(zAxis, viewDirection);
    if (sideVector.lengthSquared() == 0.0) {
      tempVector.set(0.0, 1.0, 0.0);
    } else {
      tempVector.cross(viewDirection, sideVector);
    }

    aCamera.setUpVector(tempVector.x, tempVector.y, tempVector.z);
  }

  /**
   * Calculates the up-vector for a geocentric world reference.
   * @param aCamera the camera
   */
  public void computeUpVectorGeocentric(ILcdGLCamera aCamera) {
    ILcdPoint eye = aCamera.getEyePoint();
    ILcdPoint ref = aCamera.getReferencePoint();
    viewDirection.set(ref.getX() - eye.getX(),
                      ref.getY() - eye.getY(),
                      ref.getZ() - eye.getZ());
    viewDirection.normalize();

    // The eye position normalized gives the local outward radial direction at the eye.
    tempVector.set(eye.getX(), eye.getY(), eye.getZ());
    tempVector.normalize();

    // Two cross products leave the part of the radial direction that is perpendicular to the view
    // direction, so the camera stays level with the globe.
    sideVector.cross(viewDirection, tempVector);
    tempVector.cross(sideVector, viewDirection);

    aCamera.setUpVector(tempVector.x, tempVector.y, tempVector.z);
  }

  /**
   * Puts the camera reference point on the globe.
   * @param aCamera the camera
   * @param aWorldReference the world reference
   */
  public void putReferencePointOnGlobe(ILcdGLCamera aCamera,
                                       ILcdXYZWorldReference aWorldReference) {
    // Precondition: the world reference must be geocentric, or the cast throws ClassCastException.
    ILcdGeocentricReference geoc = (ILcdGeocentricReference) aWorldReference;
    ILcdEllipsoid ellipsoid = geoc.getGeodeticDatum().getEllipsoid();
    // calculate the intersection of the eye-reference point ray with the globe
    TLcdGLViewLocation.rayEllipsoidIntersection(aCamera.getEyePoint(), aCamera.getReferencePoint(),
                                                ellipsoid, globePoint);
    aCamera.setReferencePoint(globePoint);

    // Moving the reference point changes the view direction, so the up vector must be recomputed
    // afterwards.
    computeUpVectorGeocentric(aCamera);
  }

  /**
   * Shared by every call in the process; each call overwrites it completely before it is applied.
   */
  private static final TLcdGLCamera tempCamera = new TLcdGLCamera();

  /**
   * Calls view.getCamera() to obtain an input camera. It then fills a shared camera instance
   * whose eye and reference point are obtained from the input camera's eye and refPoint,
   * but shifted so that they are relative to aOrigin (so for example an eye
   * point that was at x = aOrigin.x + 1000 will now be at x = 1000). That camera is
   * applied to the GL drawable that is obtained through view.getGLDrawable().
   * @param aView the input view providing the initial camera
   * @param aOrigin the origin used to relocate the eye and ref points
   */
  public static void applyCameraRelativeToOrigin(ILcdGLView aView, ILcdPoint aOrigin) {
    ILcdGLCamera srcCamera = aView.getCamera();

    ILcdPoint eye = srcCamera.getEyePoint();
    ILcdPoint ref = srcCamera.getReferencePoint();
    // Example: with an origin at x = 5000, an eye at x = 6000 becomes x = 1000.
    tempCamera.setEyePoint(eye.getX() - aOrigin.getX(), eye.getY() - aOrigin.getY(), eye.getZ() - aOrigin.getZ());
    tempCamera.setReferencePoint(ref.getX() - aOrigin.getX(), ref.getY() - aOrigin.getY(), ref.getZ() - aOrigin.getZ());

    tempCamera.setUpVector(srcCamera.getUpVector());
    tempCamera.setNear(srcCamera.getNear());
    tempCamera.setFar(srcCamera.getFar());
    tempCamera.setFov(srcCamera.getFov());

    tempCamera.setWidth(aView.getWidth());
    tempCamera.setHeight(aView.getHeight());

    // Selection state and pick location are copied only from TLcdGLCamera; otherwise tempCamera
    // keeps the values from its previous use.
    if (srcCamera instanceof TLcdGLCamera) {
      TLcdGLCamera tcam = (TLcdGLCamera) srcCamera;
      tempCamera.setSelecting(tcam.isSelecting());
      tempCamera.setPickLocation(tcam.getPickLocationX(), tcam.getPickLocationY());
    }

    tempCamera.applyCamera(aView.getGLDrawable());
  }
}
