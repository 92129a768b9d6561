/*
 * Fixed set of placement sides; INTERNAL comes after the four EXTERNAL constants, at ordinal 4.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Has NOTDEFINED but no USERDEFINED, unlike most enums in this package.
 */
public enum ELinIfcInternalOrExternalEnum {
  EXTERNAL,
  EXTERNAL_EARTH,
  EXTERNAL_FIRE,
  EXTERNAL_WATER,
  INTERNAL,
  NOTDEFINED;
}
