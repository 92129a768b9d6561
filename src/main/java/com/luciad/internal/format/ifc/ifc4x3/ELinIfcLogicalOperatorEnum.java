/*
 * Holds five logical operator constants and has no USERDEFINED or NOTDEFINED fallback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcLogicalOperatorEnum {
  LOGICALAND,
  LOGICALNOTAND,
  LOGICALNOTOR,
  LOGICALOR,
  LOGICALXOR;
}
