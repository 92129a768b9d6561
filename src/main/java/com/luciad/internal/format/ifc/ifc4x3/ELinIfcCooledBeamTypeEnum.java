/*
 * Active or passive cooled beams, plus USERDEFINED and NOTDEFINED; trailing comma adds nothing.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Names follow the IFC2x3 schema literals exactly.
 */
public enum ELinIfcCooledBeamTypeEnum {
  ACTIVE,
  PASSIVE,
  USERDEFINED,
  NOTDEFINED,
}
