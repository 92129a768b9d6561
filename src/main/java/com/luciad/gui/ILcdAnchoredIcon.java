package com.luciad.gui;

import java.awt.Point;

/**
 * Interface for icons that define an anchor point.
 */
public interface ILcdAnchoredIcon
    extends ILcdIcon {

  /**
   * Stores the anchor point of this icon (a point in the icon that corresponds
   * to the point to be labeled) in the given point.
   *
   * @param aAnchorPointSFCT the point in which the anchor point is stored (side effect)
   */
  public void anchorPointSFCT( Point aAnchorPointSFCT );
}
