package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.ALcyLspFallbackLayerFactory;
import com.luciad.internal.lucy.addons.lightspeedadapter.layer.LayerConversions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.adapter.gxy.GXYAdapterLayer;

/**
 * This {@code ILspLayerFactory} implementation wraps a {@code TLcyCompositeGXYLayerFactory} in order
 * to be able to support any format in LightSpeed.
 * <p/>
 * Lucy uses this on model descriptors which it can't convert to a Lightspeed layer
 */
class TLcyLspGXYFallbackLayerFactory extends ALcyLspFallbackLayerFactory {

  /**
   * Builds the GXY layers for any model descriptor; the result is converted to a Lightspeed layer
   * afterwards.
   */
  private final TLcyCompositeGXYLayerFactory compositeFactory2;

  TLcyLspGXYFallbackLayerFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    this.compositeFactory2 = new TLcyCompositeGXYLayerFactory(aLucyEnv);
  }

  @Override
  protected LspLayer createFallbackLayer(ILcdModel aModelDescriptor) {
    // May return null when no GXY factory accepts the descriptor.
    ILcdGXYLayer gxyLayer = compositeFactory2.createGXYLayer(aModelDescriptor);
    // Child layers are removed before conversion, so only the node itself is converted. With a
    // null layer this does nothing, because instanceof is false.
    clearLayers(gxyLayer);
    if (gxyLayer != null) {
      return LayerConversions.createLayer(gxyLayer, getLucyEnv());
    }
    return null;
  }

  @Override
  protected boolean isAcceptable(LspLayer aLayer) {
    // A GXY adapter layer is never acceptable here, so the fallback never accepts its own kind of
    // output.
    return aLayer != null && !(aLayer instanceof GXYAdapterLayer);
  }

  private void clearLayers(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdLayerTreeNode) {
      ((ILcdLayerTreeNode) aLayer).removeAllLayers();
    }
  }
}
