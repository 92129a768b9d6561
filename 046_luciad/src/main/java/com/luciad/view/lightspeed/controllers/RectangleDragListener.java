/*
 * Drops degenerate rectangles from the base drag interaction and hands the rest, after the base
 * class has traced them, to the owning controller's handler.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.internal.view.interaction.DragRectangleController;
import com.luciad.internal.view.event.common.PointerEvent;

import java.awt.Rectangle;

/**
 * Filters zero sized rectangles
 */
class RectangleDragListener extends DragRectangleController {

  final RectangleDragController owner;

  RectangleDragListener(RectangleDragController aOwner) {
    owner = aOwner;
  }

  @Override
  protected void traceRectangle(PointerEvent pEvent, Rectangle aRectangle) {
    // The product is zero when either side is zero; a 0x5 drag gives 0, so flat drags reach
    // neither the base class nor the handler.
    if (aRectangle.getWidth() * aRectangle.getHeight() == 0) {
      // don't want these events
      return;
    }
    super.traceRectangle(pEvent, aRectangle);
    owner.rectangleHandler.handleRectangle(aRectangle, owner.getView());
  }
}
