package com.luciad.view;

import com.luciad.model.ILcdModel;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Common interface for components maintaining a list of {@link ILcdLayer layers}.
 */
public interface ILcdLayered extends Serializable {

  /**
   * Adds an ILcdLayeredListener to the list of registered listeners.
   */
  public void addLayeredListener(ILcdLayeredListener aLayeredListener);

  /**
   * Removes the ILcdLayeredListener from the list of registered listeners.
   */
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener);

  /**
   * Returns the total number of direct layers in the implementing component.
   * For layers that support hierarchies, i.e. that are {@link ILcdLayerTreeNode}, this
   * method returns the number of <strong>top</strong> layers.
   *
   * @return the total number of direct layers in the implementing component.
   */
  public int layerCount();

  /**
   * Returns an enumeration of all layers maintained by the implementing
   * component. The order of the objects in the enumeration is the order of the
   * layers inside the component. The last object in the enumeration
   * corresponds to the top layer.
   *
   * @return an enumeration over all layers in this component.
   * @deprecated use the {@link #layerCount()} and {@link #getLayer(int)} methods instead.
   */
  @Deprecated
  public Enumeration layers();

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
   *
   */
  public ILcdLayer getLayer(int aIdx) throws ArrayIndexOutOfBoundsException;

  /**
   * Returns the non-null {@link ILcdLayer layer} representing the given model.
   * If no layer wrapping aModel is found, a {@link java.util.NoSuchElementException} is thrown.
   *
   * @param aModel the given model for which the ILcdLayer is returned
   *
   * @return the {@link ILcdLayer layer} representing the given model.
   *
   * @exception NoSuchElementException if no layer wrapping aModel is found.
   */
  public ILcdLayer layerOf(ILcdModel aModel) throws java.util.NoSuchElementException;

  /**
   * Returns the index of the given layer. The top layer has
   * index layerCount()-1.
   */
  public int indexOf(ILcdLayer aLayer) throws java.util.NoSuchElementException;

  /**
   * Moves the given layer to the given index.
   * The top layer has index layerCount()-1
   *
   * @param aIdx   the index to which the layer will be moved.
   * @param aLayer the layer to move
   *
   * @exception NoSuchElementException       if aLayer is not associated with this component
   * @exception ArrayIndexOutOfBoundsException if the index is < 0 or > layerCount()-1.
   */
  public void moveLayerAt(int aIdx, ILcdLayer aLayer) throws java.util.NoSuchElementException, ArrayIndexOutOfBoundsException;

  /**
   * Removes the given layer from this component.
   */
  public void removeLayer(ILcdLayer aLayer);

  /**
   * Determines whether this layered contains the specified layer.
   * @param aLayer the layer for which its existence is investigated in this layered
   * @return {@code true} if this layered contains the specified layer; {@code false} otherwise
   */
  public boolean containsLayer(ILcdLayer aLayer);
}
