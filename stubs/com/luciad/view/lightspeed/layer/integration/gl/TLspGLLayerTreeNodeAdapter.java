/*
 * Every layer tree node method goes straight to one TLcdLayerTreeNodeSupport made for this node,
 * which holds the child layers, the listeners and the hints. Its children start empty and are not
 * copied from the wrapped GL layer tree node.
 */
package com.luciad.view.lightspeed.layer.integration.gl;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeSupport;
import com.luciad.view.opengl.ILcdGLLayer;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Stand-in for the old OpenGL 3D view module's adapter that shows an OpenGL layer tree node in a Lightspeed view
 * (not rebuilt: a renderer): a GL layer adapter that is also a layer tree node, with its child layers kept by a
 * {@link TLcdLayerTreeNodeSupport}; it paints nothing.
 */
public class TLspGLLayerTreeNodeAdapter extends TLspGLLayerAdapter implements ILcdLayerTreeNode {

  private final TLcdLayerTreeNodeSupport fSupport = new TLcdLayerTreeNodeSupport(this);

  public TLspGLLayerTreeNodeAdapter(ILcdGLLayer aGLLayerTreeNode) {
    super(aGLLayerTreeNode);
  }

  @Override
  public boolean addLayer(ILcdLayer aLayer) throws IllegalArgumentException {
    return fSupport.addLayer(aLayer);
  }

  @Override
  public boolean addLayer(ILcdLayer aLayer, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    return fSupport.addLayer(aLayer, aIndex);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    fSupport.removeLayer(aLayer);
  }

  @Override
  public void removeLayer(int aIndex) {
    fSupport.removeLayer(aIndex);
  }

  @Override
  public void removeAllLayers() {
    fSupport.removeAllLayers();
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
    return fSupport.getLayer(aIndex);
  }

  @Override
  public int layerCount() {
    return fSupport.layerCount();
  }

  @Override
  public Enumeration layers() {
    return fSupport.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return fSupport.layersBackwards();
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return fSupport.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return fSupport.indexOf(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) {
    fSupport.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return fSupport.containsLayer(aLayer);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    fSupport.addLayeredListener(aListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    fSupport.removeLayeredListener(aListener);
  }

  @Override
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    fSupport.addHierarchyLayeredListener(aListener);
  }

  @Override
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    fSupport.removeHierarchyLayeredListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    fSupport.addHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    fSupport.removeHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    fSupport.addHierarchySelectionListener(aListener);
  }

  @Override
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    fSupport.removeHierarchySelectionListener(aListener);
  }

  @Override
  public boolean isPaintOnTopOfChildrenHint() {
    return fSupport.isPaintOnTopOfChildrenHint();
  }

  @Override
  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    fSupport.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
  }

  @Override
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return fSupport.getInitialLayerIndexProvider();
  }

  @Override
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aProvider) {
    fSupport.setInitialLayerIndexProvider(aProvider);
  }
}
