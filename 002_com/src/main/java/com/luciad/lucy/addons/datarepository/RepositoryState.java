package com.luciad.lucy.addons.datarepository;

import com.luciad.model.ILcdModelDecoder;

import java.util.Vector;

/**
 * Holds a {@link RepositoryNode} together with its model, its decoder
 * and the map components it is associated with.
 */
class RepositoryState {
  private RepositoryNode node;
  private com.luciad.model.ILcdModel model;
  /**
   * Map components are kept free of duplicates by equals(), so the count is the number of distinct
   * components.
   */
  private Vector mapComponents = new Vector();
  private ILcdModelDecoder decoder;

  /**
   * Returns the <code>node</code> property.
   */
  public RepositoryNode getNode() {
    return node;
  }

  /**
   * Sets the <code>node</code> property.
   */
  public void setNode(RepositoryNode repositoryNode) {
    node = repositoryNode;
  }

  /**
   * Returns the <code>model</code> property.
   */
  public com.luciad.model.ILcdModel getModel() {
    return model;
  }

  /**
   * Sets the <code>model</code> property.
   */
  public void setModel(com.luciad.model.ILcdModel model) {
    this.model = model;
  }

  /**
   * Returns the number of map components that this
   * model and node are associated with.
   */
  public int getMapComponentCount() {
    return mapComponents.size();
  }

  /**
   * Returns the mapComponent property at the index.
   */
  public com.luciad.lucy.map.ILcyMapComponent getMapComponent(int index) {
    // Valid indexes run from 0 to getMapComponentCount() - 1; other values throw
    // ArrayIndexOutOfBoundsException.
    return (com.luciad.lucy.map.ILcyMapComponent) mapComponents.get(index);
  }

  /**
   * Returns <code>true</code> if the component is
   * associated with this state.
   */
  public boolean containsMapComponent(com.luciad.lucy.map.ILcyMapComponent mapComponent) {
    return mapComponents.contains(mapComponent);
  }

  /**
   * Adds the mapComponent to this state.
   */
  public void addMapComponent(com.luciad.lucy.map.ILcyMapComponent mapComponent) {
    // Adding a component that is already present does nothing, so one component is never counted
    // twice.
    if (!mapComponents.contains(mapComponent)) {
      mapComponents.add(mapComponent);
    }
  }

  /**
   * Removes the mapComponent from this state.
   */
  public void removeMapComponent(com.luciad.lucy.map.ILcyMapComponent mapComponent) {
    // Removing an absent component does nothing; because adds skip duplicates, the single removal
    // clears the component completely.
    if (mapComponents.contains(mapComponent)) {
      mapComponents.remove(mapComponent);
    }
  }

  /**
   * Returns the <code>decoder</code> property.
   */
  public ILcdModelDecoder getModelDecoder() {
    return decoder;
  }

  /**
   * Sets the <code>decoder</code> property.
   */
  public void setModelDecoder(ILcdModelDecoder decoder) {
    this.decoder = decoder;
  }
}
