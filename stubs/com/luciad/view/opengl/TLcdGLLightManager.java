package com.luciad.view.opengl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's light manager (not rebuilt: a renderer): makes and keeps
 * the lights of a view.
 */
public class TLcdGLLightManager {

  private final List<TLcdGLDirectionalLight> fLights = new ArrayList<>();

  public TLcdGLDirectionalLight createStationaryDirectionalLight() {
    TLcdGLDirectionalLight light = new TLcdGLDirectionalLight();
    fLights.add(light);
    return light;
  }

  public int getLightCount() {
    return fLights.size();
  }
}
