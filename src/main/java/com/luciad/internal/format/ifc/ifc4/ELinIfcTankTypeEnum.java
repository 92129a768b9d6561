/*
 * Nine constants: seven specific values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTankTypeEnum {
  BASIN,
  BREAKPRESSURE,
  EXPANSION,
  FEEDANDEXPANSION,
  PRESSUREVESSEL,
  STORAGE,
  VESSEL,
  USERDEFINED,
  NOTDEFINED;
}
