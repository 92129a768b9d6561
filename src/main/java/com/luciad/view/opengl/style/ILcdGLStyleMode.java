package com.luciad.view.opengl.style;

/**
 * Tells a style what is being painted with it: the interior (fill) of an object, its outline, or
 * both.
 */
public interface ILcdGLStyleMode {

  /**
   * @return true when the interior of the object is painted
   */
  boolean isFill();

  /**
   * @return true when the outline of the object is painted
   */
  boolean isOutline();
}
