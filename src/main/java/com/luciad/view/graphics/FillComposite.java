package com.luciad.view.graphics;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Compositor that fills the destination with pixel value zero.
 *
 */
class FillComposite implements Composite {
  @Override
  public CompositeContext createContext(ColorModel srcCM, ColorModel dstCM, RenderingHints hints) {
    // The destination model decides whether pixels are byte or short cells.
    return new FillCompositeContext(dstCM);
  }
}
