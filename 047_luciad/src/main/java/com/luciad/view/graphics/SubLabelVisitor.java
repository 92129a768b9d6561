/*
 * For each visited object, enumerates every label and sub-label its painter reports. It passes an
 * ObjectLocator for each pair to the delegate and counts the pairs in a caller-owned counter. A
 * false from the delegate ends both loops and the traversal.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.internal.util.LabelPainterAdapter;
import com.luciad.util.ILcdFunction;
import com.luciad.view.ObjectLocator;

import java.awt.Graphics;

class SubLabelVisitor implements ILcdFunction {

  final Graphics graphics;
  final ILcdGXYView context;
  /**
   * Single-element array used as a counter shared with the caller; incremented before the delegate
   * call, so it includes the locator that stopped iteration.
   */
  final int[] countHolder;
  final ILcdFunction delegate;
  final ModelGXYLayer owner;

  SubLabelVisitor(ModelGXYLayer owner, Graphics g, ILcdGXYView context, int[] countHolder, ILcdFunction delegate) {
    this.owner = owner;
    this.graphics = g;
    this.context = context;
    this.countHolder = countHolder;
    this.delegate = delegate;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    final GXYLabelPainter painter = owner.getGXYLabelPainter(aObject);
    if (painter == null) {
      // Objects without a label painter add nothing but do not stop the traversal.
      return true;
    }

    LabelPainterAdapter labelSource = new LabelPainterAdapter(painter);
    boolean ok = true;
    int labelCount = labelSource.getLabelCount(graphics, owner.createContext(context));
    for (int labelIndex = 0; labelIndex < labelCount && ok; labelIndex++) {
      labelSource.setLabelIndex(labelIndex);
      // E.g. two labels with three and one sub-labels give four locators and raise the count by
      // four.
      int subLabelCount = labelSource.getSubLabelCount(labelIndex);

      for (int subLabelIndex = 0; subLabelIndex < subLabelCount && ok; subLabelIndex++) {
        ObjectLocator objectLocator = new ObjectLocator(owner, aObject, labelIndex, subLabelIndex);
        countHolder[0]++;
        // Once false, ok ends both loops and the false result is returned to stop the outer
        // traversal.
        ok &= delegate.applyOn(objectLocator);
      }
    }
    return ok;
  }

}
