/*
 * Writes the coordinate system picked in the panel's chooser back into the panel's settings under
 * "modelReference". It reacts only to "reference" events whose new value is a model reference;
 * other events and null values are ignored.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.model.ILcdModelReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ReferenceChangeListener implements PropertyChangeListener {
  final LayerPropertiesPanel owner;

  ReferenceChangeListener(LayerPropertiesPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("reference".equals(evt.getPropertyName())) {
      Object newVal = evt.getNewValue();
      if (newVal instanceof ILcdModelReference) {
        owner.settings.b("modelReference", newVal, Object.class);
      }
    }
  }
}
