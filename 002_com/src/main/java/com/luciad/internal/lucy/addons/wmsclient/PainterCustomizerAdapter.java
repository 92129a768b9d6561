/*
 * Layer customizer panel that, for WMSLayerWrapper layers, supplies the provider from
 * getWMSPainterProvider instead of the inherited lookup; all other layers use the inherited
 * behaviour.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.internal.lucy.gui.customizer.LayerCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.PainterCustomizer;
import com.luciad.util.ViewContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class PainterCustomizerAdapter extends LayerCustomizerPanel {
  PainterCustomizerAdapter(ViewContext view, PainterCustomizer customizer) {
    super(view, customizer);
  }

  @Override
  protected ILcdGXYPainterProvider getPainterProvider(ILcdLayer layer) {
    // The wrapper's result is null when the wrapped layer has no WMS painter provider.
    if (layer instanceof WMSLayerWrapper) {
      return ((WMSLayerWrapper) layer).getWMSPainterProvider();
    } else {
      return super.getPainterProvider(layer);
    }
  }
}
