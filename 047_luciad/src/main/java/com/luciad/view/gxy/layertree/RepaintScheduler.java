package com.luciad.view.gxy.layertree;

import javax.swing.Timer;

/**
 * A timer based debounced repaint scheduler for the LayerTree.
 */
class RepaintScheduler {

  private final Timer timer;
  final AbstractLayerTreeCellRenderer owner;

  public RepaintScheduler(AbstractLayerTreeCellRenderer owner, int aDelay) {
    this.owner = owner;
    timer = new Timer(aDelay, new RepaintActionListener(this, owner));
    // This is a one-shot timer: each busy check may start at most one pending repaint.
    timer.setRepeats(false);
  }

  /**
   * Starts the timer which will repaint the tree, unless no tree is known yet or the timer is already running.
   */
  public void scheduleRepaint() {
    // While the timer is running, further calls are ignored, which limits repaints to one per
    // delay period.
    if (owner.treeComponent != null && !timer.isRunning()) {
      timer.start();
    }
  }
}
