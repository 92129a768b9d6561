/*
 * Marks the owning layer style panel as having pending changes on every mouse release, whatever
 * the button or position.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseReleaseListener extends MouseAdapter {
  final LayerStyleCustomizerPanel owner;

  MouseReleaseListener(LayerStyleCustomizerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent mouseEvent) {
    owner.setChangesPending(true);
  }
}
