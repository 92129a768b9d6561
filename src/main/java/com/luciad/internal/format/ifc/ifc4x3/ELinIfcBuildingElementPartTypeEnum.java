/*
 * Lists two building element part kinds plus the fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBuildingElementPartTypeEnum {
  /**
   * Only the generic fallback members accompany these two values.
   */
  INSULATION, PRECASTPANEL, USERDEFINED, NOTDEFINED
}
