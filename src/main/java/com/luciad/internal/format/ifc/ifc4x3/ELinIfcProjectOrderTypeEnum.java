/*
 * Lists five project order kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcProjectOrderTypeEnum {
  CHANGEORDER,
  MAINTENANCEWORKORDER,
  MOVEORDER,
  PURCHASEORDER,
  WORKORDER,
  USERDEFINED,
  NOTDEFINED;
}
