/*
 * Fixed set of grid layouts; the four named layouts come before the fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Grid kinds; valueOf throws IllegalArgumentException for names not listed.
 */
public enum ELinIfcGridTypeEnum {
  IRREGULAR,
  RADIAL,
  RECTANGULAR,
  TRIANGULAR,
  USERDEFINED,
  NOTDEFINED;
}
