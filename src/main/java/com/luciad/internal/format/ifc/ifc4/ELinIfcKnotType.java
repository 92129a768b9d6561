/*
 * Fixed set of knot kinds; UNSPECIFIED is the last constant, at ordinal 3.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Knot kinds; UNSPECIFIED is the fallback here instead of NOTDEFINED.
 */
public enum ELinIfcKnotType {
  PIECEWISE_BEZIER_KNOTS,
  QUASI_UNIFORM_KNOTS,
  UNIFORM_KNOTS,
  UNSPECIFIED;
}
