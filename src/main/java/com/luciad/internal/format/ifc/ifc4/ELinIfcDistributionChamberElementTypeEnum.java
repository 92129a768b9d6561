/*
 * Chamber and pit kinds for distribution networks; USERDEFINED has ordinal 8 and NOTDEFINED, the
 * last, has ordinal 9.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Distribution chamber element types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcDistributionChamberElementTypeEnum {
  FORMEDDUCT,
  INSPECTIONCHAMBER,
  INSPECTIONPIT,
  MANHOLE,
  METERCHAMBER,
  SUMP,
  TRENCH,
  VALVECHAMBER,
  USERDEFINED,
  NOTDEFINED
}
