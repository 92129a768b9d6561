/*
 * Records whether any visited painter reports a touch at the given label index. Once one does,
 * later painters are not queried, so the result is true if at least one painter in visit order is
 * touched.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Graphics;
import java.util.function.Consumer;

final class TouchDetector implements Consumer<ILcdGXYPainter> {
  private final Graphics graphics;
  private final int index;
  private final ILcdGXYContext context;
  private boolean touched;

  public TouchDetector(Graphics aGraphics, int aIndex, ILcdGXYContext aContext) {
    this.graphics = aGraphics;
    this.index = aIndex;
    this.context = aContext;
  }

  public void checkTouched(ILcdGXYPainter aGXYPainter) {
    if (!touched) {
      touched = aGXYPainter.isTouched(graphics, index, context);
    }
  }

  public boolean getTouched() {
    return touched;
  }

  @Override
  public void accept(ILcdGXYPainter painter) {
    checkTouched(painter);
  }
}
