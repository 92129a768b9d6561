package com.luciad.symbology.app6a.model;

import com.luciad.shape.ILcdPointList;

/**
 * {@code ILcdAPP6AShape} interface provides access to the APP-6x shape data
 * (a point list and a width).
 */
public interface ILcdAPP6AShape extends ILcdAPP6ACoded {

  /**
   * Returns whether this shape is a line.
   * @return whether this shape is a line
   */
  public boolean isLine();

  /**
   * Returns a point list defining this shape.
   * @return a point list defining this shape
   */
  public ILcdPointList getPointList();

  /**
   * Returns the width of this shape.
   * @return the width of this shape
   */
  double getWidth();
}
