package com.luciad.format.s52;

import java.awt.image.BufferedImage;

/**
 * Symbol definition object.
 */
public interface Symbol {

  /**
   * Gets the component color name
   *
   * @return The color name.
   */
  String getCode();

  /**
   * Overall transparency of the symbol.
   *
   * @return The alpha value.
   */
  int getAlpha();

  /**
   * Gets the plain symbol image, that is, at scale 1.0.
   *
   * @return This symbol as a buffered image.
   */
  BufferedImage getImage();

  /**
   * Gets the symbol image, scaled according to the given scaling factor.
   * By default the unscaled image is returned.
   *
   * @param scale the scaling factor.
   * @return This symbol as a buffered image.
   */
  default BufferedImage getScaledImage( double scale ) {
    // The default ignores scale, so every scale yields the scale-1.0 image. An implementation that
    // can render at other sizes has to override this.
    return getImage();
  }

  /**
   * Gets this symbol as an icon.
   *
   * @return This symbol as an icon.
   */
  com.luciad.gui.ILcdIcon getIcon();

  /**
   * Gets the base symbol of this symbol.
   *
   * @return The base symbol.
   */
  Symbol getBaseSymbol();
}
