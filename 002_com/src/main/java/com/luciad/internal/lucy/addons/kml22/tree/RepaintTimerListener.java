package com.luciad.internal.lucy.addons.kml22.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Advances the fetching animations of the icons and repaints the tree.
 *
 */
 class RepaintTimerListener implements ActionListener {

  final RepaintScheduler scheduler;

  RepaintTimerListener(RepaintScheduler parent) {
    this.scheduler = parent;
  }

  /**
   * The timer does not repeat; the next frame comes only when a repaint again renders a fetching
   * container and calls startIfTreeShown.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    //for a smooth animation: cycle on EVERY repaint
    KmlTreeCellRenderer.expandingAnimation.nextIcon();
    KmlTreeCellRenderer.collapsingAnimation.nextIcon();

    //repaint the whole tree
    scheduler.renderer.tree.repaint();
  }
}
