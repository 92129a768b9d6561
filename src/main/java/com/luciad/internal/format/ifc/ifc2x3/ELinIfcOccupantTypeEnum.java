/*
 * Nine constants: seven occupant values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcOccupantTypeEnum {
  ASSIGNEE,
  ASSIGNOR,
  LESSEE,
  LESSOR,
  LETTINGAGENT,
  OWNER,
  TENANT,
  USERDEFINED,
  NOTDEFINED
}
