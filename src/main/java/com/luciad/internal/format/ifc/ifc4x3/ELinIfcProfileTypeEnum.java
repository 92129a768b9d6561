/*
 * Offers exactly two profile constants, AREA and CURVE, with no fallback constant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcProfileTypeEnum {
  AREA,
  CURVE;
}
