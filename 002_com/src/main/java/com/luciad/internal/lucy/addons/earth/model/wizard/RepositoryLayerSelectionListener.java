/*
 * Resets the owner's selectionPending flag on every repository coverage selection change, so
 * autoSelectLayer will not clear a choice the user made.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepositoryLayerSelectionListener implements PropertyChangeListener {
  final TextureSelection owner;

  RepositoryLayerSelectionListener(TextureSelection textureSelection) {
    owner = textureSelection;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    owner.selectionPending = false;
  }
}
