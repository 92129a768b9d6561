package com.luciad.lucy.map;

import com.luciad.view.ILcdLayer;

/**
 * Provides a simple map between a layer and an item.
 */
public interface LayerItemMapper {
  /**
   * Retrieves a previously registered item from a layer
   *
   * @param aLayer the layer for which the associated item is requested
   * @return the associated item, or <code>null</code> if there is no mapping
   */
  com.luciad.lucy.map.ILcyLayerStyle getItem(ILcdLayer aLayer);

  /**
   * Determines the existence of a previously registered item that corresponds to
   * specified layer.
   *
   * @param aLayer the layer for which the associated item is checked
   * @return <code>true</code> if there a item has been registered before, otherwise false.
   */
  boolean hasItem(ILcdLayer aLayer);

  /**
   * Registers an item.
   *
   * @param aItem  the item to register
   * @param aLayer the layer to associate with the specified item
   */
  void attachItem(com.luciad.lucy.map.ILcyLayerStyle aItem, ILcdLayer aLayer);

  /**
   * Unregisters an item.
   *
   * @param aItem  the item to unregister
   * @param aLayer the layer associated with the specified item
   * @return <code>true</code> if the registration of the item was removed,
   * or <code>false</code> otherwise.
   */
  boolean detachItem(com.luciad.lucy.map.ILcyLayerStyle aItem, ILcdLayer aLayer);
}
