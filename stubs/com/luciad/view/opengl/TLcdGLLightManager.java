package com.luciad.view.opengl;

import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's light manager (not rebuilt: a renderer): makes lights and
 * adds them to the lights of a view.
 */
public class TLcdGLLightManager {

  private final List<ALcdGLLight> fLights;

  public TLcdGLLightManager(List<ALcdGLLight> aLights) {
    fLights = aLights;
  }

  public TLcdGLDirectionalLight createStationaryDirectionalLight() {
    TLcdGLDirectionalLight light = new TLcdGLDirectionalLight(ALcdGLLight.LightType.STATIONARY);
    fLights.add(light);
    return light;
  }

  public int getLightCount() {
    return fLights.size();
  }
}
