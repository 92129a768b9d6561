package com.luciad.view.opengl.action;

/**
 * Stand-in for the old OpenGL 3D view module's fixed direction view fit listener (not rebuilt: a
 * renderer): the direction (yaw and pitch in degrees) from which a view fit looks at what it fits.
 */
public class TLcdGLFixedDirectionViewFitActionListener {

  private double fYaw;
  private double fPitch = 45;

  public void setDirection(double aYaw, double aPitch) {
    fYaw = aYaw;
    fPitch = aPitch;
  }

  public double getYaw() {
    return fYaw;
  }

  public double getPitch() {
    return fPitch;
  }
}
