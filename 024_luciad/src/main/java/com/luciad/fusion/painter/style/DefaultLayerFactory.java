/*
 * Fallback matcher that accepts every model and supplies a painter factory built from the default
 * paint style builder.
 */
package com.luciad.fusion.painter.style;

import com.luciad.model.ILcdModel;

class DefaultLayerFactory implements LayerFactoryMatcher {
  @Override
  public boolean accepts(ILcdModel model) {
    return true;
  }

  @Override
  public LayerPainterFactory createFactory(ILcdModel model) {
    return DefaultPaintStyle.defaultBuilder().build();
  }
}
