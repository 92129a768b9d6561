package com.luciad.view.lightspeed.layer;

import com.luciad.util.ILcdCloneable;

/**
 * Superclass for bounds information of a domain object.
 *
 * @see ALspViewBoundsInfo
 * @see ALspWorldBoundsInfo
 */
public abstract class ALspBoundsInfo implements ILcdCloneable {

  /**
   * Returns the domain object associated with the bounds of the object.
   *
   * @return the domain object associated with the bounds of the object.
   */
  public abstract Object getDomainObject();

  /**
   * Narrows the return type so callers get an ALspBoundsInfo without a cast. The copy is shallow:
   * fields of subclasses are shared with the original.
   */
  @Override
  public ALspBoundsInfo clone() {
    try {
      return (ALspBoundsInfo) super.clone();
    } catch (CloneNotSupportedException e) {
      // Reaching this means a subclass refused cloning; it is rethrown unchecked so clone()
      // declares no checked exception.
      throw new RuntimeException(e);
    }
  }
}
