package com.luciad.lucy.addons.workspace;

import com.luciad.lucy.gui.keys.AutoHideProgressBar;

import java.awt.Dimension;

/**
 * Small progress bar that returns its preferred size as its minimum size.
 */
class StatusBarItem extends AutoHideProgressBar {

  final StatusPanel owner;

  StatusBarItem(StatusPanel aOwner) {
    super();
    owner = aOwner;
  }

  /**
   * Layouts that fall back to minimum sizes when space is short keep this bar at full size.
   */
  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

}
