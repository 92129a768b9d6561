/*
 * Per-object selection callback. An object counts as touched when its painter reports a touch
 * within 3 pixels, and the owner's selection then changes according to selectMode. Objects without
 * a painter are skipped, touched is only ever set to true here, and the public fields must be set
 * before use.
 */
package com.luciad.view.gxy.interaction;

import java.awt.Graphics;

/**
 * Used for selecting touched shapes within a GXYLayer.
 */
class TouchSelectFilter
    implements com.luciad.util.ILcdFunction {

  TouchSelectFilter(GXYController2 aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    final int touchDistanceInPixels = 3;
    com.luciad.view.gxy.ILcdGXYLayer theLayer = painter;
    com.luciad.view.gxy.ILcdGXYPainter p = theLayer.getGXYPainter(object);
    if (p == null) {
      return true;
    }
    if (p.isTouched(graphics, touchDistanceInPixels, transformation)) {
      touched = true;
      if (owner.sLogger.isTraceEnabled()) {
        owner.sLogger.trace("selectOnLayer: isTouched: " + object);
      }
      // false follows a change in modes 0 and 1, except when mode 1 adds an unselected object.
      // Mode 0 replaces the selection with an unselected object, or adds an already selected one
      // to interactionSelection and recomputes the bounds; mode 1 removes a selected object.
      if (!theLayer.isSelected(object)) {
        if (selectMode == 0) {
          if (owner.getSelectionCount() > 0) {
            owner.deselectAll(false);
          }
          owner.addToSelection(object, p, transformation);
          return false;
        }
        owner.addToSelection(object, p, transformation);
      } else {
        // object is selected
        if (selectMode == 1) {
          owner.removeFromSelection(object, p, transformation);
          return false;
        }
        owner.interactionSelection.addElement(object, painter);
        if (selectMode == 0) {
          owner.recomputeSelectionBounds();
          return false;
        }
      }
    }
    return true;
  }

  public com.luciad.view.gxy.ILcdGXYLayer painter;
  public int selectMode;
  public Graphics graphics;
  public com.luciad.view.gxy.ILcdGXYContext transformation;
  public boolean touched;

  final GXYController2 owner;
}
