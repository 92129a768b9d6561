package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.Shape;

/**
 * ILcdS52Icon extends ILcdIcon with a {@link #getShape()} and {@link #getColor()} method.
 *
 */
public interface ILcdS52Icon extends ILcdIcon {

  /**
   * Returns the shape of this icon.
   * @return the shape.
   */
  Shape getShape();

  /**
   * Returns the color that can then be converted to a {@link java.awt.Color} instance using the
   * {@link ILcdS52ColorProvider#getS52Color(String)} method.
   * @return a color token.
   *
   */
  String getColor();
  
}
