package com.luciad.internal.format.aixm5.common;

/**
 * The model classes that differ between the AIXM 5.x versions, as a facade gives them.
 */
public enum ELinAIXM5xClass {
  /**
   * The AIXM message: the model of a decoded document.
   */
  AbstractMessage
}
