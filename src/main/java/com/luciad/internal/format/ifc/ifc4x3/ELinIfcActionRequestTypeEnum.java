package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcActionRequestTypeEnum
 * Enumerated values:
 * EMAIL, FAX, PHONE, POST, VERBAL, USERDEFINED, NOTDEFINED
 */
public enum ELinIfcActionRequestTypeEnum {
  /**
   * Constant names follow the schema's enumeration values, so renaming one breaks name-based
   * mapping from file text.
   */
  EMAIL,
  FAX,
  PHONE,
  POST,
  VERBAL,
  /**
   * USERDEFINED and NOTDEFINED close the list, as in most of these enumerations.
   */
  USERDEFINED,
  NOTDEFINED
}
