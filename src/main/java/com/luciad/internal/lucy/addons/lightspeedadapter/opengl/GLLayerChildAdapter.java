package com.luciad.internal.lucy.addons.lightspeedadapter.opengl;

import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerAdapter;
import com.luciad.view.opengl.ILcdGLLayer;

/**
 * Specific implementation of the {@link TLspGLLayerAdapter},
 * that implements {@link GXYLayerHolder}.
 */
public class GLLayerChildAdapter extends TLspGLLayerAdapter implements GXYLayerHolder {
  /**
   * Constructor
   * @param aLayer the ILcdGLLayer child layer
   */
  public GLLayerChildAdapter(ILcdGLLayer aLayer) {
    super(aLayer);
  }

  /**
   * Exposes the wrapped GL layer through GXYLayerHolder. It returns the same layer that was passed
   * to the constructor.
   */
  @Override
  public ILcdLayer getLayer() {
    return getGLLayer();
  }
}
