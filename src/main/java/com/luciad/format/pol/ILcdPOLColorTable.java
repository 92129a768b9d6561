package com.luciad.format.pol;

import java.awt.Color;

/**
 * An <code>ILcdPOLColorTable</code> is an array of colors.
 */
public interface ILcdPOLColorTable {

  /**
   * Returns the color at the given <code>aIndex</code> or null if no
   * such color value has been defined.
   */
  public Color getColor(int aIndex);

  /**
   * Returns the number of colors.
   */
  public int getColorCount();

}
