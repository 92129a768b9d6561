/*
 * Names the three boolean operations in a fixed declaration order.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBooleanOperator {
  /**
   * A closed set for boolean geometry operations.
   */
  UNION, INTERSECTION, DIFFERENCE
}
