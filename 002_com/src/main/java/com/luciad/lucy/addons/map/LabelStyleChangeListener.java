/*
 * Marks its LabelStyleCustomizer as having pending changes on every property change, whatever the
 * property name, unlike PaintStyleChangeListener, which filters by name.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Notifies the owning {@link LabelStyleCustomizer} that changes are pending.
 */
class LabelStyleChangeListener implements PropertyChangeListener {

  final LabelStyleCustomizer owner;

  LabelStyleChangeListener(LabelStyleCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    owner.setChangesPending( true );
  }

}
