package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.context.b;

/**
 * Callback handed to a b_2 layer: when the layer runs it, the panel copies the style onto the
 * other layers in the array captured when the callback was created.
 */
class LayerStyleApplyCallback implements com.luciad.view.gxy.a.a_2 {

  final b[] layers;
  final LayerStyleCustomizerPanel panel;

  LayerStyleApplyCallback(LayerStyleCustomizerPanel aPanel, b[] layerContexts) {
    panel = aPanel;
    layers = layerContexts;
  }

  @Override
  public void run(com.luciad.view.gxy.ILcdGXYLayer aGXYLayer) {
    panel.applyStyleToLayers(aGXYLayer, layers);
  }
}
