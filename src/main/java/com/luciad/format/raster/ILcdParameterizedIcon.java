package com.luciad.format.raster;

import java.awt.Graphics;
import java.awt.Point;

/**
 * The interface for parameterized light icons.
 * @see TLcdParameterizedIconFactory#createIcon(Class, int[])
 */
public interface ILcdParameterizedIcon {
  /**
   * Paints the parameterized icon at x, y on the given graphics given the values (same length as the number of registered value to color mappers)
   * @param aGraphics The Graphics object
   * @param aX The x coordinate at which to paint the icon
   * @param aY The y coordinate at which to paint the icon
   * @param aValue values of the parameterized icon
   */
  public void paintIcon( Graphics aGraphics, int aX, int aY, double[] aValue );

  /**
   * Returns the width of the icon
   * @param aValue values of the parameterized icon
   * @return the width of the icon
   */
  public int getWidth( double[] aValue );

  /**
   * Returns the height of the icon
   * @param aValue values of the parameterized icon
   * @return the height of the icon
   */
  public int getHeight( double[] aValue );

  /**
   * Sets in the {@link Point} specified the anchor points of the icon (this corresponds
   * to the position of the icon in the GXY view.
   * @param aValue values of the parameterized icon
   * @param aPositionDestination the {@link Point} to contain the anchor point of the icon
   */
  public void anchorPointSFCT( double[] aValue, Point aPositionDestination );
}
