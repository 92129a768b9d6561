package com.luciad.view;

import com.luciad.model.ILcdModel;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Interface to represent the container holding and representing the layers of a view.
 */
public interface ViewLayerContainer extends ILcdLayered {
 
  /**
   * Returns a <code>LayerGroup</code> representing the actual layered tree residing in
   * the view.
   */
  LayerGroup getModel();

  /**
   * These redeclare Layered members unchanged. getLayers() still comes from the Layered default,
   * built on getLayerCount and getLayerAt.
   */
  @Override
  int getLayerCount();
  @Override
  Enumeration layers();
  @Override
  Enumeration layerElements();
  
  /**
   * Returns the layer with the specified index.
   */
  @Override
  ILcdLayer getLayerAt(int aIndex) throws ArrayIndexOutOfBoundsException;
  
  /**
   * Returns the index of the specified layer.
   */
  @Override
  int indexOfLayer(ILcdLayer aLayer) throws NoSuchElementException;
  
  @Override
  void removeLayer(ILcdLayer aLayer);
  @Override
  boolean containsLayer(ILcdLayer aLayer);
  @Override
  void removeAllLayers();

  @Override
  void addLayeredListener(ILcdLayeredListener aLayeredListener);
  @Override
  void removeLayeredListener(ILcdLayeredListener aLayeredListener);

  /**
   * Throws NoSuchElementException when no contained layer holds the model.
   */
  @Override
  ILcdLayer findLayerForModel(ILcdModel aModel) throws NoSuchElementException;
  
}
