/*
 * Flags the owning AreaOfInterestPaintStyleCustomizer as having pending changes, but only for
 * events whose property name is exactly "changesPending"; other property events from the style
 * editors are ignored.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Notifies the owning {@link AreaOfInterestPaintStyleCustomizer} that changes are pending.
 *
 */
class PaintStyleChangeListener implements PropertyChangeListener {

  final private AreaOfInterestPaintStyleCustomizer owner;

  PaintStyleChangeListener(AreaOfInterestPaintStyleCustomizer aOwner) {
    owner = aOwner;
  }


  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    if( "changesPending".equals( evt.getPropertyName() )) {
      owner.setChangesPending(true);
    }
  }
}
