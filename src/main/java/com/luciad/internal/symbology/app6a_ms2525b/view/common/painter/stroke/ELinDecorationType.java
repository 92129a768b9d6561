/*
 * Lists the nine kinds of decoration: arrows, text, shapes, symbols, modifiers, extended lines and
 * gaps.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke;

/**
 * Type of decoration.
 */
public enum ELinDecorationType {
  ARROW,
  TEXT,
  POLYLINE,
  POLYGON,
  FILLED_POLYGON,
  SYMBOL,
  MODIFIER,
  EXTENDED_LINE,
  GAP
}
