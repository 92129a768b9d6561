package com.luciad.util.enumeration;

/**
 * Interface that is used by the TLcdMorphedEnumeration.
 */

public interface ILcdMorphingFunction<T, S> {

  /**
   * Morphs the given element.
   *
   * @param aElement the element to morph.
   * @return the morphed element.
   */
  S morph(T aElement);

}
