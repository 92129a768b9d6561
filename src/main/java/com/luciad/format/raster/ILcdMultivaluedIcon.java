package com.luciad.format.raster;

import java.awt.Graphics;

/**
 * The interface for icons for multi-valued data.
 * @see TLcdMultiValuedIconFactory
 */
public interface ILcdMultivaluedIcon {
  /**
   * Paints the multi-valued icon at x, y on the given graphics given the values (same length as the number of registered value to color mappers)
   * @param aGraphics The Graphics object
   * @param aX The x coordinate at which to paint the icon
   * @param aY The y coordinate at which to paint the icon
   * @param aValue values of the multi-valued icon
   */
  public void paintMultivaluedIcon( Graphics aGraphics, int aX, int aY, int[] aValue );


}
