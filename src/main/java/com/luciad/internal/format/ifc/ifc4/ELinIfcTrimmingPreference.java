/*
 * Three constants with UNSPECIFIED last, and no fields, methods or NOTDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTrimmingPreference {
  CARTESIAN,
  PARAMETER,
  UNSPECIFIED;
}
