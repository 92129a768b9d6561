/*
 * On any observed property change, selects the owner's copy-from-layer radio button and marks the
 * owner as having pending changes, so a newly chosen layer becomes the applied source.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerChangeListener implements PropertyChangeListener {
  LayerChangeListener(ModelReferenceCustomizer modelReferenceCustomizer) {
    owner = modelReferenceCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent changeEvent) {
    owner.copyLayerButton.setSelected(true);
    owner.setChangesPending(true);
  }
  final ModelReferenceCustomizer owner;
}
