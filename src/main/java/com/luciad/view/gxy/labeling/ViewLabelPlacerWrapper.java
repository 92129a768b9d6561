/*
 * Wraps a view label placer and skips placement calls when nothing relevant has changed. A
 * listener on the view records each invalidated layer, and marks the wrapper dirty when an
 * invalidation names no layer. placeLabels forwards to the delegate only when the wrapper is dirty
 * or a requested layer was recorded, and it resets that state on every forwarded call. Status
 * events from the delegate are re-fired with the wrapper as their source. Both listeners hold the
 * wrapper weakly, so registering them does not keep it reachable.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;

import java.awt.Graphics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class wraps all calls to the given view label placer.
 * Its main purpose is to optimize label placing.
 * For instance it will detect <em>when</em> it is necessary that the
 * view label placer is asked to place or relocate the labels.
 */
class ViewLabelPlacerWrapper implements ILcdGXYViewLabelPlacer {

  private ILcdGXYViewLabelPlacer delegate;
  private ILcdGXYView view;
  private List<ILcdStatusListener> statusListeners = new ArrayList<ILcdStatusListener>();
  /**
   * Layers named by invalidation events since the last forwarded placement. They are held weakly
   * so that removed layers can still be collected, and containsLayer compares them by identity.
   */
  private List<WeakReference<ILcdGXYLayer>> layerRefs = new ArrayList<WeakReference<ILcdGXYLayer>>();

  /**
   * Starts true, so the first placeLabels call always reaches the delegate.
   */
  private boolean dirty = true;           // set when the view was invalidated without a specific layer

  public ViewLabelPlacerWrapper(ILcdGXYViewLabelPlacer aDelegate, ILcdGXYView aGXYView) {
    delegate = aDelegate;
    view = aGXYView;

    // The forwarder holds both the view and this wrapper only weakly, so the view's listener list
    // does not keep this wrapper reachable.
    TLinGXYViewUtil.addViewInvalidationListener(aGXYView, new ViewInvalidationForwarder(aGXYView, this));

    delegate.addStatusListener(new WrapperStatusForwarder(this));
  }

  /**
   * Only the three concrete view classes tested here are handled. For any other view type this
   * does nothing and the listener stays registered.
   */
  private static void removeViewInvalidationListener(ILcdGXYView aGXYView,
                                                     ILcdViewInvalidationListener aListener) {
    if (aGXYView instanceof TLcdGXYViewBufferedImage) {
      TLcdGXYViewBufferedImage view = (TLcdGXYViewBufferedImage) aGXYView;
      view.removeViewInvalidationListener(aListener);
    } else if (aGXYView instanceof TLcdGXYViewJPanel) {
      TLcdGXYViewJPanel view = (TLcdGXYViewJPanel) aGXYView;
      view.removeViewInvalidationListener(aListener);
    } else if (aGXYView instanceof TLcdGXYViewJPanelLightWeight) {
      TLcdGXYViewJPanelLightWeight view = (TLcdGXYViewJPanelLightWeight) aGXYView;
      view.removeViewInvalidationListener(aListener);
    }
  }

