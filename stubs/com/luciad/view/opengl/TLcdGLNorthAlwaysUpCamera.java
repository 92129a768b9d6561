package com.luciad.view.opengl;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Stand-in for the old OpenGL 3D view module's north-up camera (not rebuilt: a renderer): a camera whose up
 * vector always points north, at its reference point on the globe in a geocentric world, along the y axis
 * otherwise.
 */
public class TLcdGLNorthAlwaysUpCamera extends TLcdGLCamera {

  private final boolean fGeocentric;

  public TLcdGLNorthAlwaysUpCamera(ILcdXYZWorldReference aWorldReference) {
    fGeocentric = aWorldReference instanceof ILcdGeocentricReference;
  }

  @Override
  public ILcdPoint getUpVector() {
    if (!fGeocentric) {
      return new TLcdXYZPoint(0, 1, 0);
    }
    ILcdPoint ref = getReferencePoint();
    double lon = Math.atan2(ref.getY(), ref.getX());
    double lat = Math.atan2(ref.getZ(), Math.hypot(ref.getX(), ref.getY()));
    return new TLcdXYZPoint(-Math.sin(lat) * Math.cos(lon), -Math.sin(lat) * Math.sin(lon), Math.cos(lat));
  }
}
