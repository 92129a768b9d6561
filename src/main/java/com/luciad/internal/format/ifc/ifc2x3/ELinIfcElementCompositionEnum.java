/*
 * Three constants, COMPLEX, ELEMENT and PARTIAL, with no USERDEFINED or NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcElementCompositionEnum {
  COMPLEX,
  ELEMENT,
  PARTIAL
}
