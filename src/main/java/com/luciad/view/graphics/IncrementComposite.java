package com.luciad.view.graphics;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Composite that increments the index of every pixel covered by the source by one.
 *
 */
class IncrementComposite implements Composite {

  /**
   * The source color model is passed on because the increment decides coverage from the source
   * alpha.
   */
  @Override
  public CompositeContext createContext(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
    return new IncrementCompositeContext(srcCM);
  }
}
