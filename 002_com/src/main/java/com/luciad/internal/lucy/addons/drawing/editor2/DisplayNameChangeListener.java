/*
 * Marks the owning DisplayNameCustomizer as having unapplied changes whenever an observed property
 * changes, whatever the event's old or new values are.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DisplayNameChangeListener implements PropertyChangeListener {

  DisplayNameChangeListener(DisplayNameCustomizer aDisplayNameCustomizer) {
    owner = aDisplayNameCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent changeEvent) {
    owner.setChangesPending(true);
  }
  final DisplayNameCustomizer owner;
}
