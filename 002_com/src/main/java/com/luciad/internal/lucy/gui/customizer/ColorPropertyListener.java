/*
 * Marks the owning line style customizer as having pending changes whenever a property event named
 * "color" arrives; other property names are ignored.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorPropertyListener implements PropertyChangeListener {
  final LineStyleCustomizer owner;

  ColorPropertyListener(LineStyleCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if ("color".equals(e.getPropertyName())) {
      owner.setChangesPending(true);
    }
  }

}
