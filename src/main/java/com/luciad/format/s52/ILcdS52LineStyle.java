package com.luciad.format.s52;

import java.awt.Stroke;

/**
 * Interface for the representation of S52 line styles.
 */
public interface ILcdS52LineStyle {

  /**
   * @return Color token can be converted to a <code>Color</code> using the
   * {@link com.luciad.format.s52.ILcdS52ColorProvider}.
   */
  String getColorToken();

  /**
   * @return the stroke
   */
  Stroke getStroke();

  /**
   * Returns the secondary line style of this style.
   * @return the secondary line style of this style.
   */
  ILcdS52LineStyle getSecondaryLineStyle();
  
}
