package com.luciad.internal.util;

/**
 * Indicates that the implementing class contains an id that identifies the instance.
 */
public interface ILinIdentifiable {

  /**
   * Returns the id that identifies this instance.
   */
  String getId();
}
