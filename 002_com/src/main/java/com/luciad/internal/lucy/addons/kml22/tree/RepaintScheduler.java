package com.luciad.internal.lucy.addons.kml22.tree;

import javax.swing.Timer;

/**
 * Schedules a delayed repaint of the tree while resources are being fetched, so that the icons of the
 * resources which are still loading get animated.
 *
 */
 class RepaintScheduler {
  private final Timer timer;
  final KmlTreeCellRenderer renderer;

  public RepaintScheduler(KmlTreeCellRenderer renderer, int delayMillis) {
    this.renderer = renderer;
    timer = new Timer(delayMillis, new RepaintTimerListener(this));
    timer.setRepeats(false);
  }

  /**
   * To be called each time an "unknown resource availability" state is found.
   * This triggers the timed repaints.
   */
   public void startIfTreeShown() {
    // Does not restart a timer that is already pending, so frames advance at most once per 200 ms;
    // nothing runs before a tree is seen.
    if (renderer.tree != null && !timer.isRunning()) {
      timer.start();
    }
  }
}
