package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the "object" property of the composite customizer panel. If this value is set to null,
 * then in cascade the objects of the contained customizers are also unregistered and the models removed.
 */
class CustomizerObjectListener implements PropertyChangeListener {
  final CompositeCustomizer composite;

  CustomizerObjectListener(CompositeCustomizer aComposite) {
    composite = aComposite;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    if ("object".equals(aEvt.getPropertyName())) {
      // Only a change to null is acted on; non-null values are ignored by this listener.
      if (aEvt.getNewValue() == null) {
        composite.updateSelection(null, composite.morpher.morph(null));
      }
    }
  }
}
