/*
 * Fallback layer factory that builds a GXY layer for a model with a composite GXY layer factory
 * taken from the Lucy environment, strips any child layers and wraps the result as a Lightspeed
 * layer. Native layers count as acceptable only when they are not GXY adapters.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.ALcyLspFallbackLayerFactory;
import com.luciad.internal.lucy.addons.lightspeedadapter.gxy.LightspeedGxyLayerAdapters;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;

class TLcyLspGXYFallbackLayerFactory extends ALcyLspFallbackLayerFactory {

  private final TLcyCompositeGXYLayerFactory compositeLayerFactory;

  TLcyLspGXYFallbackLayerFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    compositeLayerFactory = new TLcyCompositeGXYLayerFactory(aLucyEnv);
  }

  @Override
  protected ILspLayer createFallbackLayer(ILcdModel aModel) {
    // The result may be null. clearChildLayers tolerates null because instanceof is false for it,
    // and null is then returned. If the result is a tree node, its children are removed before
    // wrapping, so only the node itself is adapted.
    ILcdGXYLayer gxyLayer = compositeLayerFactory.createGXYLayer(aModel);
    clearChildLayers(gxyLayer);
    if (gxyLayer != null) {
      return LightspeedGxyLayerAdapters.createLspLayer(gxyLayer, getLucyEnv());
    }
    return null;
  }

  @Override
  protected boolean isNativeLayerAcceptable(ILspLayer aLayer) {
    //Exclude GXY adapters
    return aLayer != null && !(aLayer instanceof TLspGXYLayerAdapter);
  }

  private void clearChildLayers(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdLayerTreeNode) {
      ((ILcdLayerTreeNode) aLayer).removeAllLayers();
    }
  }
}
