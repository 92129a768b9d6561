/*
 * Two reinforcing bar surfaces, PLAIN or TEXTURED, with no USERDEFINED or NOTDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcReinforcingBarSurfaceEnum {
  PLAIN, TEXTURED
}
