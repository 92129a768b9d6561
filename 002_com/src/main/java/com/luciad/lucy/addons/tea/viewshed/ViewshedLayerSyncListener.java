package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.properties.SimpleProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

/**
 * A listener that keeps the list of layer bindings synchronized with the list of layer ids in the properties
 */
class ViewshedLayerSyncListener implements PropertyChangeListener {

  final ViewshedLayerSet registry;

  /**
   * @param aRegistry the layer registry this listener owns
   */
  ViewshedLayerSyncListener(ViewshedLayerSet aRegistry) {
    registry = aRegistry;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Passing the values through SimpleProperties turns old and new values, which may be null,
    // into string arrays, with an empty array when missing.
    SimpleProperties props = new SimpleProperties();
    props.setOrRemove("old", aEvent.getOldValue());
    props.setOrRemove("new", aEvent.getNewValue());

    List oldLayers = Arrays.asList(props.getStrings("old", new String[0]));
    List newLayers = Arrays.asList(props.getStrings("new", new String[0]));

    //deregister all layers no longer present
    for (int i = 0; i < oldLayers.size(); i++) {
      if (!newLayers.contains(oldLayers.get(i))) {
        // Removed layers are detached before the array is replaced, so their listeners and stored
        // keys are released.
        registry.layers[i].detach();
      }
    }

    // re-use the already existing bindings, create a new one for each new layer
    ViewshedLayerBinding[] newActivations = new ViewshedLayerBinding[newLayers.size()];
    for (int i = 0; i < newLayers.size(); i++) {
      String layerId = (String) newLayers.get(i);
      // A binding whose ID is kept is reused at its new position. For example, old [a,b] and new
      // [b,c] reuse b's binding and create a new one for c.
      if (oldLayers.contains(layerId)) {
        newActivations[i] = registry.layers[oldLayers.indexOf(layerId)];
      } else {
        newActivations[i] = new ViewshedLayerBinding(
            registry.properties, "TLcyViewshedAddOn.layer.tea.viewshed.",
            "TLcyViewshedAddOn.gui.viewshed.", layerId);
      }
    }

    registry.layers = newActivations;
  }
}
