/*
 * Makes an asynchronous layer wrapper usable as a layer tree node. The superclass handles
 * asynchronous painting of the decorated layer. Every ILcdLayerTreeNode method, from child listing
 * and editing to listener registration and the node hints, is forwarded unchanged to one
 * TLinNodeWrapperSupport built in the constructor. That helper is given both this wrapper and the
 * decorated layer cast to a node, so construction must finish before any node method is called.
 * The constructors reject a decorated layer that is not a tree node.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.TLinNodeWrapperSupport;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Asynchronous layer wrapper for layers that are also an <code>ILcdLayerTreeNode</code>.
 * All node operations are delegated to the wrapped node.
 * The wrapped layer must implement <code>ILcdLayerTreeNode</code>, otherwise an
 * <code>IllegalArgumentException</code> is thrown on construction.
 */
public class TLcdGXYAsynchronousLayerTreeNodeWrapper extends TLcdGXYAsynchronousLayerWrapper
    implements ILcdLayerTreeNode {

  /**
   * Assigned only in the constructor, after the superclass constructor has run; every node method
   * below dereferences it without a null check.
   */
  private TLinNodeWrapperSupport nodeSupport;

  /**
   * Passes a null paint queue, leaving its handling to the superclass constructor.
   */
  public TLcdGXYAsynchronousLayerTreeNodeWrapper(ILcdGXYLayer aDecoratedLayer) {
    this(aDecoratedLayer, null);
  }

  public TLcdGXYAsynchronousLayerTreeNodeWrapper(ILcdGXYLayer aDecoratedLayer, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    super(aDecoratedLayer, aPaintQueue);
    // The type check comes after super(...) because Java requires the superclass call first; a
    // null layer that gets past the superclass constructor fails instanceof too and is rejected
    // with the same exception.
    if(aDecoratedLayer instanceof ILcdLayerTreeNode)
      this.nodeSupport = new TLinNodeWrapperSupport(this, (ILcdLayerTreeNode)aDecoratedLayer);
    else
      throw new IllegalArgumentException("The wrapped layer must implement ILcdLayerTreeNode: " + aDecoratedLayer);
  }

  /**
   * Like the other add and remove listener methods, this registers with nodeSupport, so a listener
   * added here must be removed through the matching method on this wrapper to reach the same
   * helper.
   */
  @Override
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    nodeSupport.addHierarchyLayeredListener(aListener);
  }

  @Override
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    nodeSupport.removeHierarchyLayeredListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    nodeSupport.addHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    nodeSupport.removeHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeAllLayers() {
    nodeSupport.removeAllLayers();
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    nodeSupport.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    nodeSupport.removeLayeredListener(aLayeredListener);
  }

  @Override
  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    nodeSupport.addHierarchySelectionListener(aListener);
  }

  @Override
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    nodeSupport.removeHierarchySelectionListener(aListener);
  }

  /**
   * Counting, enumeration, lookup and index queries are all answered by nodeSupport; the declared
   * exceptions, such as for a bad index or an unknown model or layer, come from it unchanged.
   */
  @Override
  public int layerCount() {
    return nodeSupport.layerCount();
  }

  @Override
  public Enumeration layers() {
    return nodeSupport.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return nodeSupport.layersBackwards();
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return nodeSupport.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return nodeSupport.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return nodeSupport.indexOf(aLayer);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return nodeSupport.containsLayer(aLayer);
  }

  /**
   * Child edits also go straight to nodeSupport; this wrapper adds no checks, locking or
   * paint-queue handling around them.
   */
  @Override
  public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {
    nodeSupport.removeLayer(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    nodeSupport.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    return nodeSupport.addLayer(aNewChildNode);
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    return nodeSupport.addLayer(aNewChildNode, aIndex);
  }

  @Override
  public void removeLayer(int aIndex) {
    nodeSupport.removeLayer(aIndex);
  }

  /**
   * The paint-on-top hint and the initial layer index provider are read and written through
   * nodeSupport as well; this class keeps no copy of either value.
   */
  @Override
  public boolean isPaintOnTopOfChildrenHint() {
    return nodeSupport.isPaintOnTopOfChildrenHint();
  }

  @Override
  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    nodeSupport.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
  }

  @Override
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return nodeSupport.getInitialLayerIndexProvider();
  }

  @Override
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    nodeSupport.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
  }
}
