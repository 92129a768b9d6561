/*
 * Flags the paint style panel as having pending changes for property events named "color"; events
 * with any other property name are ignored.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorChangeListener3 implements PropertyChangeListener {
  final PaintStylePanel paintStyle;

  ColorChangeListener3(PaintStylePanel panel) {
    paintStyle = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ("color".equals(event.getPropertyName()))
      paintStyle.setChangesPending(true);
  }
}
