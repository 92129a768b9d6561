/*
 * Pushes edits made in an ObjectPropertyPanel back into its properties: when the panel fires a
 * change event whose property name is null, the panel's current color map is cloned and written
 * under the panel's property name.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.util.TLcdColorMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ContentChangeListener
    implements PropertyChangeListener {

  final ObjectPropertyPanel panel;

  ContentChangeListener(ObjectPropertyPanel panel) {
    this.panel = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (panel.propertyName != null) {
      if (evt.getPropertyName() == null) {

        // store the color map in the properties
        if (panel.getColorMap() != null) {
          // Detaching the panel's own property listener around the write keeps the panel from
          // reloading the map it has just written.
          panel.properties.removePropertyChangeListener(panel.propertyName, panel.propertyListener);
          panel.properties.b(panel.propertyName, panel.getColorMap().clone(), TLcdColorMap.class);
          panel.properties.addPropertyChangeListener(panel.propertyName, panel.propertyListener);
        }

      }

    }
  }

}
