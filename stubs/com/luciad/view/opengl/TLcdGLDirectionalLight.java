package com.luciad.view.opengl;

import java.awt.Color;

/**
 * Stand-in for the old OpenGL 3D view module's directional light (not rebuilt: a renderer): keeps its
 * direction, colors and whether it is on.
 */
public class TLcdGLDirectionalLight {

  private float[] fDirection = {0f, 0f, -1f};
  private Color fAmbientColor = Color.black;
  private Color fDiffuseColor = Color.white;
  private boolean fEnabled;

  public float[] getDirection() {
    return fDirection.clone();
  }

  public void setDirection(float[] aDirection) {
    fDirection = aDirection.clone();
  }

  public Color getAmbientColor() {
    return fAmbientColor;
  }

  public void setAmbientColor(Color aAmbientColor) {
    fAmbientColor = aAmbientColor;
  }

  public Color getDiffuseColor() {
    return fDiffuseColor;
  }

  public void setDiffuseColor(Color aDiffuseColor) {
    fDiffuseColor = aDiffuseColor;
  }

  public boolean isEnabled() {
    return fEnabled;
  }

  public void setEnabled(boolean aEnabled) {
    fEnabled = aEnabled;
  }
}
