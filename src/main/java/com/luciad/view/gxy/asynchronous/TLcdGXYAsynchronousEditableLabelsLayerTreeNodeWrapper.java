/*
 * Lets an asynchronous editable-labels layer wrapper act as a layer tree node. The constructor
 * accepts only a decorated layer that implements ILcdLayerTreeNode, and builds a
 * TLinNodeWrapperSupport over this wrapper and that node. Every ILcdLayerTreeNode method forwards
 * directly to that support object, from child management and hierarchy listeners to the
 * paint-on-top hint and the initial index provider. Painting, label editing and change tracking
 * are inherited from the superclass.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.TLinNodeWrapperSupport;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class TLcdGXYAsynchronousEditableLabelsLayerTreeNodeWrapper
    extends TLcdGXYAsynchronousEditableLabelsLayerWrapper
    implements ILcdLayerTreeNode {

  /**
   * Assigned once in the constructor and never reassigned; because a non-node layer makes the
   * constructor throw, it is non-null in every constructed instance.
   */
  private TLinNodeWrapperSupport nodeWrapperSupport;

  public TLcdGXYAsynchronousEditableLabelsLayerTreeNodeWrapper(ILcdGXYEditableLabelsLayer aDecoratedLayer) {
    // Passes a null paint queue; with no queue set, the inherited trackView returns without
    // tracking the view.
    this(aDecoratedLayer, null);
  }

  public TLcdGXYAsynchronousEditableLabelsLayerTreeNodeWrapper(ILcdGXYEditableLabelsLayer aDecoratedLayer,
                                                               ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    // The superclass constructor runs before the type check, so its label state and change
    // trackers are built even when the check then fails with IllegalArgumentException.
    super(aDecoratedLayer, aPaintQueue);
    if (aDecoratedLayer instanceof ILcdLayerTreeNode) {
      nodeWrapperSupport = new TLinNodeWrapperSupport(this, (ILcdLayerTreeNode) aDecoratedLayer);
    } else {
      throw new IllegalArgumentException("The wrapped layer must implement ILcdLayerTreeNode: " + aDecoratedLayer);
    }
  }

  /**
   * Hierarchy listener registrations, and their removals below, are forwarded unchanged; which
   * subtree events reach a listener is decided by nodeWrapperSupport.
   */
  @Override
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    nodeWrapperSupport.addHierarchyLayeredListener(aListener);
  }

  @Override
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    nodeWrapperSupport.removeHierarchyLayeredListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    nodeWrapperSupport.addHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    nodeWrapperSupport.removeHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    nodeWrapperSupport.addHierarchySelectionListener(aListener);
  }

  @Override
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    nodeWrapperSupport.removeHierarchySelectionListener(aListener);
  }

  /**
   * This class keeps no child list of its own: removal, insertion, moves and lookups all act on
   * whatever the support object holds.
   */
  @Override
  public void removeAllLayers() {
    nodeWrapperSupport.removeAllLayers();
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    nodeWrapperSupport.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    nodeWrapperSupport.removeLayeredListener(aLayeredListener);
  }

  @Override
  public int layerCount() {
    return nodeWrapperSupport.layerCount();
  }

  @Override
  public Enumeration layers() {
    return nodeWrapperSupport.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return nodeWrapperSupport.layersBackwards();
  }

  /**
   * Index and lookup failures, such as the ArrayIndexOutOfBoundsException or
   * NoSuchElementException declared on these methods, come from the support object; these methods
   * add no checks of their own.
   */
  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return nodeWrapperSupport.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return nodeWrapperSupport.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return nodeWrapperSupport.indexOf(aLayer);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return nodeWrapperSupport.containsLayer(aLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {
    nodeWrapperSupport.removeLayer(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    nodeWrapperSupport.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    return nodeWrapperSupport.addLayer(aNewChildNode);
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    return nodeWrapperSupport.addLayer(aNewChildNode, aIndex);
  }

  @Override
  public void removeLayer(int aIndex) {
    nodeWrapperSupport.removeLayer(aIndex);
  }

  /**
   * The paint-on-top hint and the initial layer index provider are also stored and read through
   * the support object, so a value set here is the one read back by the matching getter.
   */
  @Override
  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    nodeWrapperSupport.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
  }

  @Override
  public boolean isPaintOnTopOfChildrenHint() {
    return nodeWrapperSupport.isPaintOnTopOfChildrenHint();
  }

  @Override
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return nodeWrapperSupport.getInitialLayerIndexProvider();
  }

  @Override
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    nodeWrapperSupport.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
  }

}
