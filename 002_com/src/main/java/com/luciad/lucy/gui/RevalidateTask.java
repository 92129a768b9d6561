/*
 * Revalidates the toolbar later; doLayout queues it when relayout has changed the cached sizes.
 */
package com.luciad.lucy.gui;

class RevalidateTask implements Runnable {
  final OverflowToolBar toolBar;

  RevalidateTask(OverflowToolBar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void run() {
    toolBar.revalidate();
  }
}
