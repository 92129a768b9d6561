/*
 * Resets the owner's selectionPending flag on every map layer selection change, so a later
 * autoSelectLayer call keeps a selection the user made.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MapLayerSelectionListener implements PropertyChangeListener {
  final TextureSelection owner;

  MapLayerSelectionListener(TextureSelection textureSelection) {
    owner = textureSelection;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    owner.selectionPending = false;
  }
}
