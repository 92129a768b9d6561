/*
 * Pile kinds from BORED to SUPPORT, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPileTypeEnum {
  BORED, DRIVEN, JETGROUTING, COHESION, FRICTION, SUPPORT, USERDEFINED, NOTDEFINED
}
