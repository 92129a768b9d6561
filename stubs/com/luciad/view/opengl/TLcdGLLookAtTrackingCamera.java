package com.luciad.view.opengl;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Stand-in for the old OpenGL 3D view module's look-at tracking camera (not rebuilt: a renderer): the eye stays
 * where it is and the camera looks at the world point of the tracked object.
 */
public class TLcdGLLookAtTrackingCamera extends ALcdGLTrackingCamera {

  public TLcdGLLookAtTrackingCamera(ILcdXYZWorldReference aWorldReference) {
    super(aWorldReference);
  }

  @Override
  protected void track(ILcdPoint aWorldPoint) {
    setReferencePoint(aWorldPoint);
  }
}
