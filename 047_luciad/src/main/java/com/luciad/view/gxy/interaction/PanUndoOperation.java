/*
 * Undoes a pan by panning by the negated stored Point offset, so (5, -3) becomes (-5, 3), without
 * recording a new undo entry.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.util.ILcdFunction;

import java.awt.Point;

// undo operation for panning
class PanUndoOperation implements ILcdFunction {

  final PanController panController;

  PanUndoOperation(PanController panController) {
    this.panController = panController;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    Point p = (Point) obj;
    panController.panBy(-p.x, -p.y, false);
    return true;
  }
}