  public ViewLabelPlacerWrapper copy() {
    try {
      ViewLabelPlacerWrapper clone = (ViewLabelPlacerWrapper) super.clone();

      clone.delegate = (ILcdGXYViewLabelPlacer) delegate.clone();
      clone.view = view;
      // The copy starts with no status listeners of its own. It keeps the dirty flag and the
      // recorded layers, so its first placement decision matches this wrapper's.
      clone.statusListeners = new ArrayList<ILcdStatusListener>();
      clone.dirty = dirty;
      clone.layerRefs = new ArrayList<WeakReference<ILcdGXYLayer>>(layerRefs);

      // The copy needs its own invalidation and status forwarders, because the ones created in the
      // constructor point at this wrapper.
      TLinGXYViewUtil.addViewInvalidationListener(clone.view, new ViewInvalidationForwarder(view, clone));
      clone.delegate.addStatusListener(new WrapperStatusForwarder(clone));

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public void placeLabels(Graphics aGraphics, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback) {
    // The layers are collected in the order layersBackwards yields them, and that order is passed
    // on to the delegate.
    placeLabels(aGraphics,
                collectLayers(aGXYView.layersBackwards()),
                aGXYView,
                aCallback);
  }

  private List<ILcdGXYLayer> collectLayers(Enumeration aEnumeration) {
    List<ILcdGXYLayer> layers_list = new ArrayList<ILcdGXYLayer>();

    for (; aEnumeration.hasMoreElements(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aEnumeration.nextElement();
      layers_list.add(layer);
    }
    return layers_list;
  }

  @Override
  public void placeLabels(Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback) {
    // The test and the reset run under the wrapper's monitor, which the invalidation forwarder
    // also locks. The delegate is called after the lock is released, so a long placement does not
    // hold up invalidation events.
    boolean place = false;
    synchronized (this) {
      if (dirty || containsAnyLayer(aGXYLayers)) {
        // Every recorded layer is dropped, including layers not in aGXYLayers. Example: if A and B
        // were invalidated and only [A] is placed, a later call for [B] alone skips the delegate
        // unless a new invalidation arrives.
        layerRefs.clear();
        dirty = false;
        place = true;
      }
    }
    if (place) {
      delegate.placeLabels(aGraphics, aGXYLayers, aGXYView, aCallback);
    }
  }

  private boolean containsAnyLayer(List<ILcdGXYLayer> aLayers) {
    for (ILcdGXYLayer layer : aLayers) {
      if (containsLayer(layer)) {
        return true;
      }
    }
    return false;
  }

  private boolean containsLayer(ILcdGXYLayer aLayer) {
    for (WeakReference<ILcdGXYLayer> layer_ref : layerRefs) {
      ILcdGXYLayer layer = layer_ref.get();
      // A cleared reference yields null, which never matches a non-null requested layer.
      if (layer == aLayer) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    statusListeners.add(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    statusListeners.remove(aListener);
  }

  private void fireStatus(int aID,
                          String aMessage) {
    TLcdStatusEvent event = new TLcdStatusEvent(this, aID, aMessage);
    for (ILcdStatusListener listener : statusListeners) {
      listener.statusChanged(event);
    }
  }

  /**
   * Clones this wrapper as well as the wrapped view label placer.
   */
  @Override
  public Object clone() {
    return copy();
  }

  /**
   * Registered on the delegate. It drops events once the wrapper has been collected.
   */
  private static class WrapperStatusForwarder implements ILcdStatusListener {

    private WeakReference<ViewLabelPlacerWrapper> wrapperRef;

    private WrapperStatusForwarder(ViewLabelPlacerWrapper aWrapper) {
      wrapperRef = new WeakReference<ViewLabelPlacerWrapper>(aWrapper);
    }

    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      if (wrapperRef.get() == null) {
        return;
      }

      wrapperRef.get().fireStatus(aStatusEvent.getID(), aStatusEvent.getMessage());
    }
  }

  /**
   * Registered on the view. It ignores events once the view has been collected, and it unregisters
   * itself once the wrapper has been collected.
   */
  private static class ViewInvalidationForwarder implements ILcdViewInvalidationListener {

    private WeakReference<ILcdGXYView> viewRef;
    private WeakReference<ViewLabelPlacerWrapper> wrapperRef;

    private ViewInvalidationForwarder(ILcdGXYView aGXYView, ViewLabelPlacerWrapper aWrapper) {
      wrapperRef = new WeakReference<ViewLabelPlacerWrapper>(aWrapper);
      viewRef = new WeakReference<ILcdGXYView>(aGXYView);
    }

    @Override
    public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
      ILcdGXYView view = viewRef.get();
      if (view == null) {
        return;
      }

      ViewLabelPlacerWrapper wrapper = wrapperRef.get();
      if (wrapper == null) {
        ViewLabelPlacerWrapper.removeViewInvalidationListener(view, this);
        return;
      }

      // Events with this message or this reason code leave the recorded state untouched, so they
      // never trigger a placement.
      if ("Asynchronous paint update.".equals(aEvent.getMessage()) || aEvent.getReason() == 15) {
        return;
      }

      // Record the invalidated layer, or mark the whole view dirty when no layer is given.
      synchronized (wrapper) {
        // An event naming a layer only records that layer. An event without a layer sets dirty, so
        // the next placement runs whatever layers are requested.
        if (aEvent.getLayer() != null) {
          wrapper.layerRefs.add(new WeakReference<ILcdGXYLayer>((ILcdGXYLayer) aEvent.getLayer()));
        } else if (aEvent.getLayer() == null) {
          wrapper.dirty = true;
        }
      }
    }


  }

}
