/*
 * Six constants; ordinals follow declaration order, from FIRST_ORDER_THEORY onward.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcAnalysisTheoryTypeEnum {
  FIRST_ORDER_THEORY, SECOND_ORDER_THEORY, THIRD_ORDER_THEORY, FULL_NONLINEAR_THEORY, USERDEFINED, NOTDEFINED
}
