package com.luciad.view.opengl;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Stand-in for the old OpenGL 3D view module's geocentric fixed reference camera adapter (not rebuilt:
 * a renderer): places a camera at a distance from a lon/lat location on the reference's ellipsoid, looking at it
 * with a pitch and yaw (degrees, yaw clockwise from north) in the location's east-north-up frame. Changes are
 * applied at once or, when collecting, on {@link #applyCollectedChanges()}.
 */
public class TLcdGLGeocentricFixedReferenceCameraAdapter {

  private final ILcdGeocentricReference fReference;
  private ILcdGLCamera fCamera;
  private final TLcdXYZPoint fLocation = new TLcdXYZPoint();
  private double fPitch = -90;
  private double fYaw;
  private double fDistance = 1e7;
  private boolean fCollectChanges;

  public TLcdGLGeocentricFixedReferenceCameraAdapter(ILcdGeocentricReference aReference) {
    fReference = aReference;
  }

  public TLcdGLGeocentricFixedReferenceCameraAdapter(ILcdGeocentricReference aReference, ILcdGLCamera aCamera) {
    fReference = aReference;
    fCamera = aCamera;
  }

  public ILcdGLCamera getCamera() {
    return fCamera;
  }

  public void setCamera(ILcdGLCamera aCamera) {
    fCamera = aCamera;
  }

  public void setCollectChanges(boolean aCollectChanges) {
    fCollectChanges = aCollectChanges;
  }

  /**
   * The lon/lat point the camera looks at: its reference point on the ellipsoid (the last location set when there is
   * no camera).
   */
  public ILcdPoint getLocation() {
    if (fCamera == null) {
      return fLocation;
    }
    TLcdLonLatHeightPoint location = new TLcdLonLatHeightPoint();
    fReference.getGeodeticDatum().getEllipsoid().geoc2llhSFCT(fCamera.getReferencePoint(), location);
    return location;
  }

  public void setLocation(ILcdPoint aLonLatPoint) {
    fLocation.move3D(aLonLatPoint.getX(), aLonLatPoint.getY(), aLonLatPoint.getZ());
    update();
  }

  public void setPitch(double aPitch) {
    fPitch = aPitch;
    update();
  }

  public void setYaw(double aYaw) {
    fYaw = aYaw;
    update();
  }

  public void setDistance(double aDistance) {
    fDistance = aDistance;
    update();
  }

  public void applyCollectedChanges() {
    fCollectChanges = false;
    update();
  }

  private void update() {
    if (fCollectChanges || fCamera == null) {
      return;
    }
    ILcdEllipsoid ellipsoid = fReference.getGeodeticDatum().getEllipsoid();
    TLcdXYZPoint reference = new TLcdXYZPoint();
    ellipsoid.llh2geocSFCT(fLocation, reference);
    double lon = Math.toRadians(fLocation.getX());
    double lat = Math.toRadians(fLocation.getY());
    double[] east = {-Math.sin(lon), Math.cos(lon), 0};
    double[] north = {-Math.sin(lat) * Math.cos(lon), -Math.sin(lat) * Math.sin(lon), Math.cos(lat)};
    double[] up = {Math.cos(lat) * Math.cos(lon), Math.cos(lat) * Math.sin(lon), Math.sin(lat)};
    double pitch = Math.toRadians(fPitch);
    double yaw = Math.toRadians(fYaw);
    double[] localView = {Math.sin(yaw) * Math.cos(pitch), Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch)};
    double[] localUp = {-Math.sin(pitch) * Math.sin(yaw), -Math.sin(pitch) * Math.cos(yaw), Math.cos(pitch)};
    double[] view = new double[3];
    double[] cameraUp = new double[3];
    for (int i = 0; i < 3; i++) {
      view[i] = localView[0] * east[i] + localView[1] * north[i] + localView[2] * up[i];
      cameraUp[i] = localUp[0] * east[i] + localUp[1] * north[i] + localUp[2] * up[i];
    }
    fCamera.setCollectChanges(true);
    fCamera.setReferencePoint(reference);
    fCamera.setEyePoint(reference.getX() - view[0] * fDistance, reference.getY() - view[1] * fDistance,
                        reference.getZ() - view[2] * fDistance);
    fCamera.setUpVector(cameraUp[0], cameraUp[1], cameraUp[2]);
    fCamera.applyCollectedChanges();
  }
}
