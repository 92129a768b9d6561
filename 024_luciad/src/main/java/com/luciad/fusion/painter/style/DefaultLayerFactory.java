package com.luciad.fusion.painter.style;

import com.luciad.model.Model;

class DefaultLayerFactory implements LayerFactoryMatcher {
  @Override
  public boolean accepts(Model model) {
    // Accepts every model so that it can serve as the final fallback.
    return true;
  }

  @Override
  public LayerPainterFactory createFactory(Model model) {
    return DefaultPaintStyle.defaultBuilder().build();
  }
}
