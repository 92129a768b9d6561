/*
 * Eight constants: seven object kinds, then NOTDEFINED, without any USERDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcObjectTypeEnum {
  PRODUCT,
  PROCESS,
  CONTROL,
  RESOURCE,
  ACTOR,
  GROUP,
  PROJECT,
  NOTDEFINED
}
