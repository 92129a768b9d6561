/*
 * Four constants: two segment kinds, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcDuctSegmentTypeEnum {
  RIGIDSEGMENT,
  FLEXIBLESEGMENT,
  USERDEFINED,
  NOTDEFINED
}
