package com.luciad.util;

import java.util.Map;

/**
 * Defines a parameterized <code>clone()</code> method. The parameters
 * can be passed in using the parameter map.
 */
public interface ParameterizedCloneable {

  /**
   * Returns a clone of this object with the given parameter map.
   *
   * @param aParameterMap the parameter map.
   * @return a clone of this object.
   */
  public Object clone(Map aParameterMap);
}
