package com.luciad.view.vertical;

import java.awt.Graphics;

/**
 * Renders the grid lines, sub grid lines and ordinate labels of a vertical view.
 */
public interface ILcdVVGridRenderer {

  public void paintSubGridLine( Graphics aGraphics, int aStartX, int aStartY, int aEndX, int aEndY );

  public void paintGridLine( Graphics aGraphics, int aStartX, int aStartY, int aEndX, int aEndY );

  /**
   * TLcdDefaultVVGridRenderer reads the second argument as the grid step and centres the label
   * vertically on aLabelCenter.
   */
  public void paintOrdinateLabel( double aOrdinate, double aScale, Graphics aGraphics, int aLabelLeft, int aLabelCenter,
                                  int aWidth );

  public int getFontHeight();

  public int getOrdinateLabelWidth( double aMinOrdinate, double aMaxOrdinate, double aScale, Graphics aGraphics );
}
