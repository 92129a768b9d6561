/*
 * Tracks each opened model in a Hashtable keyed by the model; the value holds the node, the
 * decoder and the set of map components showing that model, and listeners hear of every change.
 * addDataModel creates an entry, addLayerToModel and removeLayerFromModel grow and shrink its map
 * component set, and an entry is dropped once its last map component is removed. The node and
 * decoder lookups scan every entry, so their cost grows with the number of open models.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registers data models along with their data model decoders and the map components
 * in which they are opened, and informs listeners of changes.
 *
 */
class DefaultDataModelRegistry implements DataModelRegistry {

  // -------------------------------------------------------------------------
  // Members
  // -------------------------------------------------------------------------

  /**
   * Listeners on this model
   */
  private Vector listeners;

  /**
   * Maps the current open models onto layers.
   */
  private Hashtable modelLayers;


  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  public DefaultDataModelRegistry() {
    listeners = new Vector();
    modelLayers = new Hashtable();
  }

  @Override
  public void addDataModel(RepositoryNode aNode, ILcdModel aModel, ILcdModelDecoder aModelDecoder, ILcyMapComponent aMapComponent) {
    // Node and decoder are stored only when the model is first seen. A later call for the same
    // model keeps the stored pair, although the event below carries the arguments passed in.
    RepositoryState tRepState = (RepositoryState)modelLayers.get(aModel);
    if (tRepState == null) {
      tRepState = new RepositoryState();
      tRepState.setNode(aNode);
      tRepState.setModel(aModel);
      tRepState.setModelDecoder(aModelDecoder);
    }

    // Add the map reference anyway.
    tRepState.addMapComponent(aMapComponent);
    // The put is needed for a new state; for an existing one it stores the same object again.
    modelLayers.put(aModel, tRepState);

    // Inform interested observers.
    fireEvent(new RepositoryEvent(this,
                                  aNode,
                                  aModel,
                                  aModelDecoder,
                                  aMapComponent,
                                  0));
  }

  @Override
  public void addLayerToModel(ILcdModel aModel, ILcyMapComponent aMapComponent) {
    // Unlike addDataModel, an unknown model is ignored here and no event is fired.
    RepositoryState tRepState = (RepositoryState)modelLayers.get(aModel);
    if (tRepState != null) {
      // Add the map reference anyway.
      tRepState.addMapComponent(aMapComponent);

      // Inform interested observers.
      fireEvent(new RepositoryEvent(this,
                                    tRepState.getNode(),
                                    aModel,
                                    tRepState.getModelDecoder(),
                                    aMapComponent,
                                    0));
    }
  }

  @Override
  public boolean hasDataModel(RepositoryNode aNode, ILcdModelDecoder aModelDecoder) {
    Enumeration tRepModels = modelLayers.elements();
    RepositoryState tRepState;
    while (tRepModels.hasMoreElements()) {
      tRepState = (RepositoryState) tRepModels.nextElement();
      // Node and decoder are compared with ==, so an equal but distinct node or decoder does not
      // match.
      if (tRepState.getNode() == aNode) {
        if (tRepState.getModelDecoder() == aModelDecoder) return true;
      }
    }
    return false;
  }

  @Override
  public boolean hasDataModelInLayer(RepositoryNode aNode, ILcdModelDecoder aModelDecoder, ILcyMapComponent mapComponent) {
    Enumeration tRepModels = modelLayers.elements();
    RepositoryState tRepState;
    while (tRepModels.hasMoreElements()) {
      tRepState = (RepositoryState) tRepModels.nextElement();
      if (tRepState.getNode() == aNode) {
        // Node and decoder must match by identity, and the model must also be shown in the given
        // map component.
        if (tRepState.getModelDecoder() == aModelDecoder && tRepState.containsMapComponent(mapComponent)) return true;
      }
    }
    return false;
  }

  @Override
  public boolean isRegistered(ILcdModel aModel) {
    return modelLayers.get(aModel) != null ? true : false;
  }

  @Override
  public ILcdModel findDataModel(RepositoryNode aNode, ILcdModelDecoder aModelDecoder) {
    Enumeration tRepModels = modelLayers.elements();
    RepositoryState tRepState;
    while (tRepModels.hasMoreElements()) {
      tRepState = (RepositoryState) tRepModels.nextElement();
      if (tRepState.getNode() == aNode) {
        // Returns the model of the first entry, in Hashtable order, that matches both by identity,
        // or null if none matches.
        if (tRepState.getModelDecoder() == aModelDecoder) return tRepState.getModel();
      }
    }
    return null;
  }

  @Override
  public void removeLayerFromModel(ILcdModel aModel, ILcyMapComponent aMapComponent) {
    RepositoryState tRepState = (RepositoryState) modelLayers.get(aModel);
    // Nothing happens and no event fires if the model is unknown or is not shown in that map
    // component.
    if ((tRepState != null) && tRepState.containsMapComponent(aMapComponent)) {
      // Remove the map reference.
      tRepState.removeMapComponent(aMapComponent);
      // For example, a model shown in two map components keeps its entry after the first removal
      // (count 1) and loses it after the second (count 0). After that, isRegistered returns false,
      // but the event below still reports the stored node and decoder.
      if (tRepState.getMapComponentCount() <= 0) modelLayers.remove(aModel);

      // Inform interested observers.
      fireEvent(new RepositoryEvent(this,
                                    tRepState.getNode(),
                                    aModel,
                                    tRepState.getModelDecoder(),
                                    aMapComponent,
                                    1));
    }
  }

  @Override
  public void removeLayer(ILcyMapComponent aMapComponent) {
    Enumeration tRepModels = modelLayers.keys();
    while (tRepModels.hasMoreElements()) {
      // Every registered model is tried; removeLayerFromModel skips the ones not shown in this map
      // component.
      removeLayerFromModel((ILcdModel)tRepModels.nextElement(), aMapComponent);
    }
  }

  @Override
  public void removeListener(RegistryListener aListener) {
    listeners.remove(aListener);
  }

  @Override
  public void addListener(RegistryListener aListener) {
    listeners.add(aListener);
  }

  private void fireEvent(RepositoryEvent aRepositoryEvent) {
    // Dispatch runs over a copy, so a listener that adds or removes listeners inside
    // registryChanged does not disturb this loop. Such changes take effect from the next event.
    Vector tClonedListeners = (Vector) listeners.clone();
    for (int i = 0; i < tClonedListeners.size(); i++) {
      ((RegistryListener) tClonedListeners.elementAt(i)).registryChanged(aRepositoryEvent);
    }
  }
}
