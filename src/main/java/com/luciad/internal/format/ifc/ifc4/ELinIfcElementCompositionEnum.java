/*
 * Three composition levels; values() yields COMPLEX, ELEMENT and PARTIAL in that order.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Composition levels. This enum has no USERDEFINED or NOTDEFINED fallback.
 */
public enum ELinIfcElementCompositionEnum {
  COMPLEX,
  ELEMENT,
  PARTIAL
}
