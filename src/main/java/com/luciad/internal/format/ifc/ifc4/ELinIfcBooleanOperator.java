/*
 * Three constants: UNION, INTERSECTION and DIFFERENCE, in that ordinal order.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcBooleanOperator {
  UNION, INTERSECTION, DIFFERENCE
}
