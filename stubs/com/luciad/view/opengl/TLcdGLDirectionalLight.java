package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's directional light (not rebuilt: a renderer): a light that
 * keeps the direction its rays come from.
 */
public class TLcdGLDirectionalLight extends ALcdGLLight {

  private float[] fDirection = {0f, 0f, -1f};

  public TLcdGLDirectionalLight(LightType aLightType) {
    super(aLightType);
  }

  public float[] getDirection() {
    return fDirection.clone();
  }

  public void setDirection(float[] aDirection) {
    fDirection = aDirection.clone();
  }
}
