/*
 * Fixed set of external spatial kinds; plain EXTERNAL is a separate constant from the three
 * EXTERNAL_ variants.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * External spatial element types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcExternalSpatialElementTypeEnum {
  EXTERNAL,
  EXTERNAL_EARTH,
  EXTERNAL_FIRE,
  EXTERNAL_WATER,
  USERDEFINED,
  NOTDEFINED
}
