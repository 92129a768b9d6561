/*
 * Silencer cross-section shapes, flat oval, rectangular or round, plus the fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Duct silencer shapes, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcDuctSilencerTypeEnum {
  FLATOVAL,
  RECTANGULAR,
  ROUND,
  USERDEFINED,
  NOTDEFINED
}
