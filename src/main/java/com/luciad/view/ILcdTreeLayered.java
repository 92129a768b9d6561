package com.luciad.view;

import com.luciad.model.ILcdModel;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Common interface for components maintaining a hierarchy of {@link ILcdLayer layers}.
 */
public interface ILcdTreeLayered extends ILcdLayered {

  /**
   * Returns the {@link ILcdLayerTreeNode} root node, granting access to
   * the descendant layers.
   *
   * @return the {@link ILcdLayerTreeNode} root node.
   */
  public ILcdLayerTreeNode getRootNode();

  /**
   * Returns the total number of direct layers in the implementing component.
   * For layers that support hierarchies, i.e. that are {@link ILcdLayerTreeNode}, this
   * method returns the number of <strong>top</strong> layers.
   *
   * @return the total number of direct layers in the implementing component.
   */
  @Override
  public int layerCount();

  /**
   * Returns an enumeration of all layers maintained by the implementing
   * component. The order of the objects in the enumeration is the order of the
   * layers inside the component. The last object in the enumeration
   * corresponds to the top layer.
   *
   * @return an enumeration over all layers in this component.
   */
  @Override
  public Enumeration layers();

  /**
   * Returns an enumeration of all layers maintained by the implementing
   * component. The first object in the enumeration
   * corresponds to the top layer; conversely, the last corresponds to the bottom layer.
   *
   * @return an enumeration over all layers in this component.
   */
  public Enumeration layersBackwards();

  /**
   * Returns the layer at the given layer position.  The top layer has index
   * layerCount()-1.
   *
   * @param aIdx the index of the layer in the layered
   *
   * @return the ILcdLayer with the given index.
   *
   * @throws ArrayIndexOutOfBoundsException if there is no layer with the given
   *                                        index in the component.
   */
  @Override
  public ILcdLayer getLayer(int aIdx) throws ArrayIndexOutOfBoundsException;

  /**
   * Returns the index of the given layer. The top layer has
   * index layerCount()-1.
   */
  @Override
  public int indexOf(ILcdLayer aLayer) throws java.util.NoSuchElementException;

  /**
   * Removes the given layer from this component.
   */
  @Override
  public void removeLayer(ILcdLayer aLayer);

  /**
   * Indicates whether the given {@link ILcdLayer} is already present in this tree layered.
   *
   * @param aLayer to check for presence in this tree layered
   *
   * @return {@code true} when the given aLayer is present; {@code false} otherwise
   */
  @Override
  public boolean containsLayer(ILcdLayer aLayer);

  /**
   * Removes all of the layers from this tree layered.
   * The tree layered will be empty after this call returns.
   */
  public void removeAllLayers();

  /**
   * Adds an ILcdLayeredListener to the list of registered listeners.
   */
  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener);

  /**
   * Removes the ILcdLayeredListener from the list of registered listeners.
   */
  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener);

  /**
   * Returns the non-null {@link ILcdLayer layer} representing the given model.
   * If no layer wrapping aModel is found, a {@link java.util.NoSuchElementException} is thrown.
   *
   * @param aModel the given model for which the ILcdLayer is returned
   *
   * @return the {@link ILcdLayer layer} representing the given model.
   *
   * @throws NoSuchElementException if no layer wrapping aModel is found.
   */
  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException;
}
