package com.luciad.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards changes made in the custom editor as property changes of the owning editor.
 */
class CustomEditorListener implements PropertyChangeListener {
  final IconPropertyEditor owner;

  CustomEditorListener( IconPropertyEditor owner ) {
    this.owner = owner;
  }

  /**
   * The event details are discarded. Listeners of the owning editor only learn, through
   * PropertyEditorSupport's no-argument firePropertyChange, that the value changed.
   */
  public void propertyChange( PropertyChangeEvent e ) {
    owner.firePropertyChange();
  }

}
