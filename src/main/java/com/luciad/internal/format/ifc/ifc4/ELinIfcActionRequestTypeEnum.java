/*
 * Seven constants; ordinal() and values() follow this declaration order.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcActionRequestTypeEnum {
  EMAIL, FAX, PHONE, POST, VERBAL, USERDEFINED, NOTDEFINED
}
