/*
 * Keeps weak references to one layer, that layer's model and its first current view, and turns
 * their changes into calls on a RasterPainterCache. register attaches this object and a
 * layer-state listener to the layer and reads the current model and view. Later model,
 * currentViews and visible property events repeat those reads or dispose object paints. Whenever
 * the model or view is replaced, or the listener unregisters, the paints for the tracked layer and
 * view are cleared first. Paint-group events map object changes and removals, and the bulk
 * all-removed and all-changed cases, to matching delegate calls.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.model.DomainModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsChanged;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChange;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for {@link RasterPainterCache}. It translates
 * model events to cache events.
 */
class RasterLayerListener implements PropertyChangeListener {
  /**
   * Messages go to the logger category of CachedRasterLayer rather than of this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(CachedRasterLayer.class);

  private final RasterPainterCache delegate;
  /**
   * Layer, view and model are held only weakly, so the getters below can return null once they are
   * collected; the methods that call the delegate check for that first.
   */
  private WeakReference<ILspView> viewRef;
  private WeakReference<ILspLayer> layerRef;
  /**
   * The listener instances are created once in the constructor and kept, so that the same objects
   * can later be removed from the layer and the model.
   */
  private ILspLayerStateListener layerStateListener;
  private WeakReference<DomainModel> modelRef;
  private ILcdModelListener modelListener;

  public RasterLayerListener(RasterPainterCache aDelegate) {
    delegate = aDelegate;
    this.modelListener = new WeakModelListener(this);
    this.layerStateListener = new WeakLayerListener(this);
  }

  public ILspView getView() {
    return viewRef != null ? viewRef.get() : null;
  }

  public ILspLayer getLayer() {
    return layerRef != null ? layerRef.get() : null;
  }

  private DomainModel getModel() {
    return modelRef != null ? modelRef.get() : null;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // The model property is matched ignoring case, the other two exactly. Hiding the layer
    // (visible becoming false) disposes the paints of every model object, while showing it does
    // nothing here.
    if ("model".equalsIgnoreCase(aEvt.getPropertyName())) {
      updateModel(layerRef.get());
    } else if ("currentViews".equals(aEvt.getPropertyName())) {
      updateViews(layerRef.get());
    } else if ("visible".equals(aEvt.getPropertyName())) {
      if (Boolean.FALSE.equals(aEvt.getNewValue())) {
        paintAllObjects();
      }
    }
  }

  final void paintAllObjects() {
    DomainModel lModel = getModel();
    ILspLayer lLayer = getLayer();
    ILspView lView = getView();
    if (lModel != null && lLayer != null && lView != null) {
      // Elements are enumerated under the model's read lock, which try-with-resources releases
      // even if a disposal throws.
      try (LockHandle lBusy = ModelLocks.readLock(lModel)) {
        Enumeration lEnum = lModel.elements();
        while (lEnum.hasMoreElements()) {
          Object lObject = lEnum.nextElement();
          delegate.disposeObjectPaints(lObject, lLayer, lView);
        }
      }
    }
  }

  public void register(ILspInteractivePaintableLayer aLayer) {
    if (aLayer == null) {
      throw new NullPointerException("Layer is null");
    }
    // Registration is one-shot: a second register throws until unregister clears layerRef, even if
    // the earlier layer has since been collected.
    if (layerRef != null) {
      throw new IllegalArgumentException("Already registered to " + layerRef.get());
    }
    layerRef = new WeakReference<ILspLayer>(aLayer);
    aLayer.addPropertyChangeListener(this);
    aLayer.addLayerStateListener(layerStateListener);
    updateModel(aLayer);
    updateViews(aLayer);
  }

  public void unregister(ILspInteractivePaintableLayer aLayer) {
    if (getLayer() != aLayer) {
      throw new IllegalArgumentException("Not registered to " + getLayer());
    }
    aLayer.removePropertyChangeListener(this);
    aLayer.removeLayerStateListener(layerStateListener);
    // Paints must be removed before viewRef and layerRef are cleared, because removeLayerPaint
    // needs both to reach the delegate.
    removeLayerPaint();
    viewRef = null;
    layerRef = null;
  }

  private void updateModel(ILspLayer aLayer) {
    DomainModel lModel = getModel();
    DomainModel lNewModel = aLayer.getModel();
    if (lModel != null) {
      lModel.removeModelListener(modelListener);
      // The old layer/view paints are cleared whenever a previous model existed, even if the new
      // model is the same object.
      removeLayerPaint();
      modelRef = null;
    }
    if (lNewModel != null) {
      lNewModel.addModelListener(modelListener);
      modelRef = new WeakReference<DomainModel>(lNewModel);
    }
  }

  private void updateViews(ILspLayer aLayer) {
    ILspView lView = getView();
    Iterator lViews = aLayer.getCurrentViews().iterator();
    ILspView lNewView = lViews.hasNext() ? (ILspView) lViews.next() : null;
    // Only the first current view is tracked. Paints for the old view are cleared even when it is
    // again the first view, and before viewRef is reset, so removeLayerPaint can still find it.
    if (lView != null) {
      removeLayerPaint();
      viewRef = null;
    }
    if (lNewView != null) {
      viewRef = new WeakReference<ILspView>(lNewView);
    }
  }

  public void removeLayerPaint() {
    ILspLayer lLayer = getLayer();
    ILspView lView = getView();
    if (lLayer != null && lView != null) {
      delegate.clearView(lLayer, lView);
    }
  }

  /**
   * Forwards to the delegate's removeObject for the tracked layer and view, and does nothing if
   * either is unset or collected.
   */
  public void paintObject(Object aObject) {
    ILspLayer lLayer = getLayer();
    ILspView lView = getView();
    if (lLayer != null && lView != null) {
      delegate.removeObject(aObject, lLayer, lView);
    }
  }

  public void onPaintGroupEvents(List<PaintGroupsChangedEvent> aEvents) {
    for (PaintGroupsChangedEvent lEvent : aEvents) {
      ILspView lView = lEvent.getView();
      // A destroyed view stops the whole batch: the error is logged and the remaining events in
      // the list are skipped.
      if (lView == null || lView.getServices() == null) {
        logger.error(
            "Got paint group event while view is already destroyed\n" +
            "  layer=" + getLayer() + "\n" +
            "  view = " + getView() + "\n" +
            "  events=" + aEvents);
        return;
      }
      switch (lEvent.getType()) {
        case CHANGED:
          for (PaintGroupChange lChange : lEvent.getPaintGroupChanges()) {
            if (lChange instanceof ObjectsChanged) {
              for (Object lObject : ((ObjectsChanged) lChange).getObjects()) {
                // Object-level changes use the event's own layer and view, not the tracked ones.
                // Change kinds other than ObjectsChanged and ObjectsRemoved are ignored.
                delegate.updateObject(lObject, lEvent.getLayer(), lEvent.getView());
              }
            } else if (lChange instanceof ObjectsRemoved) {
              for (Object lObject : ((ObjectsRemoved) lChange).getObjects()) {
                delegate.removeObject(lObject, lEvent.getLayer(), lEvent.getView());
              }
            }
          }
          break;
        case ALL_OBJECTS_REMOVED:
          delegate.clearView(lEvent.getLayer(), lEvent.getView());
          break;
        case ALL_OBJECTS_CHANGED:
          delegate.refreshView(lEvent.getLayer(), lEvent.getView());
          break;
      }
    }
  }
}
