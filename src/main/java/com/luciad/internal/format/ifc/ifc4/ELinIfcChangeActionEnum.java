/*
 * Five constants, with NOTDEFINED last and no USERDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcChangeActionEnum {
  NOCHANGE, MODIFIED, ADDED, DELETED, NOTDEFINED
}
