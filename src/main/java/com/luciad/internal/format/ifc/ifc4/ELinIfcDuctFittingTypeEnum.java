/*
 * Duct fitting kinds, from bend through transition, with USERDEFINED at ordinal 7.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Duct fitting types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcDuctFittingTypeEnum {
  BEND,
  CONNECTOR,
  ENTRY,
  EXIT,
  JUNCTION,
  OBSTRUCTION,
  TRANSITION,
  USERDEFINED,
  NOTDEFINED
}
