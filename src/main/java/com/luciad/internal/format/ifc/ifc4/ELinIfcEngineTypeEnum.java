/*
 * Fixed set of engine kinds, with the two named kinds at ordinals 0 and 1.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Engine types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcEngineTypeEnum {
  EXTERNALCOMBUSTION,
  INTERNALCOMBUSTION,
  USERDEFINED,
  NOTDEFINED
}
