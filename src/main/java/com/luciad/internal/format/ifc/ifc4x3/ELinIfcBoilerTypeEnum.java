/*
 * Lists boiler kinds: two specific ones, then the fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBoilerTypeEnum {
  /**
   * The usual USERDEFINED and NOTDEFINED members are included.
   */
  WATER, STEAM, USERDEFINED, NOTDEFINED
}
