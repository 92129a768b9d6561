package com.luciad.internal.relate;

/**
 * Geometric components in DE-9IM model.
 */
public enum Location {

  /**
   * The interior of a geometry.
   */
  INTERIOR,

  /**
   * The boundary of a geometry.
   */
  BOUNDARY,

  /**
   * The exterior of a geometry.
   */
  EXTERIOR;

}
