package com.luciad.view.opengl;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Stand-in for the old OpenGL 3D view module's geocentric fixed eye camera adapter (not rebuilt: a renderer):
 * reads and sets a camera in a geocentric world as its eye location (lon, lat, height on the reference's
 * ellipsoid) with the pitch and yaw (degrees, yaw clockwise from north) of its line of sight in the eye's
 * east-north-up frame; the camera is kept without roll. Changes are applied at once or, when collecting, on
 * {@link #applyCollectedChanges()}.
 */
public class TLcdGLGeocentricFixedEyeCameraAdapter {

  private final ILcdGeocentricReference fReference;
  private ILcdGLCamera fCamera;
  private boolean fCollectChanges;
  private ILcdPoint fLocation;
  private Double fPitch;
  private Double fYaw;

  public TLcdGLGeocentricFixedEyeCameraAdapter(ILcdGeocentricReference aReference) {
    fReference = aReference;
  }

  public TLcdGLGeocentricFixedEyeCameraAdapter(ILcdGeocentricReference aReference, ILcdGLCamera aCamera) {
    this(aReference);
    fCamera = aCamera;
  }

  public void setCamera(ILcdGLCamera aCamera) {
    fCamera = aCamera;
  }

  public void setCollectChanges(boolean aCollectChanges) {
    fCollectChanges = aCollectChanges;
  }

  public void applyCollectedChanges() {
    fCollectChanges = false;
    apply();
  }

  /**
   * @return the lon, lat and height of the camera's eye
   */
  public ILcdPoint getLocation() {
    TLcdLonLatHeightPoint location = new TLcdLonLatHeightPoint();
    ellipsoid().geoc2llhSFCT(fCamera.getEyePoint(), location);
    return location;
  }

  /**
   * @param aLonLatHeight the lon, lat and height of the eye
   */
  public void setLocation(ILcdPoint aLonLatHeight) {
    fLocation = new TLcdLonLatHeightPoint(aLonLatHeight.getX(), aLonLatHeight.getY(), aLonLatHeight.getZ());
    apply();
  }

  public double getPitch() {
    return orientation(getLocation())[0];
  }

  public double getYaw() {
    return orientation(getLocation())[1];
  }

  public void setPitch(double aPitch) {
    fPitch = aPitch;
    apply();
  }

  public void setYaw(double aYaw) {
    fYaw = aYaw;
    apply();
  }

  private ILcdEllipsoid ellipsoid() {
    return fReference.getGeodeticDatum().getEllipsoid();
  }

  private double[] orientation(ILcdPoint aLonLat) {
    double[][] frame = frame(aLonLat);
    return FixedEyeOrientation.read(fCamera, frame[0], frame[1], frame[2]);
  }

  /**
   * The east, north and up axes at a lon/lat location.
   */
  private static double[][] frame(ILcdPoint aLonLat) {
    double lon = Math.toRadians(aLonLat.getX());
    double lat = Math.toRadians(aLonLat.getY());
    return new double[][]{{-Math.sin(lon), Math.cos(lon), 0},
                          {-Math.sin(lat) * Math.cos(lon), -Math.sin(lat) * Math.sin(lon), Math.cos(lat)},
                          {Math.cos(lat) * Math.cos(lon), Math.cos(lat) * Math.sin(lon), Math.sin(lat)}};
  }

  /**
   * Applies the changes set so far; what was not set keeps the camera's current value.
   */
  private void apply() {
    if (fCollectChanges || fCamera == null) {
      return;
    }
    ILcdPoint current_location = getLocation();
    double[] current = orientation(current_location);
    ILcdPoint location = fLocation != null ? fLocation : current_location;
    TLcdXYZPoint eye = new TLcdXYZPoint();
    ellipsoid().llh2geocSFCT(location, eye);
    double[][] frame = frame(location);
    FixedEyeOrientation.apply(fCamera, eye.getX(), eye.getY(), eye.getZ(),
                              fPitch != null ? fPitch : current[0], fYaw != null ? fYaw : current[1], 0,
                              frame[0], frame[1], frame[2]);
    fLocation = null;
    fPitch = null;
    fYaw = null;
  }
}
