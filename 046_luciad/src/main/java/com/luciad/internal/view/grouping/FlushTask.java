/*
 * Runs the owner's flushEvents when the layer's executor, to which flushOn submits it, executes
 * it.
 */
package com.luciad.internal.view.grouping;

class FlushTask implements Runnable {
  final PaintGroup2 owner;

  FlushTask(PaintGroup2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.flushEvents();
  }
}
