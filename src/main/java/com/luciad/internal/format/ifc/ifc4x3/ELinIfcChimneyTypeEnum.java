/*
 * Has only USERDEFINED and NOTDEFINED, like the burner type.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcChimneyTypeEnum {
  /**
   * Only the fallback members exist.
   */
  USERDEFINED, NOTDEFINED
}
