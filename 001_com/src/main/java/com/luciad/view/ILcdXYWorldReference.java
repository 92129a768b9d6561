package com.luciad.view;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdCloneable;

import java.io.Serializable;

/**
 * Defines an XY world reference.
 */
public interface ILcdXYWorldReference extends ILcdCloneable, Serializable {

  /**
   * Indicates whether bounds are available.
   *
   * @return {@code true} if bounds are available, {@code false} if not.
   */
  public boolean isBoundsAvailable();

  /**
   * Returns the 2D editable bounds of this world reference.
   *
   * @return the 2D editable bounds.
   */
  public ILcd2DEditableBounds get2DEditableBounds();
}
