/*
 * Mouse listener that, on each click, runs the action's applyOn on a fixed target, gated by
 * whether the source component is enabled.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickApplier extends MouseAdapter {

  final Component source;
  final com.luciad.util.ILcdFunction action;
  final Component target;

  ClickApplier(Component source, com.luciad.util.ILcdFunction action, Component target) {
    this.source = source;
    this.action = action;
    this.target = target;
  }

  @Override
  public void mouseClicked(MouseEvent aEvent) {
    // Clicks are ignored while the source component is disabled.
    if (source.isEnabled()) {
      // The event is not forwarded; the target set at construction is used whichever component was
      // clicked.
      action.applyOn(target);
    }
  }
}
