/*
 * Marks the customizer's changes as pending on any property change it receives; the customizer
 * registers it only for the "value" property of the name and altitude fields.
 */
package com.luciad.lucy.addons.decoders;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ValueChangeListener implements PropertyChangeListener {
  final PolFeatureCustomizer fPolFeatureCustomizer;

  ValueChangeListener(PolFeatureCustomizer aPolFeatureCustomizer) {
    fPolFeatureCustomizer = aPolFeatureCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    fPolFeatureCustomizer.setChangesPending(true);
  }
}
