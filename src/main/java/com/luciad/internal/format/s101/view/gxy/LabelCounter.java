/*
 * Counts how many label painters are visited. S101LabelPainter uses the total as its label count,
 * which is one for each matching painter of each drawing entry.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.view.gxy.ILcdGXYLabelPainter2;

import java.util.function.Consumer;

final class LabelCounter implements Consumer<ILcdGXYLabelPainter2> {
  private int count = 0;

  public void countLabel(ILcdGXYLabelPainter2 aLabelPainter) {
    count++;
  }

  public int getCount() {
    return count;
  }

  @Override
  public void accept(ILcdGXYLabelPainter2 labelPainter) {
    countLabel(labelPainter);
  }
}
