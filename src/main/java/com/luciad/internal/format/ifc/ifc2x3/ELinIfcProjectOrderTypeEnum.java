/*
 * Seven constants: five order values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcProjectOrderTypeEnum {
  CHANGEORDER,
  MAINTENANCEWORKORDER,
  MOVEORDER,
  PURCHASEORDER,
  WORKORDER,
  USERDEFINED,
  NOTDEFINED
}
