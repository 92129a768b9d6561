package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's positional light (not rebuilt: a renderer): a light that
 * keeps its position (x, y, z, w).
 */
public class TLcdGLPositionalLight extends ALcdGLLight {

  private float[] fPosition = {0f, 0f, 1f, 1f};

  public TLcdGLPositionalLight(LightType aLightType) {
    super(aLightType);
  }

  public float[] getPosition() {
    return fPosition.clone();
  }

  public void setPosition(float[] aPosition) {
    fPosition = aPosition.clone();
  }
}
