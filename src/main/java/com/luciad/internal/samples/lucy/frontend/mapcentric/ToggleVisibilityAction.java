/*
 * Swing action whose each invocation sets the action bar component's visibility to the opposite of
 * its current value, so two invocations restore the starting state.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric;

import com.luciad.lucy.gui.ILcyActionBar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleVisibilityAction
    extends AbstractAction {

  final MapCentricApp app;
  final ILcyActionBar pane;

  ToggleVisibilityAction(MapCentricApp app, ILcyActionBar pane) {
    this.app = app;
    this.pane = pane;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    pane.getComponent().setVisible(!pane.getComponent().isVisible());
  }
}
