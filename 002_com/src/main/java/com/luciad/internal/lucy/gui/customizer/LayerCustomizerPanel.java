package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Customizer panel that morphs a LayerContext into a context holding its view, its layer
 * and the painter provider of that layer, and passes that on to the delegate.
 */
public class LayerCustomizerPanel extends FilteredCustomizerPanel {

  public LayerCustomizerPanel(LayerFilter aFilter, PainterCustomizer aDelegate) {
    // The null morpher is never used, because morph is overridden below.
    super(aFilter, aDelegate, null);
  }

  @Override
  protected Object morph(Object aObject) {
    if (aObject instanceof LayerContext) {
      LayerContext lc = (LayerContext) aObject;
      PainterLayerContext morphedlc = new PainterLayerContext(lc.getView(), lc.getLayer(), getPainterProvider(lc.getLayer()));
      return morphedlc;
    }
    // Any other object yields null, which makes canSetObject return false and setObject throw.
    return null;
  }

  protected ILcdGXYPainterProvider getPainterProvider(ILcdLayer aLayer) {
    // Layers that are not TLcdGXYLayer get a null painter provider.
    return aLayer instanceof TLcdGXYLayer ? ((TLcdGXYLayer) aLayer).getGXYPainterProvider() : null;
  }
}
