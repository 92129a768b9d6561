/*
 * Mutable holder that pairs a GXY layer with a GL layer and tags the pair with a LayerMode. Both
 * layers start out null, and the state starts at SAME_MODEL.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.opengl.ILcdGLLayer;

public class LayerInfo {

  private LayerMode state = LayerMode.SAME_MODEL;
  private ILcdGXYLayer gxyLayer;
  private ILcdGLLayer glLayer;

  public LayerMode getState() {
    return state;
  }

  public void setState(LayerMode aState) {
    state = aState;
  }

  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  public void setGXYLayer(ILcdGXYLayer aGXYLayer) {
    gxyLayer = aGXYLayer;
  }

  public ILcdGLLayer getGLLayer() {
    return glLayer;
  }

  public void setGLLayer(ILcdGLLayer aGLLayer) {
    glLayer = aGLLayer;
  }

}
