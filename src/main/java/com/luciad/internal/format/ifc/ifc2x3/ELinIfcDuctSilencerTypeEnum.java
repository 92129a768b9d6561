/*
 * Five constants: three shape values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcDuctSilencerTypeEnum {
  FLATOVAL,
  RECTANGULAR,
  ROUND,
  USERDEFINED,
  NOTDEFINED
}
