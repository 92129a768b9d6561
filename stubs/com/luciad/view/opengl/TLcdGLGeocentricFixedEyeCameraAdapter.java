package com.luciad.view.opengl;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;

/**
 * Stand-in for the old OpenGL 3D view module's geocentric fixed eye camera adapter (not rebuilt: a renderer): like
 * the fixed reference adapter, but the camera's eye is at the lon/lat/height location, looking with the pitch and
 * yaw of the location's east-north-up frame.
 */
public class TLcdGLGeocentricFixedEyeCameraAdapter extends TLcdGLGeocentricFixedReferenceCameraAdapter {

  public TLcdGLGeocentricFixedEyeCameraAdapter(ILcdGeocentricReference aReference) {
    super(aReference);
  }

  @Override
  void place(ILcdGLCamera aCamera, ILcdPoint aLocated, double[] aView, double aDistance) {
    aCamera.setEyePoint(aLocated);
    aCamera.setReferencePoint(aLocated.getX() + aView[0] * aDistance, aLocated.getY() + aView[1] * aDistance,
                              aLocated.getZ() + aView[2] * aDistance);
  }
}
