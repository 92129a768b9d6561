package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

/**
 * Superclass for touch information expressed in world coordinates.
 */
public abstract class ALspWorldTouchInfo extends ALspTouchInfo {

  /**
   * Returns the location where the domain object was touched, in world coordinates.
   *
   * @return the domain object location when it was touched in world coordinates.
   */
  public abstract ILcdPoint getTouchedWorldPoint();

  /**
   * Returns the elevation mode for the touched object.
   * @return the elevation mode for the touched object.
   */
  public abstract ILspWorldElevationStyle.ElevationMode getElevationMode();

  @Override
  public ALspWorldTouchInfo clone() {
    // Narrows the return type; the touched point and elevation mode references are shared with the
    // original.
    return (ALspWorldTouchInfo) super.clone();
  }
}
