/*
 * Moves the action's helper listener from the previous color map to the new one when the holder's
 * color map is replaced, then refreshes the action's enabled state; a null old or new map is
 * skipped.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.luciad.util.ColorMap;

class ColorMapChangeListener implements PropertyChangeListener {
  final ColorMapAction action;

  ColorMapChangeListener(ColorMapAction action) {
    this.action = action;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    ColorMap oldMap = (ColorMap) evt.getOldValue();
    if (oldMap != null) {
      oldMap.removePropertyChangeListener(action.helper);
    }

    ColorMap activeMap = (ColorMap) evt.getNewValue();
    if (activeMap != null) {
      activeMap.addPropertyChangeListener(action.helper);
    }

    action.updateEnabled();
  }
}
