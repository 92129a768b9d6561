/*
 * Makes a GXY layer adapter also act as a layer tree node by handing all child bookkeeping and
 * listener registration to one TLcdLayerTreeNodeSupport owned by this node. Methods that take a
 * layer argument (both addLayer overloads, removeLayer by layer, moveLayerAt, indexOf,
 * containsLayer) accept only ILspLayer instances and throw IllegalArgumentException for anything
 * else, null included, since instanceof is false for null. Index-based removal, lookups,
 * enumerations and listener methods pass straight through. The two property setters update the
 * support first and then fire a PropertyChangeEvent through the inherited firePropertyChange.
 */
package com.luciad.view.lightspeed.layer.integration.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeSupport;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Adapts an <code>ILcdGXYLayer</code> as an <code>ILcdLayerTreeNode</code> whose child layers
 * must be <code>ILspLayer</code>s.
 */
public class TLspGXYLayerTreeNodeAdapter extends TLspGXYLayerAdapter implements ILcdLayerTreeNode {

  /**
   * Built with this node as owner during field initialization, before the constructor body runs,
   * so it is ready for every delegated call; it holds the child list, the paint-on-top hint, the
   * initial index provider and the listeners.
   */
  private TLcdLayerTreeNodeSupport layerTreeNodeSupport = new TLcdLayerTreeNodeSupport(this);

  /**
   * Create a new TLspGXYLayerTreeNodeAdapter.
   *
   * @param aGXYLayer The GXYLayer layer to delegate all painting to.
   */
  public TLspGXYLayerTreeNodeAdapter(ILcdGXYLayer aGXYLayer) {
    // Without an explicit type the node is created as EDITABLE.
    this(aGXYLayer, ILspLayer.LayerType.EDITABLE);
  }

  /**
   * Create a new TLspGXYLayerTreeNodeAdapter.
   *
   * @param aGXYLayer  The GXYLayer layer to delegate all painting to.
   * @param aLayerType the layer type
   */
  public TLspGXYLayerTreeNodeAdapter(ILcdGXYLayer aGXYLayer, ILspLayer.LayerType aLayerType) {
    super(aGXYLayer, aLayerType);
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    // The type check runs before delegation, so this method and the indexed overload only let
    // ILspLayer children into the support's list.
    if (aNewChildNode instanceof ILspLayer) {
      return layerTreeNodeSupport.addLayer(aNewChildNode);
    }
    throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILspLayer");
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    if (aNewChildNode instanceof ILspLayer) {
      return layerTreeNodeSupport.addLayer(aNewChildNode, aIndex);
    }
    throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILspLayer");
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    // A non-ILspLayer argument throws here instead of being ignored as a layer that is simply
    // absent.
    if (aLayer instanceof ILspLayer) {
      layerTreeNodeSupport.removeLayer(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  @Override
  public void removeLayer(int aIndex) {
    // No type check is possible or needed here; index range handling is left to the support.
    layerTreeNodeSupport.removeLayer(aIndex);
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
    return layerTreeNodeSupport.getLayer(aIndex);
  }

  @Override
  public int layerCount() {
    return layerTreeNodeSupport.layerCount();
  }

  @Override
  public Enumeration<?> layers() {
    return layerTreeNodeSupport.layers();
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) {
    if (aLayer instanceof ILspLayer) {
      layerTreeNodeSupport.moveLayerAt(aIndex, aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  @Override
  public int indexOf(ILcdLayer aLayer) {
    // indexOf throws for a non-ILspLayer argument rather than reporting it as not found, so
    // callers holding arbitrary ILcdLayer values must check the type first.
    if (aLayer instanceof ILspLayer) {
      return layerTreeNodeSupport.indexOf(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
    }
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.addLayeredListener(aListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.removeLayeredListener(aListener);
  }

  @Override
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.addHierarchyLayeredListener(aListener);
  }

  @Override
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.removeHierarchyLayeredListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    layerTreeNodeSupport.addHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    layerTreeNodeSupport.removeHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    layerTreeNodeSupport.addHierarchySelectionListener(aListener);
  }

  @Override
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    layerTreeNodeSupport.removeHierarchySelectionListener(aListener);
  }

  @Override
  public void removeAllLayers() {
    layerTreeNodeSupport.removeAllLayers();
  }

  @Override
  public Enumeration<?> layersBackwards() {
    return layerTreeNodeSupport.layersBackwards();
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return layerTreeNodeSupport.layerOf(aModel);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    // containsLayer also throws for a non-ILspLayer argument instead of returning false.
    if (aLayer instanceof ILspLayer) {
      return layerTreeNodeSupport.containsLayer(aLayer);
    }
    throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILspLayer");
  }

  @Override
  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    // The old value is read before the support is updated, because afterwards the getter already
    // returns the new value and the event would carry the same value twice.
    boolean oldValue = isPaintOnTopOfChildrenHint();
    layerTreeNodeSupport.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
    firePropertyChange(new PropertyChangeEvent(this, "paintOnTopOfChildrenHint", oldValue, aPaintOnTopOfChildrenHint));
  }

  @Override
  public boolean isPaintOnTopOfChildrenHint() {
    return layerTreeNodeSupport.isPaintOnTopOfChildrenHint();
  }

  @Override
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return layerTreeNodeSupport.getInitialLayerIndexProvider();
  }

  @Override
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    // As with the hint, the previous provider is captured first so the event reports both the old
    // and the new provider.
    ILcdInitialLayerIndexProvider old = getInitialLayerIndexProvider();
    layerTreeNodeSupport.setInitialLayerIndexProvider(aInitialLayerIndexProvider);
    firePropertyChange(new PropertyChangeEvent(this, "initialLayerIndexProvider", old, aInitialLayerIndexProvider));
  }

  @Override
  public boolean isEditableSupported() {
    // Editing is reported as supported only when TLcdLayerTreeNodeUtil.isEmptyNode is false for
    // this node and the wrapped adapter also supports it; the emptiness test runs first and
    // short-circuits the superclass call.
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isEditableSupported();
  }

  @Override
  public boolean isSelectableSupported() {
    // Selection support uses the same emptiness test combined with the superclass answer.
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelectableSupported();
  }
}
