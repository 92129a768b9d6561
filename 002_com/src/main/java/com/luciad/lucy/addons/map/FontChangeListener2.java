/*
 * Flags the paint style panel as having pending changes only for property events named "font", as
 * fired by the font pickers it listens to.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FontChangeListener2 implements PropertyChangeListener {
  final PaintStylePanel paintStyle;

  FontChangeListener2(PaintStylePanel panel) {
    paintStyle = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ("font".equals(event.getPropertyName()))
      paintStyle.setChangesPending(true);
  }
}
