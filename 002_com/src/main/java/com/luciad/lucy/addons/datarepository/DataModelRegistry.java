package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

/**
 * Interface details how to register datamodels along with their data model decoders. The decoder is added to
 * this registry to make sure that the decoder, the model and the node are not added twice.
 *
 */
interface DataModelRegistry {

  /**
   * Registers a model opened from a repository node with the given decoder in a map component.
   * Registering an already known model adds the map component to its existing entry. Listeners are
   * informed of the change.
   */
  void addDataModel(RepositoryNode node, ILcdModel model, ILcdModelDecoder decoder, ILcyMapComponent mapComponent);

  /**
   *  Register new view layer for an already opened model.
   * 
   * @param model opened model
   * @param aMapComponent2 layer in which model is opened
   */
  void addLayerToModel(ILcdModel model, ILcyMapComponent aMapComponent2);

  /**
   * Does the registry contain a data model?
   *
   * @param node repository node
   * @param modelDecoder decoder that opened the model
   */
  boolean hasDataModel(RepositoryNode node, ILcdModelDecoder modelDecoder);

  /**
   * Does the registry contain a data model in a specific MapComponent?
   *
   * @param node repository node
   * @param modelDecoder decoder that opened the model
   * @param aMapComponent2 map component
   */
  boolean hasDataModelInLayer(RepositoryNode node, ILcdModelDecoder modelDecoder, ILcyMapComponent aMapComponent2);

  /**
   * Is a data model registered?
   *
   * @param model model returned from a decoder and a node
   */
  boolean isRegistered(ILcdModel model);

  /**
   * Find a data model for a specified node and model decoder.
   *
   * @param node repository node
   * @param modelDecoder The decoder which opened the data model.
   * @return data model for the specified node and model decoder.
   */
  ILcdModel findDataModel(RepositoryNode node, ILcdModelDecoder modelDecoder);

  /**
   * Remove the map component entry for a specific model.
   *
   * @param model model returned from a decoder and a node
   * @param aMapComponent map component
   */
  void removeLayerFromModel(ILcdModel model, ILcyMapComponent aMapComponent);

  /**
   * Remove map component entries from entire repository.
   *
   * @param aMapComponent  MapComponent
   */
  void removeLayer(ILcyMapComponent aMapComponent);

  /**
   * Remove a model listener.
   *
   * @param listener The listener
   */
  void removeListener(RegistryListener listener);

  /**
   * Add a model listener.
   *
   * @param listener The listener
   */
  void addListener(RegistryListener listener);
}
