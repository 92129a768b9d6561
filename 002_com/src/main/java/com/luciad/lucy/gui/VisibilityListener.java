/*
 * Copies a watched component's shown and hidden events onto the wrapper that owns this listener by
 * setting that wrapper's visibility.
 */
package com.luciad.lucy.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityListener extends ComponentAdapter {
  final ComponentWrapper owner;

  VisibilityListener(ComponentWrapper owner) {
    this.owner = owner;
  }

  @Override
  public void componentShown(ComponentEvent aE) {
    owner.setVisible(true);
  }

  @Override
  public void componentHidden(ComponentEvent aE) {
    owner.setVisible(false);
  }
}
