/*
 * Wraps a GXY layer that is also a layer tree node, so that it can be painted through a Lightspeed
 * layer via PaintableLayer while still exposing the tree operations. Every tree method, from
 * listener registration through adding, moving and removing children to freezing and gating,
 * forwards unchanged to a LayerTreeNodeSupport built from this wrapper and the wrapped node. The
 * wrapper keeps no child state of its own.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.internal.view.LayerTreeNodeSupport;
import com.luciad.model.ILcdModel;
import com.luciad.util.CollectionListener;
import com.luciad.view.Gate;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerTreeListener;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class LayerTreeWrapper extends PaintableLayer implements ILcdLayerTreeNode {

  /**
   * Assigned only in the constructor; every tree method reads and changes the children through it.
   */
  private LayerTreeNodeSupport layerTreeDelegate;

  /**
   * Hands both layers to PaintableLayer first, then requires the GXY layer to be an
   * ILcdLayerTreeNode; any other layer is rejected with IllegalArgumentException, so a constructed
   * wrapper always has a delegate.
   */
  public LayerTreeWrapper(ILcdGXYLayer aLayer, ILspLayer aSFCRLayer) {
    super(aLayer, aSFCRLayer);

    if (aLayer instanceof ILcdLayerTreeNode) {
      layerTreeDelegate = new LayerTreeNodeSupport(this, (ILcdLayerTreeNode) aLayer);
    } else {
      throw new IllegalArgumentException("The wrapped layer must implement ILcdLayerTreeNode: " + aLayer);
    }
  }

  public void addLayerTreeListener(LayerTreeListener aLayerTreeListener) {
    layerTreeDelegate.addLayerTreeListener(aLayerTreeListener);
  }

  public void removeLayerTreeListener(LayerTreeListener aLayerTreeListener) {
    layerTreeDelegate.removeLayerTreeListener(aLayerTreeListener);
  }

  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    layerTreeDelegate.addHierarchyPropertyChangeListener(aListener);
  }

  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    layerTreeDelegate.removeHierarchyPropertyChangeListener(aListener);
  }

  public void removeAllLayers() {
    layerTreeDelegate.removeAllLayers();
  }

  public void addHierarchyLayerTreeListener(LayerTreeListener aLayerTreeListener) {
    layerTreeDelegate.addHierarchyLayerTreeListener(aLayerTreeListener);
  }

  public void removeHierarchyLayerTreeListener(LayerTreeListener aLayerTreeListener) {
    layerTreeDelegate.removeHierarchyLayerTreeListener(aLayerTreeListener);
  }

  public void addLayerCollectionListener(CollectionListener aSFCRLayerTreeListener) {
    layerTreeDelegate.addLayerCollectionListener(aSFCRLayerTreeListener);
  }

  public void removeLayerCollectionListener(CollectionListener aSFCRLayerTreeListener) {
    layerTreeDelegate.removeLayerCollectionListener(aSFCRLayerTreeListener);
  }

  /**
   * The index-based methods here (layerCount, getLayer, indexOf, moveLayerAt, the two-argument
   * addLayer and removeLayerAt) all use the delegate's child list, so an index from one refers to
   * the same child in the others.
   */
  @Override
  public int layerCount() {
    return layerTreeDelegate.layerCount();
  }

  public Enumeration layers() {
    return layerTreeDelegate.layers();
  }

  public Enumeration layersBackwards() {
    return layerTreeDelegate.layersBackwards();
  }

  /**
   * The declared ArrayIndexOutOfBoundsException, like the NoSuchElementException on layerOf,
   * indexOf and removeLayer, comes from the delegate; this wrapper adds no range or presence check
   * of its own.
   */
  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return layerTreeDelegate.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return layerTreeDelegate.layerOf(aModel);
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return layerTreeDelegate.indexOf(aLayer);
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return layerTreeDelegate.containsLayer(aLayer);
  }

  public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {
    layerTreeDelegate.removeLayer(aLayer);
  }

  public void moveLayerAt(int aIndex, ILcdLayer aGXYLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    layerTreeDelegate.moveLayerAt(aIndex, aGXYLayer);
  }

  /**
   * Both addLayer overloads return the delegate's result unchanged, and the two-argument form
   * passes the target index through without checking it here.
   */
  @Override
  public boolean addLayer(ILcdLayer aLayer) throws IllegalArgumentException {
    return layerTreeDelegate.addLayer(aLayer);
  }

  public boolean addLayer(ILcdLayer aLayer, int aTarget) throws IndexOutOfBoundsException, IllegalArgumentException {
    return layerTreeDelegate.addLayer(aLayer, aTarget);
  }

  public void removeLayerAt(int aIndex) {
    layerTreeDelegate.removeLayerAt(aIndex);
  }

  /**
   * The frozen flag and the gate both live in the delegate, so setFrozen and setGate change the
   * same state that isFrozen and getGate report.
   */
  public boolean isFrozen() {
    return layerTreeDelegate.isFrozen();
  }

  public void setFrozen(boolean aFrozen) {
    layerTreeDelegate.setFrozen(aFrozen);
  }

  public Gate getGate() {
    return layerTreeDelegate.getGate();
  }

  @Override
  public void setGate(Gate aGate) {
    layerTreeDelegate.setGate(aGate);
  }

}
