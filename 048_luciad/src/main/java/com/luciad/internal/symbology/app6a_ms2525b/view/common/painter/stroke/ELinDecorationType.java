/*
 * Lists the kinds of decoration drawn on a line, each carrying a clipping flag that is true for
 * every kind except ARROW.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke;

public enum ELinDecorationType {
  ARROW(false),
  TEXT(true),
  POLYLINE(true),
  POLYGON(true),
  FILLED_POLYGON(true),
  SYMBOL(true),
  MODIFIER(true),
  GAP(true);

  private final boolean needsClipping;

  ELinDecorationType(boolean aNeedsClipping) {
    this.needsClipping = aNeedsClipping;
  }

  public boolean needsClipping() {
    return needsClipping;
  }
}
