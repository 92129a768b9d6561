package com.luciad.internal.lucy.addons.tea;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to changes in the selected layers set.
 */
class SelectedLayersListener2 implements PropertyChangeListener {

  final LayerSelectionBase owner;

  /**
   * Constructs the listener for the given command.
   *
   * @param owner command which must be called when the list of selected layers changes.
   */
  SelectedLayersListener2(LayerSelectionBase owner) {
    this.owner = owner;
  }

  /**
   * Passes the new selected layers to the owner when the "selectedLayers" property changes.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("selectedLayers".equals(evt.getPropertyName())) {
      // Re-reads the selection from the owner's current map instead of the event values. This
      // relies on getLayer being non-null while registered.
      owner.setSelectedLayers(LayerSelectionBase.layersOf(owner.getLayer()));
    }
  }
}
