/*
 * Five constants; valueOf() accepts only these exact upper-case names and throws for any other.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcStructuralSurfaceMemberTypeEnum {
  BENDING_ELEMENT,
  MEMBRANE_ELEMENT,
  SHELL,
  USERDEFINED,
  NOTDEFINED;
}
