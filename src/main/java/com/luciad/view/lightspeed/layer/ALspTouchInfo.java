package com.luciad.view.lightspeed.layer;

import com.luciad.util.ILcdCloneable;

/**
 * Superclass for touch information of a domain object.
 *
 * @see ALspViewTouchInfo
 * @see ALspWorldTouchInfo
 */
public abstract class ALspTouchInfo implements ILcdCloneable {

  /**
   * Returns the domain object associated with the touched object.
   *
   * @return the domain object associated with the touched object.
   */
  public abstract Object getDomainObject();

  @Override
  public ALspTouchInfo clone() {
    try {
      // Returns a shallow copy; a subclass that refused cloning surfaces as an unchecked
      // exception.
      return (ALspTouchInfo) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
