/*
 * No specific curtain wall kind can be expressed; the two members have ordinals 0 and 1.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Only the two fallback values exist.
 */
public enum ELinIfcCurtainWallTypeEnum {
  USERDEFINED,
  NOTDEFINED,
}
