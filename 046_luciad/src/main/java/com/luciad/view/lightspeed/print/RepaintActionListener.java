package com.luciad.view.lightspeed.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintActionListener implements ActionListener {
  /**
   * A strong reference, so the timer holding this listener keeps the renderer reachable.
   */
  final QueryAwareTreeRenderer owner;

  RepaintActionListener(QueryAwareTreeRenderer owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The tree is only known after the first cell has been rendered.
    if (owner.tree != null) {
      // repaint so the enabled state of the cells is evaluated again
      owner.tree.repaint();
    }
  }
}
