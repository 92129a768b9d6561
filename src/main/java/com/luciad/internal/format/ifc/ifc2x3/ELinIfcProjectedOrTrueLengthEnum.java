/*
 * Two constants, PROJECTED_LENGTH and TRUE_LENGTH, with no undefined value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcProjectedOrTrueLengthEnum {
  PROJECTED_LENGTH,
  TRUE_LENGTH
}
