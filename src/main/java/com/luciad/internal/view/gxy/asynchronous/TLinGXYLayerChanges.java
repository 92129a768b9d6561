/*
 * Holds the property changes, keyed by string, and the sets of newly selected and deselected
 * objects given to the constructor. The getters return those same instances, so the caller and
 * every reader share them.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.util.Map;
import java.util.Set;

public class TLinGXYLayerChanges implements ILcdGXYLayerChanges {

  private final Map<String, Object> propertyChanges;
  private final Set<Object> selectedObjects;
  private final Set<Object> deselectedObjects;

  public TLinGXYLayerChanges(Map<String, Object> aChanges, Set<Object> aSelectedObjects, Set<Object> aDeselectedObjects) {
    selectedObjects = aSelectedObjects;
    deselectedObjects = aDeselectedObjects;
    propertyChanges = aChanges;
  }

  public Map<String, Object> getPropertyChanges() {
    return propertyChanges;
  }

  public Set<Object> getSelectedObjects() {
    return selectedObjects;
  }

  public Set<Object> getDeselectedObjects() {
    return deselectedObjects;
  }
}
