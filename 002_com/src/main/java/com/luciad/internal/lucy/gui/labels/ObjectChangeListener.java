/*
 * Listens on the customizer host for "object" changes. Only when the new value is null does it
 * reset the builder's layers, using the morpher's result for null; non-null objects are ignored
 * here.
 */
package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ObjectChangeListener implements PropertyChangeListener {
  final CompositeCustomizerBuilder owner;

  ObjectChangeListener(CompositeCustomizerBuilder builder){
    owner =builder;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("object".equals(aEvent.getPropertyName())) {
      Object obj = aEvent.getNewValue();
      if (obj == null) {
        owner.updateLayers(null, owner.morpher.morph(null));
      }

    }
  }
}
