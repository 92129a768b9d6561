/*
 * Turns the map list's has-selection events into the owner's MAP_HAS_SELECTION event, which fires
 * only when the map selection switches between empty and non-empty.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MapSelectionListener implements PropertyChangeListener {
  private boolean previousNoMap;
  final TextureSelection owner;

  MapSelectionListener(TextureSelection textureSelection) {
    owner = textureSelection;
    // The starting state is read here, so the owner's map panel must already exist when this
    // listener is built.
    previousNoMap = !owner.hasMapSelection();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    boolean newNoMap = !owner.hasMapSelection();
    if( previousNoMap != newNoMap) {
      previousNoMap = newNoMap;
      // The old and new values are the earlier and current has-selection states, so gaining a
      // selection fires false then true.
      owner.firePropertyChange(owner.MAP_HAS_SELECTION, newNoMap, !newNoMap);
    }
  }
}
