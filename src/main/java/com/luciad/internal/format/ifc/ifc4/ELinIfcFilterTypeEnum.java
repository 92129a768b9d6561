/*
 * Fixed set of filter kinds; the six named kinds take ordinals 0 to 5, ahead of the fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Filter types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcFilterTypeEnum {
  AIRPARTICLEFILTER,
  COMPRESSEDAIRFILTER,
  ODORFILTER,
  OILFILTER,
  STRAINER,
  WATERFILTER,
  USERDEFINED,
  NOTDEFINED
}
