/*
 * Per-object visitor used by collectTouched. The controller sets layer, helper, graphics and
 * results before each layer's applyOnInteract call and clears them afterwards. Each object whose
 * painter reports a touch within a 3-pixel radius is added to results under its layer.
 */
package com.luciad.view.gxy.interaction;

import java.awt.Graphics;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SnapSetImpl;

/**
 * Visitor object for collecting graphical objects "touched" by clicking on the representation of this object.
 */
class TouchCollector implements ILcdFunction {
  public ILcdGXYLayer layer;
  public ILcdGXYContext helper;
  public Graphics graphics;
  public SnapSetImpl results;

  final GXYController2 controller;

  TouchCollector(GXYController2 controller) {
    this.controller = controller;
  }

  @Override
  public boolean applyOn(Object protoObject) throws IllegalArgumentException {
    int radius = 3;
    ILcdGXYPainter painter = layer.getGXYPainter(protoObject);

    // Objects with no painter cannot be hit-tested and are skipped, yet return true like every
    // other path.
    if (painter == null) {
      return true;
    }

    if (painter.isTouched(graphics, radius, helper)) {
      results.addElement(protoObject, layer);
    }

    return true;
  }
}
