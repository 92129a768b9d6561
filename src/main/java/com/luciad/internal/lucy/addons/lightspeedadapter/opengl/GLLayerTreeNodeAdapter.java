package com.luciad.internal.lucy.addons.lightspeedadapter.opengl;

import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerTreeNodeAdapter;
import com.luciad.view.opengl.ILcdGLLayer;

/**
 * Specific implementation of {@link TLspGLLayerTreeNodeAdapter},
 * that implements {@link GXYLayerHolder}.
 */
public class GLLayerTreeNodeAdapter extends TLspGLLayerTreeNodeAdapter implements GXYLayerHolder{
  /**
   * Constructor
   * @param aLayerTree the ILcdGLLayer layer tree node
   */
  public GLLayerTreeNodeAdapter(ILcdGLLayer aLayerTree) {
    super(aLayerTree);
  }

  /**
   * Exposes the wrapped GL layer through GXYLayerHolder. This adapter differs from the child
   * adapter only in its base class.
   */
  @Override
  public ILcdLayer getLayer() {
    return getGLLayer();
  }
}
