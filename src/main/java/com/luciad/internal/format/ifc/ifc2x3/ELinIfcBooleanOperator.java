/*
 * Three boolean set operators, with no undefined or user-defined constant.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcBooleanOperator {
  UNION,
  INTERSECTION,
  DIFFERENCE,
}
