package com.luciad.view;

import com.luciad.model.ILcdModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This interface must be implemented by all classes that allow the addition of
 * <CODE>Layer</CODE>'s.
 *
 * @see Layer
 * @see LayeredListener
 *
 */
public interface Layered extends Serializable {

  /**
   * Add a LayeredListener
   * @param aListener listener
   */
  void addLayeredListener( ILcdLayeredListener aListener );

  /**
   * Add a LayeredListener and indicate if layeredStateChanged must be called to indicate existing layers
   * @param aListener listener
   * @param aUpdateLayers indicate if layeredStateChanged must be called to indicate existing layers
   */
  default void addLayeredListenerAndNotify(ILcdLayeredListener aListener, boolean aUpdateLayers) {
    // Existing layers are copied first, so the replayed events describe the state at this call
    // even if the listener changes the layers.
    if (aUpdateLayers) {
      List layers = new ArrayList<>(getLayers());
      for (int i = 0; i < layers.size(); i++) {
        // Each layer is reported as added (ID 3) at its own index, with -1 as the previous index;
        // an empty container sends no events.
        ILcdLayer layer = (ILcdLayer) layers.get(i);
        // 3: layer added
        aListener.layeredStateChanged(new TLcdLayeredEvent(this, 3, layer, -1, i));
      }
    }
    // Registered only after the replay, so the replayed events are not also delivered through the
    // normal registration.
    addLayeredListener(aListener);
  }

  /**
   * Remove a LayeredListener
   * @param aListener listener
   */
  void removeLayeredListener( ILcdLayeredListener aListener );

  /**
   * Remove a LayeredListener
   * @param aListener listener
   * @param aUpdateLayers indicate if layeredStateChanged must be called to indicate layer removal.
   */
  default void removeLayeredListenerAndNotify(ILcdLayeredListener aListener, boolean aUpdateLayers) {
    // Same snapshot as when adding, taken before the listener is removed.
    if (aUpdateLayers) {
      List layers = new ArrayList<>(getLayers());
      for (int i = layers.size() - 1; i >= 0; i--) {
        // Each layer is reported as removed (ID 5) with its current index as both indices.
        ILcdLayer layer = (ILcdLayer) layers.get(i);
        // 5: layer removed
        aListener.layeredStateChanged(new TLcdLayeredEvent(this, 5, layer, i, i));
      }
    }
    removeLayeredListener(aListener);
  }

  /**
   * Return the layer count
   * @return the layer count
   */
  int getLayerCount();

  /**
   * Get unmodifiable view of the list of layers
   * @return list of layers
   */
  default List<? extends ILcdLayer> getLayers() {
    // A live view: every read goes back to getLayerCount and getLayerAt. AbstractList rejects add,
    // set and remove, so the view cannot change the container.
    return new LayerListView(this);
  }

  /**
   * Return an enumeration of the layers
   * @return an enumeration of the layers
   */
  @Deprecated
  Enumeration layers();

  /**
   * Return an enumeration of the layers
   * @return layerElements in an enumeration
   */
  @Deprecated
  Enumeration layerElements();

  /**
   * Return the given layer
   * @param aIndex the index of the layer
   * @return the given layer
   * @throws ArrayIndexOutOfBoundsException if the aIndex is not within the max layer count
   */
  ILcdLayer getLayerAt(int aIndex) throws ArrayIndexOutOfBoundsException;

  /**
   * Return a layer for a model
   * @param aModel model
   * @return a layer for a model
   * @throws NoSuchElementException if aModel cannot be found on any layer contained by the layered in question
   */
  ILcdLayer findLayerForModel(ILcdModel aModel) throws NoSuchElementException;

  /**
   * Returns the index of the specified layer.
   * @param aLayer the layer to search for.
   * @return the index of the specified layer
   * @throws NoSuchElementException when the <code>Layer</code> does not exist.
   */
  int indexOfLayer(ILcdLayer aLayer) throws NoSuchElementException;

  /**
   * Insert a layer at a given index.
   * @param aIndex the index to insert the layer.
   * @param aLayer the layer to insert.
   * @throws NoSuchElementException when the layer cannot be inserted.
   * @throws ArrayIndexOutOfBoundsException when aIndex is not a valid index.
   */
  void insertLayer(int aIndex, ILcdLayer aLayer)
    throws NoSuchElementException, ArrayIndexOutOfBoundsException;

  /**
   * Remove a layer.
   * @param aLayer the layer to remove
   */
  void removeLayer(ILcdLayer aLayer);

  /**
   * Remove all layers
   */
  void removeAllLayers();

  /**
   * Check if the layer is contained
   * @param aLayer layer to check
   * @return true if the layer is contained
   */
  boolean containsLayer(ILcdLayer aLayer);

}
