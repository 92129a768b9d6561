package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.util.Association;

import java.util.Enumeration;

/**
 * Snap elements, each stored with the layer it came from. Removal needs both the element and its
 * layer.
 */
public interface SnapSet {

  /**
   * Adds an element to the set.
   *
   * @param aElement the snap element
   * @param aLayer the layer of the element
   */
  void addElement(Object aElement, ILcdGXYLayer aLayer);

  /**
   * Removes an element from the set.
   *
   * @param aElement the snap element
   * @param aLayer the layer of the element
   */
  void removeElement(Object aElement, ILcdGXYLayer aLayer);

  /**
   * Returns the subset of the snap elements which belong to <code>aLayer</code>.
   */
  Enumeration layerSubset(ILcdGXYLayer aLayer);

  Enumeration layers();

  /**
   * Looks up the layer an element was added with.
   */
  ILcdGXYLayer retrieveGXYLayer (Object aElement);

  Association[] asAssocs ();

  void removeAllElements ();

  Enumeration elements();

  int size ();

  boolean contains(Object aObject);
}
