package com.luciad.view;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer3;

import java.io.Serializable;

/**
 * <p>Interface for objects that may provide 2-D world bounds.</p>
 */
public interface BoundsSource extends Buffer3, Serializable {

  /**
   * Returns true if bounds are available.
   *
   * @return true if bounds are available.
   */
  boolean isBoundsAvailable();

  /**
   * Returns an editable 2-D bounds object representing the world bounds.
   *
   * @return a 2-D Bounds object representing world bounds
   */
  ILcd2DEditableBounds get2DEditableBounds();
}
