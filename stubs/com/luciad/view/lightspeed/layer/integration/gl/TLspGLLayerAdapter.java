package com.luciad.view.lightspeed.layer.integration.gl;

import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.opengl.ILcdGLLayer;

/**
 * Stand-in for the old OpenGL 3D view module's adapter that shows an OpenGL layer in a Lightspeed view (not
 * rebuilt: a renderer): a Lightspeed layer with the GL layer's model, label and icon that keeps the GL layer; it
 * paints nothing.
 */
public class TLspGLLayerAdapter extends ALspLayer {

  private final ILcdGLLayer fGLLayer;

  public TLspGLLayerAdapter(ILcdGLLayer aGLLayer) {
    super(aGLLayer.getModel(), aGLLayer.getLabel());
    fGLLayer = aGLLayer;
    setIcon(aGLLayer.getIcon());
  }

  public ILcdGLLayer getGLLayer() {
    return fGLLayer;
  }
}
