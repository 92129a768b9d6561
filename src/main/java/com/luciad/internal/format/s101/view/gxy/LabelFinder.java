/*
 * Captures the label painter at a zero-based visit position, so S101LabelPainter can map a label
 * index to the painter and the style that belong to it.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.view.gxy.ILcdGXYLabelPainter2;

import java.util.function.Consumer;

// Keeps the label painter visited at the requested label index.
class LabelFinder implements Consumer<ILcdGXYLabelPainter2> {

  private final int labelIndex;
  private int index;
  private ILcdGXYLabelPainter2 found = null;

  LabelFinder(int aLabelIndex) {
    this.labelIndex = aLabelIndex;
  }

  public void captureAt(ILcdGXYLabelPainter2 aLabelPainter) {
    // Only the exact position matches, so a negative or too large index leaves found null.
    if (index == labelIndex) found = aLabelPainter;
    index++;
  }

  public ILcdGXYLabelPainter2 getFound() {
    return found;
  }

  @Override
  public void accept(ILcdGXYLabelPainter2 labelPainter) {
    captureAt(labelPainter);
  }
}
