package com.luciad.lucy.addons.lightspeedadapter.opengl;

import com.luciad.internal.lucy.addons.lightspeedadapter.ALcyLspFallbackLayerFactory;
import com.luciad.internal.lucy.addons.lightspeedadapter.opengl.GLLayerAdapters;
import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.map.opengl.TLcyCompositeGLLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerAdapter;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;
import com.luciad.view.opengl.ILcdGLLayer;

import java.util.Collection;
import java.util.Iterator;

/**
 * <p>A LightSpeed layer factory that adapts OpenGL layers to LightSpeed. </p>
 */
class TLcyLspGLFallbackLayerFactory extends ALcyLspFallbackLayerFactory {

  /**
   * An opengl layer factory for fallback.
   */
  private final TLcyCompositeGLLayerFactory glLayerFactory;

  private final TLcyLspCompositeLayerFactory lspLayerFactory;

  /**
   * Builds both delegate factories once; each fallback request tries OpenGL first, then
   * Lightspeed.
   */
  TLcyLspGLFallbackLayerFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    this.glLayerFactory = new TLcyCompositeGLLayerFactory(aLucyEnv);
    this.lspLayerFactory = new TLcyLspCompositeLayerFactory(aLucyEnv);
  }

  @Override
  protected ILspLayer createFallbackLayer(ILcdModel aModel) {
    // OpenGL is tried first, so a model both factories accept becomes an adapted OpenGL layer.
    if (this.glLayerFactory.isValidModel(aModel, null)) {
      // Create an OpenGL layer
      ILcdGLLayer layer = this.glLayerFactory.createLayer(aModel, null);
      // Remove child layers
      removeChildLayers(layer);
      // If possible, wrap the layer in a LightSpeed layer
      if (layer != null && !(layer instanceof TerrainDummyLayer)) {
        // Wrap the layer, then return it
        return GLLayerAdapters.toLspLayer(layer);
      }
    }

    // Reached when OpenGL rejects the model, yields null, or yields a terrain dummy layer.
    if (this.lspLayerFactory.canCreateLayers(aModel)) {
      // Create LightSpeed layers
      Collection<ILspLayer> layers = this.lspLayerFactory.createLayers(aModel);
      // Only use the result if exactly one layer was created
      if (layers != null) {
        Iterator<ILspLayer> iterator = layers.iterator();
        if (iterator.hasNext()) {
          ILspLayer result = iterator.next();
          // Remove child layers
          removeChildLayers(result);
          // Two or more layers make the result ambiguous, so null is returned; the first layer's
          // children were still removed.
          return iterator.hasNext() ? null : result;
        }
      }
    }
    // Null means neither factory produced a single usable layer.
    return null;
  }

  @Override
  protected boolean isNativeLayerAcceptable(ILspLayer aLayer) {
    // Adapter layers are not treated as native, so a wrapped OpenGL or GXY layer never counts as a
    // native result.
    return aLayer != null && !(aLayer instanceof TLspGXYLayerAdapter) && !(aLayer instanceof TLspGLLayerAdapter);
  }

  /**
   * Layers that are not tree nodes are left as they are; a null layer is ignored because
   * instanceof fails.
   */
  private void removeChildLayers(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdLayerTreeNode) {
      // Remove all child layers
      ((ILcdLayerTreeNode) aLayer).removeAllLayers();
    }
  }
}
