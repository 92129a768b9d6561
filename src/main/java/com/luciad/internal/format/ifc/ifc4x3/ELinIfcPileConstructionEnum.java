/*
 * Lists four pile construction methods as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPileConstructionEnum {
  CAST_IN_PLACE,
  COMPOSITE,
  PRECAST_CONCRETE,
  PREFAB_STEEL,
  USERDEFINED,
  NOTDEFINED;
}
