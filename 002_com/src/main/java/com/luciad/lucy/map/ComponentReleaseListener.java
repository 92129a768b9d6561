/*
 * Forwards mouse releases on the tracked component to a ValueField's source and shows the value
 * that results.
 */
package com.luciad.lucy.map;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ComponentReleaseListener extends MouseAdapter {
  final ValueField owner;

  ComponentReleaseListener(ValueField owner) {
    this.owner = owner;
  }

  public void mouseReleased(MouseEvent e) {
    // The event is kept so that PropertyUpdateListener can replay it later.
    owner.lastMouseEvent = e;
    owner.source.mouseReleased(e);
    owner.setText(owner.source.valueAsString());
  }
}
