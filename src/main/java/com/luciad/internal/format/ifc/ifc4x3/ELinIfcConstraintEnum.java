/*
 * Constraint levels, followed by the USERDEFINED and NOTDEFINED values.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcConstraintEnum {
  /**
   * The member order runs from the strictest constraint to advisory.
   */
  HARD, SOFT, ADVISORY, USERDEFINED, NOTDEFINED
}
