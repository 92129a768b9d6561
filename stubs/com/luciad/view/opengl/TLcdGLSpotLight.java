package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's spot light (not rebuilt: a renderer): a positional light
 * that keeps the direction of its cone, its cutoff angle (degrees) and exponent.
 */
public class TLcdGLSpotLight extends TLcdGLPositionalLight {

  private float[] fDirection = {0f, 0f, -1f};
  private float fSpotCutoff = 180;
  private float fSpotExponent;

  public TLcdGLSpotLight(LightType aLightType) {
    super(aLightType);
  }

  public float[] getDirection() {
    return fDirection.clone();
  }

  public void setDirection(float[] aDirection) {
    fDirection = aDirection.clone();
  }

  public float getSpotCutoff() {
    return fSpotCutoff;
  }

  public void setSpotCutoff(float aSpotCutoff) {
    fSpotCutoff = aSpotCutoff;
  }

  public float getSpotExponent() {
    return fSpotExponent;
  }

  public void setSpotExponent(float aSpotExponent) {
    fSpotExponent = aSpotExponent;
  }
}
