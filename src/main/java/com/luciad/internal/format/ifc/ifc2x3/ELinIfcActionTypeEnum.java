/*
 * Action categories, with USERDEFINED and NOTDEFINED as the last two constants.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcActionTypeEnum {
  PERMANENT_G,
  VARIABLE_Q,
  EXTRAORDINARY_A,
  USERDEFINED,
  NOTDEFINED,
}
