/*
 * Supplies the Properties dialog for map layers backed by a WMS proxy model. A shared filter
 * accepts only layer contexts whose layer is a GXY layer with a model whose descriptor is a WMS
 * proxy descriptor. The same filter both gates panel creation and is handed to the two tab panels
 * it builds.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.WmsPainterSettingsPanel;
import com.luciad.internal.lucy.gui.customizer.CustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Creates the WMS customizer panel.
 *
 */
final class WmsCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  /**
   * The intersection cast makes the lambda serializable. A layer with no model is rejected, which
   * avoids a null dereference.
   */
  private static ILcdFilter layerFilter = (ILcdFilter & Serializable) aObject -> {
    if (aObject instanceof TLcyLayerContext) {
      TLcyLayerContext layerContext = (TLcyLayerContext) aObject;
      ILcdLayer layer = layerContext.getLayer();
      if (layer instanceof ILcdGXYLayer) {
        return layer.getModel() != null
               && layer.getModel().getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor;
      }
    }
    return false;
  };

  private final ILcyLucyEnv fLucyEnv;

  WmsCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return layerFilter.accept(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Assumes canCreateCustomizerPanel accepted aObject; any other object fails the cast in the
    // panel constructor.
    return new LayerCustomizerPanel(fLucyEnv, aObject);
  }

  private static final class LayerCustomizerPanel extends TLcyCompositeCustomizerTabbedPane {
    LayerCustomizerPanel(ILcyLucyEnv aLucyEnv, Object aObject) {
      TLcyLayerContext layer_context = (TLcyLayerContext) aObject;
      ILcdLayer layer = layer_context.getLayer();

      // The localized pattern is filled with the layer label, so a layer labelled "Roads" gets the
      // name "Roads Properties".
      String pattern = TLcyLang.getString("{0} Properties");
      MessageFormat format = new MessageFormat(pattern);
      String name = format.format(new Object[]{layer.getLabel()});
      putValue("Name", name);

      // Tab order follows the add order: general layer settings first, then WMS painter settings.
      addCustomizerPanel(CustomizerPanelFactory.getSharedInstance().createDefaultPanel(layerFilter, aLucyEnv));
      addCustomizerPanel(WmsPainterSettingsPanel.createPanel(layerFilter, aLucyEnv));
    }
  }
}
