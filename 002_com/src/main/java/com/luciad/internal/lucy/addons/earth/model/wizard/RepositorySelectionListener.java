/*
 * Turns the repository list's has-selection events into the owner's REPOSITORY_HAS_SELECTION
 * event, which fires only when that selection switches between empty and non-empty.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepositorySelectionListener implements PropertyChangeListener {
  private boolean previousNoRepository;
  final TextureSelection owner;

  RepositorySelectionListener(TextureSelection textureSelection) {
    owner = textureSelection;
    // The starting state is read from the owner here, so repositoryLayers must already exist;
    // buildLayout creates the panel before this listener.
    previousNoRepository = !owner.hasRepositorySelection();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    boolean newNoRepository = !owner.hasRepositorySelection();
    if( previousNoRepository != newNoRepository) {
      previousNoRepository = newNoRepository;
      // The old value is the earlier has-selection state and the new value the current one: losing
      // the last selection fires true then false.
      owner.firePropertyChange(owner.REPOSITORY_HAS_SELECTION, newNoRepository, !newNoRepository);
    }
  }
}
