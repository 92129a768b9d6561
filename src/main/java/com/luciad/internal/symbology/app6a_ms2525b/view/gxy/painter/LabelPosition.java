package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.ELcdHorizontalAlignment;

/**
 * Represents a position in the label (row & column combination) and the alignment of the text
 * in that particular position.
 */
class LabelPosition {
  private final LabelAlignment column;
  private final ELcdHorizontalAlignment alignment;
  private final int rowIndex;

  public LabelPosition(LabelAlignment aColumn, int aRowIndex) {
    // Uses the column's own default alignment.
    this(aColumn, aColumn.getDefaultAlignment(), aRowIndex);
  }

  public LabelPosition(LabelAlignment aColumn, ELcdHorizontalAlignment aColumnAlignment, int aRowIndex) {
    column = aColumn;
    alignment = aColumnAlignment;
    rowIndex = aRowIndex;
  }

  public LabelAlignment getColumn() {
    return column;
  }

  public ELcdHorizontalAlignment getAlignment() {
    return alignment;
  }

  public int getRowIndex() {
    return rowIndex;
  }
}
