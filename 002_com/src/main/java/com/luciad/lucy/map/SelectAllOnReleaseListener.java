/*
 * Selects all text of a ValueField when a mouse button is released over the field.
 */
package com.luciad.lucy.map;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectAllOnReleaseListener extends MouseAdapter {
  final ValueField owner;

  SelectAllOnReleaseListener(ValueField owner) {
    this.owner = owner;
  }

  public void mouseReleased(MouseEvent e) {
    owner.selectAll();
  }
}
