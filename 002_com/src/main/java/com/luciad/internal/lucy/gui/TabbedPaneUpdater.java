package com.luciad.internal.lucy.gui;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Updates the UI of the whole component tree of a tabbed pane when run.
 */
class TabbedPaneUpdater implements Runnable {

  final JTabbedPane tabbedPane;
  final LookAndFeelUpdater owner;

  TabbedPaneUpdater(LookAndFeelUpdater owner, JTabbedPane tabbedPane) {
    this.owner = owner;
    this.tabbedPane = tabbedPane;
  }

  /**
   * @see Runnable#run()
   */
  public void run() {
    // The whole subtree is refreshed, including tabs not currently shown, so hidden tabs also pick
    // up the new look and feel.
    SwingUtilities.updateComponentTreeUI(tabbedPane);
  }
}
