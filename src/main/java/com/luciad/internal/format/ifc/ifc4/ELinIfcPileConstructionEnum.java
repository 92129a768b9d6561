/*
 * Pile construction methods such as CAST_IN_PLACE and PREFAB_STEEL, plus USERDEFINED and
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPileConstructionEnum {
  CAST_IN_PLACE, COMPOSITE, PRECAST_CONCRETE, PREFAB_STEEL, USERDEFINED, NOTDEFINED
}
