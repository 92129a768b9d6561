/*
 * Kinds of geometry or label that select which symbol a definition reports.
 */
package com.luciad.internal.geosym;

public enum SymbolType {
  POINT,
  LINE,
  AREA,
  LABEL
}
