package com.luciad.util.collection;

/**
 * Change type passed as an argument in collection change events.
 */
public enum ChangeType{

  /**
   * There is no replacement type; a set is reported as a removal followed by an addition.
   */
  ELEMENT_ADDED,
  ELEMENT_REMOVED
}
