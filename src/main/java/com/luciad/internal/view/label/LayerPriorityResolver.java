/*
 * Ranks labels by the index of their layer in the view and by the kind of their domain object. The
 * layer order is built once in the constructor. After WeakLayeredListener calls markDirty,
 * captureLayerOrder builds a new order and parks it as pending under the lock, and
 * applyPendingOrder swaps it in. A one-entry cache keeps the last layer looked up and its index.
 */
package com.luciad.internal.view.label;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Disposable;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Enumeration;
import java.util.Map;
import java.util.NoSuchElementException;

class LayerPriorityResolver implements Disposable, ILspLabelPriorityProvider {
  private final Object lock = new Object();
  private Map<ILspLayer, Integer> layerOrder;
  private Map<ILspLayer, Integer> pendingLayerOrder;
  private boolean needsRefresh = true;
  /**
   * Held weakly so the cache does not keep a layer alive; cleared whenever the order map is
   * swapped.
   */
  private WeakReference<ILspLayer> lastLayerRef;
  private int lastPriority;

  public LayerPriorityResolver(ILspView view) {
    // The listener holds this resolver only weakly, so registering it does not keep the resolver
    // reachable from the view.
    view.addLayeredListener(new WeakLayeredListener(this));
    layerOrder = new HashMap<>(view.layerCount());
    buildLayerOrder(view, layerOrder);
  }

  @Override
  public void dispose() {
    layerOrder.clear();
    pendingLayerOrder = null;
    lastLayerRef = null;
  }

  @Override
  public int getPriority(TLspLabelID label, TLspPaintState labelState, TLspContext ref) {
    int layerLevel = layerLevelOf(label);//index of the label's layer in the view, or 0 if it is not known
    int typeWeight = typeWeight(label);//is in the range 1-3
    return Integer.MAX_VALUE - 10 * layerLevel - typeWeight; //the factor 10 keeps the type weight from outweighing the layer index
  }

  private int layerLevelOf(TLspLabelID label) {
    ILspLayer layer = label.getLayer();
    // The cache is compared by identity, and a null layer always falls through to the map lookup.
    if (layer != null && lastLayerRef != null && lastLayerRef.get() == layer) {
      return lastPriority;
    } else {
      Integer prio = layerOrder.get(layer);
      if (prio == null) {
        //the layer is not part of the recorded layer order
        prio = 0;
      }
      lastLayerRef = new WeakReference<ILspLayer>(layer);
      lastPriority = prio;
      return prio;
    }
  }

  private int typeWeight(TLspLabelID label) {
    int typeWeight;
    Object domainObject = label.getDomainObject();
    if (domainObject instanceof ILcdPoint) {
      typeWeight = 3;
    } else if (domainObject instanceof ILcdShape) {
      typeWeight = 2;
    } else {
      typeWeight = 1;
    }
    return typeWeight;
  }

  /**
   * Runs each time a RenderContext is built, so a new order takes effect between groups rather
   * than during one group's placement. The cached index is dropped because it may come from the
   * old order.
   */
  public void applyPendingOrder() {
    synchronized (lock) {
      if (pendingLayerOrder != null) {
        layerOrder = pendingLayerOrder;
        pendingLayerOrder = null;
        lastLayerRef = null;
      }
    }
  }

  /**
   * Does nothing until markDirty has been called. A second capture before applyPendingOrder
   * replaces the first pending order.
   */
  public void captureLayerOrder(ILcdLayered layered) {
    if (!needsRefresh) {
      return;
    }
    Map<ILspLayer, Integer> layerOrder = new HashMap<>(layered.layerCount());
    buildLayerOrder(layered, layerOrder);
    synchronized (lock) {
      pendingLayerOrder = layerOrder;
    }
    needsRefresh = false;
  }

  /**
   * Indices follow enumeration order from 0. An element whose retrieval throws is skipped without
   * using up an index.
   */
  private static void buildLayerOrder(ILcdLayered layered, Map<ILspLayer, Integer> layerOrder) {
    int i = 0;
    Enumeration elements = layered.layers();
    while (elements.hasMoreElements()) {
      try {
        ILspLayer next = (ILspLayer) elements.nextElement();
        layerOrder.put(next, i++);
      } catch (NoSuchElementException e) {
        //skip elements that can no longer be retrieved
      }
    }
  }

  final void markDirty() {
    needsRefresh = true;
  }
}
