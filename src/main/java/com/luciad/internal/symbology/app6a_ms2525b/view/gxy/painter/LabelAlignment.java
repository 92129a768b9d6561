package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.ELcdHorizontalAlignment;

/**
 * Used for getting the alignment that should be used to ensure the label is drawn on the correct side of the symbol.
 */
enum LabelAlignment {
  /**
   * Each constant maps to the opposite text alignment: a label to the left of the symbol is
   * right-aligned so it ends at the symbol.
   */
  LEFT(ELcdHorizontalAlignment.RIGHT),
  MIDDLE(ELcdHorizontalAlignment.CENTER),
  RIGHT(ELcdHorizontalAlignment.LEFT);
  private final ELcdHorizontalAlignment defaultAlignment;

  LabelAlignment(ELcdHorizontalAlignment defaultAlignment) {
    this.defaultAlignment = defaultAlignment;
  }

  public ELcdHorizontalAlignment getDefaultAlignment() {
    return defaultAlignment;
  }
}
