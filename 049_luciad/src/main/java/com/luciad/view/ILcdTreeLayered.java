package com.luciad.view;

import com.luciad.model.ILcdModel;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The tree layered contains the extra method for exploring the internal
 * hierarchy.
 * <p/>
 * There is always one root layer that can not be seen.
 * The root layer is not returned in selections, the layers found
 * inside the root as such might be returned instead. The root layer can
 * only be obtained using the {@link #getRootNode} function. It is allowed
 * to call all functions defined in the {@link ILcdLayerTreeNode} interface
 * on the root node. This way operations on a complete tree are possible.
 */
public interface ILcdTreeLayered extends ILcdLayered {

  /**
   * Returns the root node of the layer tree.
   * @return the root node of the layer tree.
   */
  public ILcdLayerTreeNode getRootNode();

  /**
   * Returns the number of user layers contained within this ILcdTreeLayered. The root
   * layer is not counted.
   * @return the number of user layers contained within this ILcdTreeLayered.
   */
  @Override
  public int layerCount();

  /**
   * Returns an enumeration of user layers contained.
   * The ILcdLayer are returned in the bottommost-first drawn order.
   * This is also the order in which {@link #getLayer(int)} returns the layers.
   * @return an enumeration of user layers contained.
   */
  @Override
  public Enumeration layers();

  /**
   * Returns an enumeration of all user layers contained.
   * The ILcdLayer are returned in the topmost-first drawn order.
   * This is also the opposite order from the order in which {@link #getLayer(int)} returns the layers.
   * @return an enumeration of all user layers contained.
   */
  @Override
  public Enumeration layersBackwards();

  /**
   * Returns the user layer at the given index.
   * @param index the zero-based index of the user layer to be returned.
   * @return the user layer with the given index.
   * @throws java.lang.ArrayIndexOutOfBoundsException when index is negative or not less than the number of user layers.
   */
  @Override
  public ILcdLayer getLayer( int index ) throws ArrayIndexOutOfBoundsException;

  /*
   * Returns the index of the given user layer.
   * @param aLayer The user layer to search for.
   * @return the zero-based index of the given user layer.
   */
  @Override
  public int indexOf( ILcdLayer aLayer ) throws NoSuchElementException;

  /**
   * Removes a given layer from this tree layered.
   * @param aLayer The layer to be removed.
   */
  @Override
  public void removeLayer( ILcdLayer aLayer );

  /**
   * Returns whether the given layer is contained by this tree-layered.
   *
   * @param aLayer the layer whose containment is checked.
   * @return true if the given layer is contained by this tree-layered; false otherwise.
   */
  @Override
  public boolean containsLayer( ILcdLayer aLayer );

  /**
   * Removes all the user layers contained in this ILcdLayered.
   */
  @Override
  public void removeAllLayers();

  /**
   * Redeclared here so that the listener contract reads in terms of user layers; the root node,
   * which can only be reached through getRootNode, is not one of them.
   */
  @Override
  public void addLayeredListener( ILcdLayeredListener aLayeredListener );

  /**
   * Removes a listener that was added with addLayeredListener on this tree layered.
   */
  @Override
  public void removeLayeredListener( ILcdLayeredListener aLayeredListener );

  /**
   * Returns the first user layer in this tree-layered that uses the given model.
   * If more than one layer uses the model, it will arbitrarily return one of them.
   * @param aModel The model to find the user layer from.
   * @return the first user layer in this layered that uses the given model.
   */
  @Override
  public ILcdLayer layerOf( ILcdModel aModel ) throws NoSuchElementException;

}
