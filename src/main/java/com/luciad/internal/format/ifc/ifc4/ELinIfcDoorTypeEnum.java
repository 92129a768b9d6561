/*
 * Door-like element kinds from boom barrier to turnstile; DOOR has ordinal 1.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Door type kinds, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcDoorTypeEnum {
  BOOM_BARRIER,
  DOOR,
  GATE,
  TRAPDOOR,
  TURNSTILE,
  USERDEFINED,
  NOTDEFINED
}
