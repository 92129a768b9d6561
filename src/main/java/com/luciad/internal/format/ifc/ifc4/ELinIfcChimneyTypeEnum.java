/*
 * Only two constants: USERDEFINED and NOTDEFINED, with no specific kinds.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcChimneyTypeEnum {
  USERDEFINED, NOTDEFINED
}
