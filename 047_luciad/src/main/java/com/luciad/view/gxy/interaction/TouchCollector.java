package com.luciad.view.gxy.interaction;

import java.awt.Graphics;

import com.luciad.util.ILcdFunction;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.LabelContext;
import com.luciad.view.graphics.SnapSetImpl;

/**
 * Visitor object for collecting graphical objects "touched" by clicking on the representation of this object.
 */
class TouchCollector implements ILcdFunction {
  /**
   * Set by collectTouched for each layer before the visit and cleared afterwards.
   */
  public GXYLayer layer;
  public LabelContext helper;
  public Graphics graphics;
  public SnapSetImpl results;

  final GXYController2 controller;

  TouchCollector(GXYController2 controller) {
    this.controller = controller;
  }

  /**
   * Always returns true, including for objects without a painter. Every touched object is added,
   * so results can hold several objects from one layer.
   */
  @Override
  public boolean applyOn(Object protoObject) throws IllegalArgumentException {
    int radius = 3;
    GXYPainter painter = layer.getGXYPainter(protoObject);

    if (painter == null) {
      return true;
    }

    if (painter.isTouched(graphics, radius, helper)) {
      results.addElement(protoObject, layer);
    }

    return true;
  }
}
