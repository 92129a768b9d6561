/*
 * Slab kinds FLOOR, ROOF, LANDING and BASESLAB, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSlabTypeEnum {
  FLOOR, ROOF, LANDING, BASESLAB, USERDEFINED, NOTDEFINED
}
