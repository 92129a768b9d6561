package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.LabelBoundsProvider;
import com.luciad.internal.util.LabelVisitor;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.PaintFilter;

import java.awt.Graphics;

class LabelPainter extends LabelVisitor {

  final LabelItemCollector owner;

  LabelPainter(LabelItemCollector owner) {
    this.owner = owner;
  }

  /**
   * Collects a label item for the object if it is painted.
   *
   * @param template   computes the label bounds
   * @param xViewSpace the current transformed x coordinate of the object.
   * @param yViewSpace the current transformed y coordinate of the object.
   * @param context    the labeling context
   * @param object     the object for which the label must be painted
   * @return true to let the iteration continue.
   */
  @Override
  public boolean visitLabel(LabelBoundsProvider template, int xViewSpace, int yViewSpace, PaintFilter painter, Graphics g, ILcdGXYContext context, Object object, boolean selected) {
    try {
      if (painter.isPainted(object, xViewSpace, yViewSpace, context.getGXYView())) {
        // The call fills owner.clipBounds with the label bounds, and those are read straight after
        // into the item.
        double rppm = template.labelBoundsSFCT(g, 17, context, owner.clipBounds);
        LabelItem cls = new LabelItem(
          object,
          xViewSpace,
          yViewSpace,
          owner.clipBounds.x,
          owner.clipBounds.y,
          owner.clipBounds.width,
          owner.clipBounds.height,
          rppm
        );
        owner.items.add(cls);
      }
    } catch (TLcdNoBoundsException e) {
      // A failing label is logged and skipped, and the traversal keeps going.
      LabelSupport.sLogger.error(e.getMessage(), e);
    }
    // Always true, so every label gets visited.
    return true;
  }
}
