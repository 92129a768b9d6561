/*
 * Five constants, ending with USERDEFINED and NOTDEFINED in that order.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcActionTypeEnum {
  PERMANENT_G, VARIABLE_Q, EXTRAORDINARY_A, USERDEFINED, NOTDEFINED
}
