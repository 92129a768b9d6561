/*
 * Offers two length constants, projected or true, with no fallback constant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcProjectedOrTrueLengthEnum {
  PROJECTED_LENGTH,
  TRUE_LENGTH;
}
