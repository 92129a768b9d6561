package com.luciad.internal.format.s57;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdShape;

/**
 * <p>Abstraction interface for obtaining a key and a shape for a bounded object</p>
 *
 * @param <C> the type of the objects
 */
public interface ObjectAccessor<C extends ILcdBounded> {

  /**
   * Returns a key for the given object
   *
   * @return the key as an object, its value should uniquely refer to the given object
   */
  Object getKey(C aObject);

  /**
   * Returns a shape for the given object. This shape can be a cached shape
   * for the given object for faster access.
   *
   * @param aObject the object
   * @return the shape of the object
   */
  ILcdShape getGeometry(C aObject);
}
