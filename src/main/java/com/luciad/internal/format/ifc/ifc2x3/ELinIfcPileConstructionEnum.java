/*
 * Six constants: four construction values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPileConstructionEnum {
  CAST_IN_PLACE,
  COMPOSITE,
  PRECAST_CONCRETE,
  PREFAB_STEEL,
  USERDEFINED,
  NOTDEFINED
}
