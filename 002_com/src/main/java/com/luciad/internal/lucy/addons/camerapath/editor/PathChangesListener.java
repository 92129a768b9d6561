package com.luciad.internal.lucy.addons.camerapath.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the panel's changesPending property to the editor.
 */
class PathChangesListener implements PropertyChangeListener {

  final CameraPathEditor editor;

  /**
   * Constructor.
   *
   * @param aEditor The edit panel to be notified of changes pending.
   */
  PathChangesListener( CameraPathEditor aEditor ) {
    editor = aEditor;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // A null new value counts as true, so a change event without a value still marks changes
    // pending.
    boolean b = (aEvent.getNewValue() == null) || (Boolean) aEvent.getNewValue();
    editor.setChangesPending(b);
  }
}
