package com.luciad.internal.lucy.addons.camerapath.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the feature panel's changesPending property to the customizer.
 */
class FeaturesChangeListener implements PropertyChangeListener {

  final FeaturesEditor customizer;

  /**
   * Constructor.
   *
   * @param aCustomizer The edit panel to be notified of changes pending.
   */
  FeaturesChangeListener( FeaturesEditor aCustomizer ) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // A null new value counts as true, so a change event without a value still marks changes
    // pending.
    boolean b = (aEvent.getNewValue() == null) || (Boolean) aEvent.getNewValue();
    customizer.setChangesPending(b);
  }
}
