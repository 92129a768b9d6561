/*
 * Holds only the fallback constants, so ordinal() is 0 or 1.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBurnerTypeEnum {
  /**
   * Only the fallback members exist, so every burner type is generic.
   */
  USERDEFINED, NOTDEFINED
}
