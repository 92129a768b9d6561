/*
 * Presents an EarthLayerModel as an ILcdLayered view whose entries are LayerProxy wrappers, one
 * per model layer, in model order at construction. Add, move, remove and visibility edits change
 * the proxy list at once and notify listeners. The matching change on the model is only queued as
 * a DeferredPanel in pendingChanges. collectPendingEdits later drains that queue in insertion
 * order and turns each entry into an undoable.
 */
package com.luciad.internal.lucy.addons.earth;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerList
  implements ILcdLayered {

  private final EarthAddOnState host;

  final EarthLayerModel layerModel;
  /**
   * Proxy list in display order. indexOf and containsLayer match by equals, which LayerProxy does
   * not override, so only the proxies themselves are found, not the layers they wrap.
   */
  final List<LayerProxy> layers;
  private final List<ILcdLayeredListener> listeners;
  private final List<DeferredPanel> pendingChanges;

  public LayerList(EarthAddOnState host, EarthLayerModel pLayerModel) {
    this.host = host;
    layerModel = pLayerModel;
    layers = new ArrayList<LayerProxy>(pLayerModel.getLayerCount());
    for (int i = 0; i < pLayerModel.getLayerCount(); i++) {
      layers.add(new LayerProxy(this, pLayerModel.getLayer(i)));
    }
    // Copy-on-write, so a listener may add or remove listeners while fireStateChanged iterates
    // without a ConcurrentModificationException.
    listeners = new CopyOnWriteArrayList<ILcdLayeredListener>();
    pendingChanges = new ArrayList<DeferredPanel>();
  }

  public void addLayeredListener(ILcdLayeredListener layerListener) {
    listeners.add(layerListener);
  }

  public void removeLayeredListener(ILcdLayeredListener layerListener) {
    listeners.remove(layerListener);
  }

  void fireStateChanged(TLcdLayeredEvent event) {
    for (Object listener1 : listeners) {
      ILcdLayeredListener listener = (ILcdLayeredListener)listener1;
      listener.layeredStateChanged(event);
    }
  }

  public int layerCount() {
    return layers.size();
  }

  public Enumeration layers() {
    return new LayerEnumeration(this);
  }

  public Enumeration layersBackwards() {
    return new ReverseLayerEnumeration(this);
  }

  public ILcdLayer getLayer(int i) throws ArrayIndexOutOfBoundsException {
    return layers.get(i);
  }

  public ILcdLayer layerOf(ILcdModel modelContext) throws NoSuchElementException {
    for (int i = 0; i < layerCount(); ++i) {
      ILcdLayer l = getLayer(i);
      if (l.getModel().equals(modelContext)) {
        return l;
      }
    }
    throw new NoSuchElementException();
  }

  public int indexOf(ILcdLayer layer) throws NoSuchElementException {
    int i = layers.indexOf(layer);
    if (i == -1) {
      throw new NoSuchElementException();
    }
    return i;
  }

  public void addLayerFromView(ILcdGXYLayer layer2) {
    ILcdGXYLayer l = host.getLayer().getLayerFactory().createLayer(layer2);
    // When the factory returns null, nothing is added, queued or fired.
    if (l == null) {
      return;
    }
    LayerProxy newLayer = new LayerProxy(this, l);
    layers.add(newLayer);
    addPendingChange(new CoverageDeferredPanel(layerModel, l));
    // 3: layer added
    fireStateChanged(new TLcdLayeredEvent(this, 3, newLayer, -1, indexOf(newLayer)));
  }

  public void moveLayer(int i, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    int oldIndex = indexOf(layer);
    LayerProxy lProxy = (LayerProxy)layer;
    // The proxy is removed first, so i counts positions in the shortened list; with 4 layers,
    // moving index 0 to 3 leaves 3 entries, i equals layerCount() and the proxy is appended.
    layers.remove(lProxy);
    if (i == layerCount()) {
      layers.add(lProxy);
    } else {
      layers.add(i, lProxy);
    }
    addPendingChange(new MoveLayerChange(layerModel, oldIndex, i));
    // 9: layer moved
    fireStateChanged(new TLcdLayeredEvent(this, 9, layer, oldIndex, i));
  }

  public void removeLayer(ILcdLayer layer) throws NoSuchElementException {
    int pos = indexOf(layer);
    // The queued change gets the wrapped layer, since the model knows that layer and not the
    // proxy.
    ILcdLayer realLayer = ((LayerProxy) layers.get(pos)).getLayer();
    layers.remove(pos);
    addPendingChange(new RemoveLayerChange(this, realLayer));
    // 5: layer removed
    fireStateChanged(new TLcdLayeredEvent(this, 5, layer, pos, -1));
  }

  public void removeAllLayers() {
    // Always removes index 0, so each removal queues its own change and fires its own event.
    while (layerCount() > 0) {
      removeLayer(getLayer(0));
    }
  }

  public boolean containsLayer(ILcdLayer layer) {
    return layers.contains(layer);
  }

  public void addPendingChange(DeferredPanel edit) {
    pendingChanges.add(edit);
  }

  // Bundles the undoables of all pending changes; returns null if one of them has none.
  public ILcdUndoable collectPendingEdits() {
    TLcdCompositeUndoable undo = new TLcdCompositeUndoable("OTF terrain changes");
    // The queue is drained even after undo became null, so buildPanel is still called on every
    // pending change and none is left for the next call.
    while (!pendingChanges.isEmpty()) {
      DeferredPanel dp = pendingChanges.remove(0);
      ILcdUndoable undoable = dp.buildPanel();
      if (undoable != null && undo != null) {
        undo.addUndoable(undoable);
      } else {
        undo = null;
      }
    }
    // finish is skipped when any change gave no undoable, so the caller gets null and none of the
    // collected undoables.
    if (undo != null) {
      undo.finish();
    }
    return undo;
  }

  public ILcdModel getLayerModel() {
    return layerModel;
  }

  public boolean hasPendingChanges() {
    return !pendingChanges.isEmpty();
  }

}
