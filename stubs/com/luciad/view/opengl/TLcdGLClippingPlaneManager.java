package com.luciad.view.opengl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's clipping plane manager of a view (not rebuilt: a renderer):
 * makes and keeps the view's active clipping planes; clipping does nothing.
 */
public class TLcdGLClippingPlaneManager {

  private final List<TLcdGLClippingPlane> fActivePlanes = new ArrayList<>();

  /**
   * A new active clipping plane (its equation 0x + 0y + 0z + 0 = 0 until it is set).
   */
  public TLcdGLClippingPlane createClippingPlane() {
    TLcdGLClippingPlane plane = new TLcdGLClippingPlane(this);
    fActivePlanes.add(plane);
    return plane;
  }

  public int getActiveClippingPlaneCount() {
    return fActivePlanes.size();
  }

  public TLcdGLClippingPlane getActiveClippingPlane(int aIndex) {
    return fActivePlanes.get(aIndex);
  }

  void remove(TLcdGLClippingPlane aPlane) {
    fActivePlanes.remove(aPlane);
  }
}
