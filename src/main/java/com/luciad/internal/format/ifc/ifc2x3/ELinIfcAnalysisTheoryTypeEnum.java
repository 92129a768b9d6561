/*
 * Analysis theory kinds from first order to full nonlinear, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcAnalysisTheoryTypeEnum {
  FIRST_ORDER_THEORY,
  SECOND_ORDER_THEORY,
  THIRD_ORDER_THEORY,
  FULL_NONLINEAR_THEORY,
  USERDEFINED,
  NOTDEFINED,
}
