/*
 * Adapts a layer tree to the layered interface by forwarding nearly every call to a controller
 * created in the constructor. That controller is a ViewDelegate, whose getRootNode calls back into
 * createListener, so the view and its controller refer to each other. Only insertLayer works out
 * its result here, by reordering branches of the tree through LayerUtils instead of going through
 * the controller.
 */
package com.luciad.view;

import com.luciad.internal.view.LayerController2;
import com.luciad.model.ILcdModel;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p><code>DelegatingLayerView</code> exposes a {@link LayerGroup} tree as a layered, delegating
 * the work to an internal layer controller, which can be obtained through {@link #getDelegate()}.</p>
 */
public class DelegatingLayerView implements LayerContainerHolder {

  private LayerController2 delegate;

  /**
   * Creates a <code>DelegatingLayerView</code> instance.
   *
   * @param viewTefContainer  the layered container, may be null.
   * @param layerTree         the layer tree.
   */
  public DelegatingLayerView(ILcdLayered viewTefContainer, LayerGroup layerTree) {
    // This view is passed as both owner and holder, so the ViewDelegate can call createListener on
    // it. detach is called on the controller right after it is built.
    this.delegate = new ViewDelegate(this, this, viewTefContainer, layerTree, false);
    this.delegate.detach();
  }

  /**
   * Called from ViewDelegate.getRootNode with the controller's layer list.
   */
  ILcdLayeredListener createListener(LayeredSupport list) {
    return new LayerStateSynchronizer(this, list);
  }

  /**
   * Creates a new <code>DelegatingLayerView</code> instance without a layered container.
   *
   * @param layerTree the layer tree.
   */
  public DelegatingLayerView(LayerGroup layerTree) {
    this(null, layerTree);
  }

  LayerController2 getDelegate() {
    return this.delegate;
  }

  @Override
  public void setLayerContainer(ILcdLayered container) {
    // Whatever is set here is what getLayerContainer later reads back through
    // delegate.getListener.
    this.delegate.addListener(container);
  }

  @Override
  public LayerGroup getModel() {
    return delegate.getRootLayer();
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    delegate.addLayerListener(aListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    delegate.removeLayerListener(aListener);
  }

  @Override
  public int getLayerCount() {
    return delegate.getLayerCount();
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration layerElements() {
    return delegate.getLayersReversed();
  }

  @Override
  public ILcdLayer getLayerAt(int i) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer(i);
  }

  @Override
  public ILcdLayer findLayerForModel(ILcdModel element) throws NoSuchElementException {
    return delegate.getLayerByModel(element);
  }

  @Override
  public int indexOfLayer(ILcdLayer layer) throws NoSuchElementException {
    return delegate.indexOfLayer(layer);
  }

  @Override
  public void insertLayer(int i, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {

    // A bad index fails here, before the tree is searched.
    ILcdLayer targetSlot = getLayerAt(i);
    // Both layers are looked up from the root returned by getModel. A null result means no shared
    // group exists, and the method throws below.
    LayerGroup foundParent = LayerUtils.findCommonAncestor(targetSlot, getModel(), layer, getModel());
    if (foundParent == null) {
      throw new NoSuchElementException("Layer " + layer + " is not an element of this layer tree.");
    }

    // Inside the shared group, the whole child branch holding the layer is moved to the position
    // of the branch holding the target slot, not just the single layer.
    foundParent.insertLayer(LayerUtils.getSubTreeIndex(foundParent, targetSlot), foundParent.getLayerAt(LayerUtils.getSubTreeIndex(foundParent, layer)));
  }

  @Override
  public void removeLayer(ILcdLayer layer) {
    delegate.removeLayer(layer);
  }

  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  @Override
  public boolean containsLayer(ILcdLayer layer) {
    return delegate.containsLayer(layer);
  }

  @Override
  public ILcdLayered getLayerContainer() {
    return delegate.getListener();
  }
}
