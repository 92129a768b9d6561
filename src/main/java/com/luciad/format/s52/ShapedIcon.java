package com.luciad.format.s52;

import java.awt.Shape;

/**
 * An icon that also provides a shape and a color.
 */
public interface ShapedIcon extends com.luciad.gui.ILcdIcon {

  /**
   * Gets this shape in plain color.
   *
   * @return The shape.
   */
  Shape getShape();

  /**
   * Gets the color of this shape
   *
   * @return The color code.
   */
  String getColor();
}
