/*
 * Two-valued flag, AHEAD or BEHIND, with no undefined or user-defined option.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcAheadOrBehind {
  AHEAD,
  BEHIND,
}
