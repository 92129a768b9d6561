package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircle;

/**
 * Muteerbare eigenschappen van een cirkel.
 *
 */
public interface MutableCircle2D extends ILcdCircle, ILcd2DEditableShape {

  /**
   * Set de radius.
   * @param r radius
   */
  public void setRadius(double r);
}
