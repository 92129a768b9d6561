/*
 * Runnable that sizes the owner panel's tooltip to its preferred size at the left/top position
 * fixed at construction, then makes it visible.
 */
package com.luciad.internal.samples.common.filter.ui;

/**
 * Helper class to update tooltip bounds.
 */
class BoundsUpdater implements Runnable {

  final int left;
  final int top;
  final DragHandlerBase owner;

  BoundsUpdater(DragHandlerBase owner, int left, int top) {
    this.owner = owner;
    this.left = left;
    this.top = top;
  }

  @Override
  public void run() {
    owner.panel.tooltip.setBounds(left, top, (int) owner.panel.tooltip.getPreferredSize().getWidth(), (int) owner.panel.tooltip.getPreferredSize().getHeight());
    owner.panel.tooltip.setVisible(true);
  }
}
