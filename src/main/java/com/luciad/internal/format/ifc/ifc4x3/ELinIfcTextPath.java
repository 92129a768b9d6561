package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTextPath.
 */
public enum ELinIfcTextPath {
  /**
   * Text runs downward from its placement point.
   */
  DOWN,

  /**
   * Text runs leftward from its placement point.
   */
  LEFT,

  /**
   * Text runs rightward from its placement point.
   */
  RIGHT,

  /**
   * Text runs upward from its placement point.
   */
  UP
}
