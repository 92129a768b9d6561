/*
 * Keeps an InternalFrameEntry's action name equal to its frame's title by copying each new title
 * value.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FrameTitleListener implements PropertyChangeListener {

  final MdiWindowManager manager;
  final InternalFrameEntry entry;

  FrameTitleListener(InternalFrameEntry _entry, MdiWindowManager _manager) {

    entry = _entry;
    manager = _manager;
  }

  public void propertyChange(PropertyChangeEvent e) {

    // The property name is compared case-insensitively; other property changes on the frame are
    // ignored.
    if (e.getPropertyName().equalsIgnoreCase("title")) {
      entry.setName(e.getNewValue().toString());
    }
  }
}
