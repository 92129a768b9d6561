package com.luciad.view.opengl.controller.composite;

import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's camera validator (not rebuilt: a renderer): keeps the
 * elevation provider below the camera and tells whether a camera's eye stays above the elevation there (always
 * when it has no provider or the provider knows no elevation), and lifts an eye that is not.
 */
public class TLcdGLCameraValidator {

  private ILcdElevationProvider fElevationProvider;

  public ILcdElevationProvider getElevationProvider() {
    return fElevationProvider;
  }

  public void setElevationProvider(ILcdElevationProvider aElevationProvider) {
    fElevationProvider = aElevationProvider;
  }

  public boolean isValid(ILcdGLView aView, ILcdGLCamera aCamera) {
    if (fElevationProvider == null) {
      return true;
    }
    double elevation = fElevationProvider.retrieveElevationAt(aCamera.getEyePoint());
    return Double.isNaN(elevation) || aCamera.getEyePoint().getZ() > elevation;
  }

  /**
   * Lifts the eye of the view's camera to just above the elevation under it when it is not valid.
   */
  public void setValidCameraPosition(ILcdGLView aView) {
    ILcdGLCamera camera = aView.getCamera();
    if (!isValid(aView, camera)) {
      ILcdPoint eye = camera.getEyePoint();
      camera.setEyePoint(eye.getX(), eye.getY(), fElevationProvider.retrieveElevationAt(eye) + 1);
    }
  }
}
