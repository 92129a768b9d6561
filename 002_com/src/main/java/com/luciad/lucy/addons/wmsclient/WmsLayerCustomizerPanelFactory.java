/*
 * Offers the layer customizer only for contexts the shared layerFilter accepts, and builds a
 * WmsLayerCustomizerPanel for them.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.wms.client.model.WMSModelDescriptor;

import java.io.Serializable;

final class WmsLayerCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  /**
   * Accepts a LayerContext whose layer is a GXY layer with a model carrying a WMSModelDescriptor;
   * it refuses anything else, including a layer without a model. The intersection cast makes the
   * lambda Serializable, and the panel reuses this filter for its tabs.
   */
  static final ILcdFilter layerFilter = (ILcdFilter & Serializable) aCandidate -> {
    if (aCandidate instanceof LayerContext) {
      ILcdLayer layer = ((LayerContext) aCandidate).getLayer();
      if (layer instanceof ILcdGXYLayer) {
        return layer.getModel() != null && layer.getModel().getModelDescriptor() instanceof WMSModelDescriptor;
      }
    }
    return false;
  };

  private final ILcyLucyEnv lucyEnv;

  WmsLayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aCandidate) {
    return layerFilter.accept(aCandidate);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aContext) {
    return new WmsLayerCustomizerPanel(lucyEnv, aContext);
  }
}
