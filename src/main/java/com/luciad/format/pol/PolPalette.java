package com.luciad.format.pol;

import java.awt.Color;

/**
 * This interface defines a palette as used in the POL format.
 */
public interface PolPalette {

  /**
   * Index semantics depend on the implementing palette.
   */
  public Color getColor(int aColorIndex);

  public int getColorCount();

}
