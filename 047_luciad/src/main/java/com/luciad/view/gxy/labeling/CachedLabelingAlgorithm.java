/*
 * Wraps another labeling algorithm and calls its paint only when the view has been invalidated
 * since the last delegated paint. A ViewInvalidationListener registered on the view records stale
 * state: it sets dirty for whole-view invalidations, or adds the invalidated layer to fLayers,
 * locking on this instance. paint reads and resets that state under the same lock, then delegates
 * outside it. Status events from the wrapped algorithm come back through a WeakStatusForwarder and
 * go to this instance's own listeners.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class CachedLabelingAlgorithm implements LabelingAlgorithm {

  /**
   * The wrapped algorithm, which does the actual painting whenever the cache is stale.
   */
  private LabelingAlgorithm algorithm;

  private ILcdGXYView view;

  private List<StatusListener> statusListeners = new ArrayList<StatusListener>();

  /**
   * Layers invalidated since the last delegated paint, held weakly. They are added by
   * ViewInvalidationListener while it holds this instance's lock, and paint clears them.
   */
  List<WeakReference<ILcdGXYLayer>> fLayers = new ArrayList<WeakReference<ILcdGXYLayer>>();

  /**
   * Starts true, so the first paint always delegates.
   */
  boolean dirty = true;

  public CachedLabelingAlgorithm(LabelingAlgorithm aAlgorithm, ILcdGXYView aView) {
    algorithm = aAlgorithm;
    view = aView;
    // Both listeners hold this instance only through weak references, so registering them does not
    // keep it reachable from the view or the wrapped algorithm.
    view.addViewInvalidationListener(new ViewInvalidationListener(view, this));
    algorithm.addStatusListener(new WeakStatusForwarder(this));
  }

  public CachedLabelingAlgorithm copy() {
    try {
      // Each field is replaced after the shallow copy. The clone gets its own algorithm copy and
      // an empty listener list, and it keeps the same view, dirty flag and pending layers.
      CachedLabelingAlgorithm clone = (CachedLabelingAlgorithm) super.clone();
      clone.algorithm = (LabelingAlgorithm) algorithm.clone();
      clone.view = view;
      clone.statusListeners = new ArrayList<StatusListener>();
      clone.dirty = dirty;
      clone.fLayers = new ArrayList<WeakReference<ILcdGXYLayer>>(fLayers);
      // Without its own registrations the clone would never become stale again after its first
      // paint.
      clone.view.addViewInvalidationListener(new ViewInvalidationListener(view, clone));
      clone.algorithm.addStatusListener(new WeakStatusForwarder(clone));
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  public void paint(Graphics graphics, ILcdGXYView view, PaintContext2 paintContext) {
    paint(graphics, toList(view.getLayers()), view, paintContext);
  }

  private List<ILcdGXYLayer> toList(Enumeration enumeration) {
    List<ILcdGXYLayer> list = new ArrayList<ILcdGXYLayer>();
    while (enumeration.hasMoreElements()) {
      list.add((ILcdGXYLayer)enumeration.nextElement());
    }
    return list;
  }

  /**
   * Example: dirty is false and fLayers holds layer A. Painting [A, B] finds A, clears the state
   * and delegates. A following paint of [B] alone is skipped until another invalidation arrives.
   */
  public void paint(Graphics graphics, List<ILcdGXYLayer> layers, ILcdGXYView view, PaintContext2 paintContext) {
    boolean paint = false;
    synchronized (this) {
      if (dirty || containsAnyLayer(layers)) {
        fLayers.clear();
        dirty = false;
        paint = true;
      }
    }

    if (paint) {
      // This is called outside the lock, so invalidation events arriving during a long paint are
      // not blocked; they mark the next paint as stale.
      algorithm.paint(graphics, layers, view, paintContext);
    }
  }

  private boolean containsAnyLayer(List<ILcdGXYLayer> aLayerList) {
    for (ILcdGXYLayer layer : aLayerList) {
      if (containsLayer(layer)) {
        return true;
      }
    }
    return false;
  }

  private boolean containsLayer(ILcdGXYLayer aLayer) {
    for (WeakReference<ILcdGXYLayer> weakLayer : fLayers) {
      ILcdGXYLayer cachedLayer = weakLayer.get();
      // Matching is by identity, not equals.
      if (cachedLayer == aLayer) {
        return true;
      }
    }
    return false;
  }

  public void addStatusListener(StatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  public void removeStatusListener(StatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  /**
   * This is reached through WeakStatusForwarder when the wrapped algorithm reports status.
   */
  final void fireStatusEvent(StatusEvent event) {
    for (StatusListener statusListener : statusListeners) {
      statusListener.statusChanged(event);
    }
  }

  public Object clone() throws CloneNotSupportedException {
     return copy();
  }

}
