/*
 * Writes the panel's component font into its properties under propertyPrefix whenever the panel's
 * "font" property changes, then refreshes the panel's label.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.util.config.ConfigUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ComponentFontListener implements PropertyChangeListener {
  final FontChooserPanel panel;

  ComponentFontListener(FontChooserPanel panel) {
    this.panel = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ("font".equals(event.getPropertyName())) {
      // panel.propertiesListener is detached during the write, so storing the font does not notify
      // the panel's own properties listener.
      panel.properties.removePropertyChangeListener(panel.propertiesListener);
      ConfigUtil.writeFont(panel.properties, panel.propertyPrefix, panel.getFont());
      panel.properties.addPropertyChangeListener(panel.propertiesListener);
      panel.updateLabel(panel.getFont());
    }
  }
}
