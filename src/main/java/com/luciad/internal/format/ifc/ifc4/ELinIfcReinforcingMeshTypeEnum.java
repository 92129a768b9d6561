/*
 * Reinforcing mesh type whose only constants are USERDEFINED and NOTDEFINED, nothing more.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcReinforcingMeshTypeEnum {
  USERDEFINED, NOTDEFINED
}
