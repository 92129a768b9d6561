/*
 * Five constants with no fields or methods; reordering them changes ordinal() and compareTo
 * results.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcStateEnum {
  READWRITE,
  READONLY,
  LOCKED,
  READWRITELOCKED,
  READONLYLOCKED;
}
