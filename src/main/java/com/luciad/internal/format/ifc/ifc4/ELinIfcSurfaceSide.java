/*
 * Three constants with no USERDEFINED or NOTDEFINED; BOTH is its own value, not a combination.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcSurfaceSide {
  POSITIVE,
  NEGATIVE,
  BOTH;
}
