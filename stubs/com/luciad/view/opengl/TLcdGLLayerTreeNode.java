package com.luciad.view.opengl;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeSupport;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Stand-in for the old OpenGL 3D view module's layer tree node (not rebuilt: a renderer): a GL layer
 * that holds child layers through a layer tree node support, as the GXY layer tree node does. It
 * starts with an empty model tree node; it draws nothing itself.
 */
public class TLcdGLLayerTreeNode extends TLcdGLLayer implements ILcdLayerTreeNode {

  private final TLcdLayerTreeNodeSupport fLayerTreeNodeSupport;

  public TLcdGLLayerTreeNode() {
    this(null);
  }

  public TLcdGLLayerTreeNode(String aLabel) {
    super();
    if (aLabel != null) {
      setLabel(aLabel);
    }
    fLayerTreeNodeSupport = new TLcdLayerTreeNodeSupport(this);
    TLcdModelDescriptor modelDescriptor = new TLcdModelDescriptor();
    setModel(new TLcdModelTreeNode(new TLcdGeodeticReference(),
                                   new TLcdModelDescriptor("", modelDescriptor.getTypeName(), modelDescriptor.getDisplayName())));
  }

  @Override
  public boolean addLayer(ILcdLayer aLayer) throws IllegalArgumentException {
    return fLayerTreeNodeSupport.addLayer(aLayer);
  }

  @Override
  public boolean addLayer(ILcdLayer aLayer, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    return fLayerTreeNodeSupport.addLayer(aLayer, aIndex);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    fLayerTreeNodeSupport.removeLayer(aLayer);
  }

  @Override
  public void removeLayer(int aIndex) {
    fLayerTreeNodeSupport.removeLayer(aIndex);
  }

  @Override
  public void removeAllLayers() {
    fLayerTreeNodeSupport.removeAllLayers();
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
    return fLayerTreeNodeSupport.getLayer(aIndex);
  }

  @Override
  public int layerCount() {
    return fLayerTreeNodeSupport.layerCount();
  }

  @Override
  public Enumeration layers() {
    return fLayerTreeNodeSupport.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return fLayerTreeNodeSupport.layersBackwards();
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return fLayerTreeNodeSupport.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return fLayerTreeNodeSupport.indexOf(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) {
    fLayerTreeNodeSupport.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return fLayerTreeNodeSupport.containsLayer(aLayer);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    fLayerTreeNodeSupport.addLayeredListener(aListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    fLayerTreeNodeSupport.removeLayeredListener(aListener);
  }

  @Override
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    fLayerTreeNodeSupport.addHierarchyLayeredListener(aListener);
  }

  @Override
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    fLayerTreeNodeSupport.removeHierarchyLayeredListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    fLayerTreeNodeSupport.addHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    fLayerTreeNodeSupport.removeHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    fLayerTreeNodeSupport.addHierarchySelectionListener(aListener);
  }

  @Override
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    fLayerTreeNodeSupport.removeHierarchySelectionListener(aListener);
  }

  @Override
  public boolean isPaintOnTopOfChildrenHint() {
    return fLayerTreeNodeSupport.isPaintOnTopOfChildrenHint();
  }

  @Override
  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    fLayerTreeNodeSupport.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
  }

  @Override
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return fLayerTreeNodeSupport.getInitialLayerIndexProvider();
  }

  @Override
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aProvider) {
    fLayerTreeNodeSupport.setInitialLayerIndexProvider(aProvider);
  }
}
