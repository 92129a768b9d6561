/*
 * Six constants: four footing values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcFootingTypeEnum {
  FOOTING_BEAM,
  PAD_FOOTING,
  PILE_CAP,
  STRIP_FOOTING,
  USERDEFINED,
  NOTDEFINED
}
