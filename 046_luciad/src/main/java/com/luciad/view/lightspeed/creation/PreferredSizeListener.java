/*
 * Keeps the owner's editor at its preferred size: on each preferredSize change it resizes the
 * editor, then revalidates its layout and repaints it.
 */
package com.luciad.view.lightspeed.creation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferredSizeListener implements PropertyChangeListener {
  final InteractiveLabelInteraction owner;

  PreferredSizeListener(InteractiveLabelInteraction sThis) {
    owner = sThis;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // All other property names are ignored.
    if ("preferredSize".equals(evt.getPropertyName())) {
      owner.editor.setSize(owner.editor.getPreferredSize());
      owner.editor.revalidate();
      owner.editor.repaint();
    }
  }
}
