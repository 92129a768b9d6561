package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.asynchronous.LabelState;

import java.util.Map;
import java.util.Set;

/**
 * Immutable data structure describing a difference in layer state.
 */
public class LayerStateDelta implements LabelState {

  /**
   * The sets and the map are stored as passed, not copied, so the delta stays unchanged only while
   * callers stop modifying them.
   */
  private final Set<Object> selectedObjects;
  private final Set<Object> deselectedObjects;
  private final Map<String, Object> properties;

  /**
   * Creates a new layer state delta object.
   *
   * @param aProperties        a set of name/value pairs of layer properties.
   * @param aSelectedObjects   a set of objects that are now "selected" that weren't selected before.
   * @param aDeselectedObjects a set of objects that are now "deselected" that were selected before.
   */
  public LayerStateDelta(Map<String, Object> aProperties,
                         Set<Object> aSelectedObjects,
                         Set<Object> aDeselectedObjects) {
    // Any of the three may be empty, but LayerSyncListener never builds a delta in which all three
    // are empty.
    selectedObjects = aSelectedObjects;
    deselectedObjects = aDeselectedObjects;
    properties = aProperties;
  }

  /**
   * Returns a map with name/value pairs of changed properties.
   *
   * @return the map.
   */
  public Map<String, Object> getProperties() {
    return properties;
  }

  /**
   * Returns the set of domain objects that were added to the selection.
   *
   * @return the set.
   */
  public Set<Object> getSelectedObjects() {
    return selectedObjects;
  }

  /**
   * Returns the set of domain objects that were removed from the selection.
   *
   * @return the set.
   */
  public Set<Object> getDeselectedObjects() {
    return deselectedObjects;
  }
}
