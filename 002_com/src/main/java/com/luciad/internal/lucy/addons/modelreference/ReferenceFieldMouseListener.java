package com.luciad.internal.lucy.addons.modelreference;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener used by {@link com.luciad.internal.lucy.addons.modelreference.ReferenceField}.
 */
class ReferenceFieldMouseListener extends MouseAdapter {
  final ReferenceField referenceField;

  ReferenceFieldMouseListener( ReferenceField referenceField ) {
    this.referenceField = referenceField;
  }

  /**
   * Opens the reference chooser dialog when clicked on the referenceField.
   */
  @Override
  public void mouseReleased( MouseEvent e ) {
    Component c = e.getComponent();
    // Acts only on a release inside the enabled component, so a press dragged off the field opens
    // nothing.
    if ( c.isEnabled() && c.contains( e.getPoint() ) ) {
      referenceField.onBrowseEvent( e );
    }
  }
}
