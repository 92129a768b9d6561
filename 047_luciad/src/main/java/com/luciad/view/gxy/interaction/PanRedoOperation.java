/*
 * Redoes a pan by applying the stored Point offset to the controller again, passing false so the
 * replay records no new undo entry.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.util.ILcdFunction;

import java.awt.Point;

// redo operation for panning
class PanRedoOperation implements ILcdFunction {
  final PanController panController;

  PanRedoOperation(PanController panController) {
    this.panController = panController;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    Point p = (Point) obj;
    panController.panBy(p.x, p.y, false);
    return true;
  }
}
