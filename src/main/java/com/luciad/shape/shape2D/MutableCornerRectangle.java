/*
 * Adds setters to the read-only shape interface it extends, for placing each of the four corners
 * and the center by x and y, and for setting the size from two values.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircleBy3Points;

/**
 * Deze interface definieert de mutabele eigenschappen van een CornerRectangle
 */
public interface MutableCornerRectangle extends ILcdCircleBy3Points {

  public void setTopLeft(double x, double y);
  public void setTopRight(double x, double y);
  public void setBottomRight(double x, double y);
  public void setBottomLeft(double x, double y);
  public void setCenter(double x, double y);
  public void setSize(double newX, double newY);

}
