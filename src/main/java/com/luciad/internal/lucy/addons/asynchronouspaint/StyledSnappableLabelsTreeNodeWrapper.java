/*
 * Makes a snappable layer that is also a layer tree node keep the styled behaviour of
 * StyledSnappableLabelsLayerWrapper while acting as a tree node itself. The constructor checks the
 * wrapped layer's type and builds one TLinNodeWrapperSupport from this wrapper and that node.
 * Every child, listener, hint and index-provider method then goes to that single support object.
 * That object is the only state this class adds, so a wrapped layer that is no tree node never
 * yields an instance.
 */
package com.luciad.internal.lucy.addons.asynchronouspaint;

import com.luciad.internal.view.TLinNodeWrapperSupport;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Tree-node variant of {@link StyledSnappableLabelsLayerWrapper}. Every ILcdLayerTreeNode call is delegated to
 * a TLinNodeWrapperSupport built on this wrapper and the wrapped node.
 */
public class StyledSnappableLabelsTreeNodeWrapper extends StyledSnappableLabelsLayerWrapper implements ILcdLayerTreeNode {


  /**
   * Set once, in the three-argument constructor, after the superclass constructor has returned;
   * every ILcdLayerTreeNode method below dereferences it.
   */
  private TLinNodeWrapperSupport treeSupport;

  /**
   * Chains to the three-argument constructor, so the tree-node type check applies to this form as
   * well.
   */
  public StyledSnappableLabelsTreeNodeWrapper(ILcySnappable aDecoratedLayer, ILcyLayerStyleProvider aStyleProvider) {
    // Passes a null paint queue to the superclass.
    this(aDecoratedLayer, null, aStyleProvider);
  }

  /**
   * Throws IllegalArgumentException when aDecoratedLayer is no ILcdLayerTreeNode, so any wrapper
   * that finishes construction has a non-null treeSupport.
   */
  public StyledSnappableLabelsTreeNodeWrapper(ILcySnappable aDecoratedLayer, ILcdGXYAsynchronousPaintQueue aPaintQueue, ILcyLayerStyleProvider aStyleProvider) {
    super(aDecoratedLayer, aPaintQueue, aStyleProvider);

    // The wrapped layer must also be an ILcdLayerTreeNode; the check runs only after the
    // superclass constructor.
    if (aDecoratedLayer instanceof ILcdLayerTreeNode) {
      treeSupport = new TLinNodeWrapperSupport(this, (ILcdLayerTreeNode) aDecoratedLayer);
    } else {
      throw new IllegalArgumentException("The wrapped layer must implement ILcdLayerTreeNode: " + aDecoratedLayer);
    }
  }

  /**
   * This wrapper keeps no child list or listener list of its own; all of them live in treeSupport.
   */
  @Override
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    treeSupport.addHierarchyLayeredListener(aListener);
  }

  /**
   * Listeners must be removed through the same wrapper they were added to, since only its own
   * treeSupport holds them.
   */
  @Override
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    treeSupport.removeHierarchyLayeredListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    treeSupport.addHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    treeSupport.removeHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    treeSupport.addHierarchySelectionListener(aListener);
  }

  @Override
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    treeSupport.removeHierarchySelectionListener(aListener);
  }

  @Override
  public void removeAllLayers() {
    treeSupport.removeAllLayers();
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    treeSupport.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    treeSupport.removeLayeredListener(aLayeredListener);
  }

  /**
   * Read from the same treeSupport that addLayer, removeLayer, moveLayerAt and removeAllLayers
   * change, so the count follows changes made through any of them.
   */
  @Override
  public int layerCount() {
    return treeSupport.layerCount();
  }

  @Override
  public Enumeration layers() {
    return treeSupport.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return treeSupport.layersBackwards();
  }

  /**
   * The index is counted in the child order that treeSupport keeps; an index outside that range is
   * signalled through the declared ArrayIndexOutOfBoundsException.
   */
  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return treeSupport.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return treeSupport.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return treeSupport.indexOf(aLayer);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return treeSupport.containsLayer(aLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {
    treeSupport.removeLayer(aLayer);
  }

  /**
   * Both the index and the layer are passed on unchanged; the declared exceptions cover a layer
   * that is no child and an index out of range.
   */
  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    treeSupport.moveLayerAt(aIndex, aLayer);
  }

  /**
   * The boolean result is whatever treeSupport returns; the two addLayer overloads differ only in
   * whether a position is given.
   */
  @Override
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    return treeSupport.addLayer(aNewChildNode);
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    return treeSupport.addLayer(aNewChildNode, aIndex);
  }

  /**
   * Index-based counterpart of removeLayer(ILcdLayer); both go through treeSupport, so getLayer
   * and indexOf afterwards see the same children.
   */
  public void removeLayer(int aIndex) throws IndexOutOfBoundsException {
    treeSupport.removeLayer(aIndex);
  }

  /**
   * The hint is stored in treeSupport, where isPaintOnTopOfChildrenHint reads it back.
   */
  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    treeSupport.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
  }

  @Override
  public boolean isPaintOnTopOfChildrenHint() {
    return treeSupport.isPaintOnTopOfChildrenHint();
  }

  /**
   * Reads from the same treeSupport that setInitialLayerIndexProvider writes to.
   */
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return treeSupport.getInitialLayerIndexProvider();
  }

  @Override
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    treeSupport.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
  }
}
