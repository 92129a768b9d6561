/*
 * Three constants, INTERNAL, EXTERNAL, and NOTDEFINED last, without USERDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcInternalOrExternalEnum {
  INTERNAL,
  EXTERNAL,
  NOTDEFINED
}
