package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdShape;

/**
 * CachedDataObject is a data object that is also a shape.
 */
public interface CachedDataObject extends ILcdDataObject, ILcdShape {

  /**
   * @return boolean indicating if this objects is pickable.
   */
  boolean isPickable();

  /**
   * @return boolean indicating if this objects should be persisted.
   */
  boolean isPersistent();

}
