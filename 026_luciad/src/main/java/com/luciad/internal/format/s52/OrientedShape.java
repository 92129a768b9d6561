package com.luciad.internal.format.s52;

import com.luciad.shape.Shape;

/**Interface defining a shape that has an orientation */
public interface OrientedShape extends Shape{
  public int getSlotIndex();
  public int getOrientation();
}
