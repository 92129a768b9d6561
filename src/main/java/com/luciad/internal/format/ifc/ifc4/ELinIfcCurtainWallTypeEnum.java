/*
 * Curtain wall kinds; USERDEFINED has ordinal 0 and NOTDEFINED has ordinal 1.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Only the two fallback values exist.
 */
public enum ELinIfcCurtainWallTypeEnum {
  USERDEFINED,
  NOTDEFINED,
}
