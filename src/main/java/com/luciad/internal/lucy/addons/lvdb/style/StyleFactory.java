package com.luciad.internal.lucy.addons.lvdb.style;

/**
 * Supplies the style to use for a given domain object.
 */
public interface StyleFactory {

  /**
   * Returns the style for the given domain object.
   */
  Style create(Object aObject);
}
