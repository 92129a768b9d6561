/*
 * Timer action that repaints the tree recorded by the renderer; the scheduler only starts the
 * timer once that tree is set.
 */
package com.luciad.view.gxy.layertree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repaints the layer tree component when performed.
 */
class RepaintActionListener implements ActionListener {
  final AbstractLayerTreeCellRenderer renderer;
  final RepaintScheduler scheduler;

  RepaintActionListener(RepaintScheduler aScheduler, AbstractLayerTreeCellRenderer aRenderer) {
    scheduler = aScheduler;
    renderer = aRenderer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    scheduler.owner.treeComponent.repaint();
  }
}
