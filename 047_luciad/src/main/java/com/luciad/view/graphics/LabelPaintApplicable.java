/*
 * A per-object function that paints one label object onto the view's graphics through a
 * LabelPainter built with this instance, and returns true for each object; items starts empty and
 * is exposed through getItems.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.util.ObjectPainter;
import com.luciad.util.ILcdFunction;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

class LabelPaintApplicable implements ILcdFunction {
  Collection items;
  private final ILcdGXYContext gxyView;
  final Rectangle clipBounds;
  private ObjectPainter painter;
  final LabelController controller;

  public LabelPaintApplicable(LabelController controller, ILcdGXYContext context) {
    this.controller = controller;
    items = new ArrayList();
    clipBounds = new Rectangle();
    painter = new LabelPainter(this);
    this.gxyView = context;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    // A fresh Graphics is taken from the view for each object and disposed in finally, so it is
    // released even when painting throws.
    Graphics graphics = gxyView.getGXYView().getGraphics();
    try {
      painter.paint(graphics, gxyView, object);
    }
    finally {
      graphics.dispose();
    }
    return true;
  }

  public Collection getItems() {
    return items;
  }
}
