package com.luciad.lucy.map;

import com.luciad.util.ILcdAssoc;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;

/**
 * A layer subset list manages objects per layer.
 * The management is similar to a Hashtable. However, every object is stored and retrieved relative to a layer.
 * This interface takes for granted that an object is unique within the whole layer subset list. Not the same object
 * instance can be stored at different layers.
 */
public interface ILcyLayerSubsetList {

  /**
   * Adds an element as associated with a specified layer.
   *
   * @param aElement a new or existing element in the list
   * @param aLayer   the layer for which to add this element
   */
  void addElement(Object aElement, ILcdLayer aLayer);

  /**
   * Removes an element as associated with a specified layer.
   *
   * @param aElement the element to remove
   * @param aLayer   the layer for which to remove this element
   */
  void removeElement(Object aElement, ILcdLayer aLayer);

  /**
   * Return the subset for a specified layer.
   *
   * @param aLayer the layer for which to return its subset
   * @return an enumeration of the subset or <code>null</code> if there is no subset for that layer.
   */
  Enumeration layerSubset(ILcdLayer aLayer);

  /**
   * Return an enumeration over all layers.
   *
   * @return an enumeration over all layers.
   */
  Enumeration layers();

  /**
   * Retrieve the layer for which you added a certain element.
   *
   * @param aElement the element for which to retrieve the layer
   * @return the layer
   */
  ILcdLayer retrieveLayer(Object aElement);

  /**
   * The content of this layer subset list as ILcdAssoc's, with the key representing the
   * layer and the value the corresponding subset.
   *
   * @return the content of this layer subset list as an array of ILcdAssocs.
   */
  ILcdAssoc[] asAssocs();

  /**
   * Remove all elements
   */
  void removeAllElements();

  /**
   * Return an enumeration of all managed elements
   *
   * @return an enumeration of all managed elements
   */
  Enumeration elements();

  /**
   * Return the number of elements.
   *
   * @return the number of elements
   */
  int size();

  /**
   * True if the element is already associated with some layer.
   *
   * @param aElement the element
   * @return true if the element is already associated with some layer
   */
  boolean contains(Object aElement);
}
