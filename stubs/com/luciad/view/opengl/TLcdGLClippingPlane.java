package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's clipping plane (not rebuilt: a renderer): the equation
 * ax + by + cz + d = 0 of a plane of its manager; disposing it takes it out of the manager's active planes.
 */
public class TLcdGLClippingPlane {

  private final TLcdGLClippingPlaneManager fManager;
  private final double[] fPlaneEquation = new double[4];

  TLcdGLClippingPlane(TLcdGLClippingPlaneManager aManager) {
    fManager = aManager;
  }

  public double[] getPlaneEquation() {
    return fPlaneEquation.clone();
  }

  public void setPlaneEquation(double aA, double aB, double aC, double aD) {
    fPlaneEquation[0] = aA;
    fPlaneEquation[1] = aB;
    fPlaneEquation[2] = aC;
    fPlaneEquation[3] = aD;
  }

  public void dispose() {
    fManager.remove(this);
  }
}
