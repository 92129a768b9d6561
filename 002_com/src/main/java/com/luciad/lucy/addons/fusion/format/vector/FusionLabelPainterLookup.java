/*
 * Exposes the combined label painter of a FusionGXYLayer as that layer's only label painter, while
 * reporting no providers, styles or decorators for any layer.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.internal.lucy.provider.GXYComponentProvider;
import com.luciad.internal.view.gxy.painter.LabelPainterProviderWrapper;
import com.luciad.view.gxy.CombinedLabelPainter;
import com.luciad.view.gxy.LabelDecorator;
import com.luciad.view.gxy.LabelPainter;
import com.luciad.view.gxy.LabelPainterProvider;
import com.luciad.view.gxy.LabelStyle;
import com.luciad.view.gxy.Layer;

class FusionLabelPainterLookup implements GXYComponentProvider {

  @Override
  public LabelPainter[] getLabelPainters(Layer aLayer) {
    if (aLayer instanceof FusionGXYLayer) {
      CombinedLabelPainter painter=findLabelPainter(((FusionGXYLayer) aLayer).getGXYLabelPainterProvider());
      // Falls back to the provider cached by FusionGXYLayer when the layer's current provider,
      // after unwrapping, is not a CombinedLabelPainter.
      if (painter == null) {
        painter=findLabelPainter(((FusionGXYLayer) aLayer).labelPainterProvider);
      }

      if (painter != null) {
        return new LabelPainter[]{painter};
      }
    }
    // Other layer types, and Fusion layers without a combined painter, get an empty array rather
    // than null.
    return new LabelPainter[0];
  }

  private CombinedLabelPainter findLabelPainter(LabelPainterProvider aProvider) {
    Object provider = aProvider;
    // Only one wrapper level is unwrapped; a wrapper around another wrapper, or a null provider,
    // yields null.
    if (provider instanceof LabelPainterProviderWrapper) {
      provider = ((LabelPainterProviderWrapper) provider).getDelegate();
    }

    if (provider instanceof CombinedLabelPainter) {
      return (CombinedLabelPainter) provider;
    } else {
      return null;
    }
  }

  @Override
  public LabelPainterProvider[] getLabelPainterProviders(Layer aLayer) {
    return new LabelPainterProvider[0];
  }

  @Override
  public LabelStyle[] getLabelStyles(Layer aLayer) {
    return new LabelStyle[0];
  }

  @Override
  public LabelDecorator[] getLabelDecorators(Layer aLayer) {
    return new LabelDecorator[0];
  }

}
