/*
 * Five logical operators, including negated AND and OR, with no NOTDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcLogicalOperatorEnum {
  LOGICALAND, LOGICALOR, LOGICALXOR, LOGICALNOTAND, LOGICALNOTOR
}
