package com.luciad.lucy.map;

import com.luciad.util.Association;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;

/**
 * Links layers to view subsets, as described by addToView and removeFromView.
 */
public interface ILcyLayerSubsetList {

  //---------------------------------------------------- ILcyLayerSubsetList interface

  /**
   * Adds aLayer to the given aView subset.
   *
   * @param aView  The view to link the layer to
   * @param aLayer the layer to add to the view
   */
  public void addToView(Object aView, ILcdLayer aLayer);

  /**
   * Removes aLayer from the given aView subset.
   *
   * @param aView  The view the layer is linked to
   * @param aLayer the layer to remove from the view
   */
  public void removeFromView(Object aView, ILcdLayer aLayer);

  /**
   * Takes a Layer named aView and returns a raw Enumeration, so callers must cast its elements.
   */
  public Enumeration getSubsetsOf(ILcdLayer aView);

  public Enumeration layers();

  public ILcdLayer getViewOf(Object aOtherLayer);

  /**
   * @return an array of Association
   */
  public Association[] asAssocs();

  public void removeAllElements();

  public Enumeration elements();

  int size();

  boolean contains(Object obj);
}
