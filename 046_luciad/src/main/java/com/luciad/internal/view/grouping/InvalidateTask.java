/*
 * Runnable that marks a paint group controller invalid, which schedules its update, then asks the
 * owning painter to repaint.
 */
package com.luciad.internal.view.grouping;

class InvalidateTask implements Runnable {

  final PaintGroupController paintGroup;
  final AbstractLayerPainter owner;

  InvalidateTask(AbstractLayerPainter owner, PaintGroupController paintGroup) {
    this.owner = owner;
    this.paintGroup = paintGroup;
  }

  @Override
  public void run() {
    paintGroup.invalidate();
    owner.onRepaintRequested();
  }
}
