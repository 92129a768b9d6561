/*
 * Sends property change events from the LabelPosition base on to the PropertyOwner given at
 * construction.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.util.LabelPosition;

import java.beans.PropertyChangeEvent;

class PropertyChangeRelay extends LabelPosition {
  final PropertyOwner owner2;

  PropertyChangeRelay(PropertyOwner owner2, Object object) {
    super(object);
    this.owner2 = owner2;
  }

  protected void firePropertyChangeEvent( PropertyChangeEvent e ) {
    owner2.firePropertyChangeEvent( e );
  }

}
