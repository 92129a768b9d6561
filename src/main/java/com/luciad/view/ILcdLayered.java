package com.luciad.view;

import com.luciad.model.ILcdModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * ILcdLayered interface allow to group layers, and to register listeners that inform about changes
 * in the layering. A typical derived interface is ILcdTreeLayered.
 * <p/>
 * The order of the layers as found by the enumerations is properly defined.
 * Objects must always be rendered in the order found in an enumeration {@link #layers} (first
 * drawn first and last drawn on top).
 */
public interface ILcdLayered extends Serializable {

  /**
   * Adds an ILcdLayeredListener to receive the layered events.
   * @param aLayeredListener The listener to receive the generated Layered events.
   */
  public void addLayeredListener( ILcdLayeredListener aLayeredListener );

  /**
   * Removes an ILcdLayeredListener from receiving layered events.
   * @param aLayeredListener The listener which will not listen to the generated Layered events anymore.
   */
  public void removeLayeredListener( ILcdLayeredListener aLayeredListener );

  /**
   * Returns the number of layers contained within this layered.
   * @return the number of layers contained within this layered.
   */
  public int layerCount();

  /**
   * Returns an enumeration of all layers.
   * The layers are returned in the lowest-index-first-painted order.
   * This is also the order in which {@link #getLayer(int)} returns the layers.
   * @return an enumeration of all layers.
   */
  public Enumeration layers();

  /**
   * Returns an enumeration of all layers.
   * The layers are returned in the last-index-first-painted order.
   * This is also the opposite order from the order in which {@link #getLayer(int)} returns the layers.
   * @return an enumeration of all layers.
   */
  public Enumeration layersBackwards();

  /**
   * Returns the layer with the given zero-based index.
   * @param aLayerNr the zero-based index of the layer to be returned.
   * @return the layer with the given index.
   * @throws java.lang.ArrayIndexOutOfBoundsException when index is negative or not less than the current size of this {@link ILcdLayered}.
   */
  public ILcdLayer getLayer( int aLayerNr ) throws ArrayIndexOutOfBoundsException;

  /**
   * Returns the first layer in this layered that uses the given model.
   * @param aModel The model to find the layer from.
   * @return the first layer in this layered that uses the given model.
   */
  public ILcdLayer layerOf( ILcdModel aModel ) throws NoSuchElementException;

  /**
   * Returns the layers of this <code>ILcdLayered</code>, from bottom to top, as a list.
   * The list is a snapshot: later changes in the layering do not show in it.
   *
   * @return the layers, in the order of {@link #getLayer(int)}
   */
  @SuppressWarnings( "unchecked" )
  public default <T extends ILcdLayer> List<T> getLayers() {
    int count = layerCount();
    List<T> layers = new ArrayList<>( count );
    for ( int i = 0; i < count; i++ ) {
      layers.add( ( T ) getLayer( i ) );
    }
    return layers;
  }

  /*
   * Returns the zero-based index of the given layer.
   * @param aLayer The layer to search for.
   * @return the zero-based index of the given layer.
   */
  public int indexOf( ILcdLayer aLayer ) throws NoSuchElementException;

  /**
   * Moves the given layer to the given index. This method will first remove layer from it's location, decreasing
   * the index of all layers after its location in the list, then it will insert the layer at the new location,
   * increasing the index of all layers after the new location in the list.
   * @param aIndex the index at which the specified element is to be inserted.
   * @param aLayer the layer to move
   * @throws java.lang.ArrayIndexOutOfBoundsException when index is negative or not less than the current size of this {@link ILcdLayered}.
   */
  public void moveLayerAt( int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException;

  /**
   * Removes a given layer from this layered.
   * @param aLayer The layer to be removed.
   */
  public void removeLayer( ILcdLayer aLayer );

  /**
   * Removes all the layers contained in this ILcdLayered.
   */
  public void removeAllLayers();

  /**
   * Returns whether the given layer is contained by this layered or its underlying deeper layers.
   * @param aLayer the layer whose containment is checked.
   * @return true if the given layer is contained by this layered; false otherwise.
   */
  public boolean containsLayer( ILcdLayer aLayer );
}
