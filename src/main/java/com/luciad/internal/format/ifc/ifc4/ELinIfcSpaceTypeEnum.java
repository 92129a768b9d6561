/*
 * Space kinds such as PARKING, GFA and INTERNAL, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSpaceTypeEnum {
  SPACE, PARKING, GFA, INTERNAL, EXTERNAL, USERDEFINED, NOTDEFINED
}
