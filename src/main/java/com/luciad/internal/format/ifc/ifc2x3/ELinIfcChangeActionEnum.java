/*
 * Six change states, with no user-defined or undefined constant.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcChangeActionEnum {
  NOCHANGE,
  MODIFIED,
  ADDED,
  DELETED,
  MODIFIEDADDED,
  MODIFIEDDELETED,
}
