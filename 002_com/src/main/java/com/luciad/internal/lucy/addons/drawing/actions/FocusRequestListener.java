/*
 * A one-shot component listener: the first shown or resized event moves keyboard focus to that
 * component and then removes the listener.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusRequestListener extends ComponentAdapter {
  final ExtrudeAction owner;

  FocusRequestListener( ExtrudeAction aExtrudeAction ) {
    owner = aExtrudeAction;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    focusAndDetach(e.getComponent());
  }

  @Override
  public void componentResized(ComponentEvent e) {
    focusAndDetach(e.getComponent());
  }

  private void focusAndDetach(final Component component) {
    component.requestFocusInWindow();
    // Detaching keeps later resizes from pulling focus back.
    component.removeComponentListener(this);
  }
}
