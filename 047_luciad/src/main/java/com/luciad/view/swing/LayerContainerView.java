/*
 * Model layer whose own model is a ModelContainer2 and which holds child layers. It forwards every
 * child-list, listener and layer-index-provider call to one LayerContainer created for this layer.
 * Several methods map onto delegate methods with different names, so check each pairing before
 * relying on a name. Only setDirty and setMarker add behavior of their own: each reads the old
 * value, updates the delegate, then fires a property change from this layer if the value differed.
 */
package com.luciad.view.swing;

import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer2;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerContainer;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayerIndexProvider;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ModelLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Composite layer containing child layers. The management of the children is
 * delegated to a {@link com.luciad.view.LayerContainer LayerContainer}.
 */
class LayerContainerView extends ModelLayer implements LayerGroup {
  /**
   * Holds the children and the listener lists; it is assigned only in the constructor, with this
   * layer passed as its owner.
   */
  private LayerContainer delegate;

  LayerContainerView(String label) {
    super(label);
    delegate = new LayerContainer(this);
    // Set after the delegate exists, so the delegate is in place before the model is installed.
    setModel(new ModelContainer2());
  }

  /**
   * Passes the layer to the delegate's addLayer and returns that call's result.
   */
  @Override
  public boolean acceptsLayer(ILcdLayer layer) throws IllegalArgumentException {
    return delegate.addLayer(layer);
  }

  /**
   * Arguments go as (layer, index) to the delegate's insertLayer(ILcdLayer, int) overload;
   * insertLayer below uses the (int, ILcdLayer) overload instead.
   */
  @Override
  public boolean moveLayer(ILcdLayer layer, int index) throws IndexOutOfBoundsException, IllegalArgumentException {
    return delegate.insertLayer(layer, index);
  }

  @Override
  public void setSelectedIndex(int layerIndex) {
    delegate.removeLayerAt(layerIndex);
  }

  /**
   * Notifying listeners go to the delegate's tree-layered list, which is kept apart from the
   * listeners registered through addLayeredListener.
   */
  @Override
  public void addNotifyingListener(ILcdLayeredListener layeredListener) {
    delegate.addTreeLayeredListener(layeredListener);
  }

  @Override
  public void removeNotifyingListener(ILcdLayeredListener layeredListener) {
    delegate.removeTreeLayeredListener(layeredListener);
  }

  @Override
  public void addPropertyListener(PropertyChangeListener listener) {
    delegate.addPropertyChangeListener2(listener);
  }

  @Override
  public void removePropertyListener(PropertyChangeListener listener) {
    delegate.removePropertyChangeListener2(listener);
  }

  /**
   * Removes all children from this layer.
   */
  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  /**
   * Reads the delegate's events-enabled flag, the same flag that setDirty writes.
   */
  @Override
  public boolean isDirty() {
    return delegate.isEventsEnabled();
  }

  /**
   * Sets the flag on the delegate and fires a "paintOnTopOfChildrenHint"
   * property change event when the value changes.
   */
  @Override
  public void setDirty(boolean dirty) {
    boolean oldDirty = isDirty();
    delegate.setEventsEnabled(dirty);
    // The old value is read before the delegate is updated and is compared with the requested
    // value: for example, if isDirty was true, setDirty(false) fires an event with old true and
    // new false, while setDirty(true) fires nothing.
    if (oldDirty != dirty) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "paintOnTopOfChildrenHint", oldDirty, dirty));
    }
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener layeredListener) {
    delegate.addLayeredListener(layeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener layeredListener) {
    delegate.removeLayeredListener(layeredListener);
  }

  @Override
  public boolean containsLayer(ILcdLayer layer) {
    return delegate.containsLayer(layer);
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return delegate.layersBackwards();
  }

  /**
   * getLayer, layerOf and indexOf pass the delegate's result or exception straight through and add
   * no checks of their own.
   */
  @Override
  public ILcdLayer getLayer(int index) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer(index);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel model) throws NoSuchElementException {
    return delegate.layerOf(model);
  }

  @Override
  public int indexOf(ILcdLayer layer) throws NoSuchElementException {
    return delegate.indexOf(layer);
  }

  @Override
  public void insertLayer(int layerIndex, ILcdLayer layer) throws NoSuchElementException,
                                                              ArrayIndexOutOfBoundsException {
    delegate.insertLayer(layerIndex, layer);
  }

  @Override
  public void removeLayer(ILcdLayer layer) {
    delegate.removeLayer(layer);
  }

  @Override
  public int layerCount() {
    return delegate.layerCount();
  }

  @Override
  public void addListener(ILcdSelectionListener l) {
    delegate.addSelectionListener3(l);
  }

  @Override
  public void removeListener(ILcdSelectionListener l) {
    delegate.removeSelectionListener2(l);
  }

  @Override
  public LayerIndexProvider getMarker() {
    return delegate.getLayerIndexProvider();
  }

  /**
   * Sets the layer index provider on the delegate and fires an
   * "initialLayerIndexProvider" property change event when it changes.
   */
  @Override
  public void setMarker(LayerIndexProvider layerIndexProvider) {
    LayerIndexProvider oldLayerIndexProvider = getMarker();
    delegate.setLayerIndexProvider(layerIndexProvider);
    // Compares by reference, so passing an equal but distinct provider still fires the event; the
    // event goes out after the delegate already holds the new provider.
    if(oldLayerIndexProvider != layerIndexProvider){
      firePropertyChangeEvent(new PropertyChangeEvent(this, "initialLayerIndexProvider", oldLayerIndexProvider, layerIndexProvider));
    }
  }
}
