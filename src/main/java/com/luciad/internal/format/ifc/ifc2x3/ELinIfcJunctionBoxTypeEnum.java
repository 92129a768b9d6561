/*
 * Only two constants, USERDEFINED and NOTDEFINED, with no specific values listed.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcJunctionBoxTypeEnum {
  USERDEFINED,
  NOTDEFINED
}
