package com.luciad.internal.format.s52;

import com.luciad.shape.ILcdShape;

/**Interface defining a shape that has an orientation */
public interface OrientedShape extends ILcdShape{
  public int getSlotIndex();
  public int getOrientation();
}
