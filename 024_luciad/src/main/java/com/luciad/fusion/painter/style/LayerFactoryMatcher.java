package com.luciad.fusion.painter.style;

import com.luciad.model.ILcdModel;

/**
 * Selects the {@link LayerPainterFactory} to use for a model.
 */
@Deprecated
public interface LayerFactoryMatcher {

  /**
   * Checks if this matcher can produce a LayerPainterFactory for the given model.
   *
   * @param model A non-null model
   * @return Whether {@link #createFactory} creates a useful LayerPainterFactory
   */
  boolean accepts(ILcdModel model);

  /**
   * Gets a LayerPainterFactory for the given model.
   *
   * @param model A non-null model
   * @return A factory for the model
   */
  LayerPainterFactory createFactory(ILcdModel model);
}
