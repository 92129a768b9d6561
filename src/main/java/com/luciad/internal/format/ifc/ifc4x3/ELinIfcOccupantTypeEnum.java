/*
 * Lists seven occupant roles as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcOccupantTypeEnum {
  ASSIGNEE,
  ASSIGNOR,
  LESSEE,
  LESSOR,
  LETTINGAGENT,
  OWNER,
  TENANT,
  USERDEFINED,
  NOTDEFINED;
}
