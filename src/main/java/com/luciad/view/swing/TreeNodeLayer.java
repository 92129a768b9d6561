/*
 * A layer that is also a layer tree node: its model is a new TLcdModelTreeNode, and every
 * child-layer, listener and hierarchy method declared here forwards to one
 * TLcdLayerTreeNodeSupport built with this layer. The two property setters read the old value,
 * pass the new one to the support, and fire a property change event only when the value changed.
 */
package com.luciad.view.swing;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayer;
import com.luciad.view.TLcdLayerTreeNodeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Layer used to add a tree node. This layer contains a TLcdModelTreeNode.
 */
class TreeNodeLayer extends TLcdLayer implements ILcdLayerTreeNode {

  /**
   * Holds the child layers and the layered, hierarchy and selection listeners, so that state lives
   * in the support rather than in the TLcdLayer base; the support is given this layer at
   * construction.
   */
  private TLcdLayerTreeNodeSupport support = new TLcdLayerTreeNodeSupport(this);

  TreeNodeLayer(String aLabel) {
    super(aLabel);
    // The model is set once here, after the label has gone to the TLcdLayer constructor, so each
    // node layer gets its own TLcdModelTreeNode.
    setModel(new TLcdModelTreeNode());
  }

  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    return support.addLayer(aNewChildNode);
  }

  public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    return support.addLayer(aNewChildNode, aIndex);
  }

  public void removeLayer(int aIndex) {
    support.removeLayer(aIndex);
  }

  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    support.addHierarchyLayeredListener(aListener);
  }

  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    support.removeHierarchyLayeredListener(aListener);
  }

  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    support.addHierarchyPropertyChangeListener(aListener);
  }

  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    support.removeHierarchyPropertyChangeListener(aListener);
  }

  public void removeAllLayers() {
    support.removeAllLayers();
  }

  public boolean isPaintOnTopOfChildrenHint() {
    return support.isPaintOnTopOfChildrenHint();
  }

  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    // The old value must be read before the support is updated, or the event could not carry it;
    // setting true when it is already true fires nothing.
    boolean old = isPaintOnTopOfChildrenHint();
    support.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
    if (old != aPaintOnTopOfChildrenHint) {
      // The two booleans are boxed into the event, which is fired on this layer rather than
      // through the support.
      firePropertyChangeEvent(new PropertyChangeEvent(this, "paintOnTopOfChildrenHint", old, aPaintOnTopOfChildrenHint));
    }
  }

  // Implementations of methods defined in the ILcdLayered, ILcdLayerTreeNode interfaces
  // Delegates the implementations of these methods to this layer's support
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    // Registered on the support, so these listeners hear about changes to the children it holds.
    support.addLayeredListener(aLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    support.removeLayeredListener(aLayeredListener);
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return support.containsLayer(aLayer);
  }

  public Enumeration layers() {
    return support.layers();
  }

  public Enumeration layersBackwards() {
    return support.layersBackwards();
  }

  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return support.getLayer(aIndex);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return support.layerOf(aModel);
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return support.indexOf(aLayer);
  }

  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    support.moveLayerAt(aIndex, aLayer);
  }

  public void removeLayer(ILcdLayer aLayer) {
    support.removeLayer(aLayer);
  }

  public int layerCount() {
    return support.layerCount();
  }

  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    support.addHierarchySelectionListener(aListener);
  }

  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    support.removeHierarchySelectionListener(aListener);
  }

  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return support.getInitialLayerIndexProvider();
  }

  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    // Read before the support changes so the event can carry the previous provider.
    ILcdInitialLayerIndexProvider old = getInitialLayerIndexProvider();
    support.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
    // Compared by identity, so passing a new provider instance always fires an event, while
    // passing the same instance again, or null twice, fires none.
    if (old != aInitialLayerIndexProvider) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "initialLayerIndexProvider",
                                                      old, aInitialLayerIndexProvider));
    }
  }

}
