/*
 * Bundles a map of property changes with sets of newly selected and deselected objects into one
 * ILcdGXYLayerChanges value, which plain getters hand out.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps track of the changes.
 */
public class TLinGXYLayerChanges implements ILcdGXYLayerChanges {

  private HashMap propertyChanges;
  private HashSet selectedObjects;
  private HashSet deselectedObjects;

  /**
   * The given collections are kept as they are, so later changes by their owner show through the
   * getters.
   */
  public TLinGXYLayerChanges(HashMap aChanges, HashSet aSelectedObjects, HashSet aDeselectedObjects){
    selectedObjects = aSelectedObjects;
    deselectedObjects = aDeselectedObjects;

    propertyChanges = aChanges;
  }

  public HashMap getPropertyChanges() {
    return propertyChanges;
  }

  public HashSet getSelectedObjects() {
    return selectedObjects;
  }

  public HashSet getDeselectedObjects() {
    return deselectedObjects;
  }
}
