/*
 * Sets the pane's visibility. restorePane runs it through invokeAndWait last, after
 * restorePaneDetails, so visibility changes only after title, size and details are applied.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.lucy.gui.ApplicationPane;

class PaneVisibilityTask implements Runnable {

  final ApplicationPane pane;
  final boolean visible;
    final AbstractPaneCodec owner;

  PaneVisibilityTask(AbstractPaneCodec aOwner, ApplicationPane aPane, boolean aVisible) {
      owner = aOwner;
      pane = aPane;
    visible = aVisible;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    pane.setAppVisible(visible);
  }
}
