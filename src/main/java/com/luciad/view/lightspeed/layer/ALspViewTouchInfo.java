package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;

/**
 * Superclass for touch information expressed in view coordinates.
 */
public abstract class ALspViewTouchInfo extends ALspTouchInfo {

  /**
   * Indicates the actual touch point in view coordinates.
   *
   * @return the actual touch point in view coordinates.
   */
  public abstract ILcdPoint getTouchedViewPoint();

  /**
   * Indicates whether the touched point has depth information.
   *
   * @return {@code true} iff the touched point has depth information.
   */
  public abstract boolean hasDepth();

  @Override
  public ALspViewTouchInfo clone() {
    // Narrows the return type only; the shallow copy comes from ALspTouchInfo.clone.
    return (ALspViewTouchInfo) super.clone();
  }
}
