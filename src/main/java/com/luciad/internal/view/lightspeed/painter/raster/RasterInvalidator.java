/*
 * Tracks one layer, its model and the first of its current views, and tells the raster painter
 * which painted objects are stale so they get repainted. The layer's property events and state
 * events drive model and view switches and hide handling, while paint group events are passed in
 * from outside. Layer, view and model are held only through weak references, and each switch or
 * unregistration invalidates all painted objects while the old layer and view are still known.
 * register must come before anything else and may be called once per instance; unregister clears
 * it again.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Simple utility to keep track of the changes and trigger a repaint whenever necessary.
 */
class RasterInvalidator implements PropertyChangeListener {
  /**
   * Logs under the raster layer's class, so messages appear in that layer's log category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  /**
   * Held strongly and never replaced: every invalidation goes to this painter.
   */
  private final TLinRasterPainter painter;
  /**
   * Weak so that tracking does not keep the view, layer or model from being collected; each getter
   * then yields null after collection.
   */
  private WeakReference<ILspView> viewRef;
  private WeakReference<ILspLayer> layerRef;
  /**
   * Both listeners hold this invalidator only weakly and remove themselves once it has been
   * collected, so registering them does not pin it in memory.
   */
  private ILcdModelListener modelListener;
  private WeakReference<ILcdModel> modelRef;
  private ILspLayerStateListener layerStateListener;

  public RasterInvalidator(TLinRasterPainter aRasterPainter) {
    painter = aRasterPainter;
    modelListener = new ModelListener(this);
    layerStateListener = new LayerStateListener(this);
  }

  public ILspView getView() {
    return viewRef != null ? viewRef.get() : null;
  }

  public ILspLayer getLayer() {
    return layerRef != null ? layerRef.get() : null;
  }

  private ILcdModel getModel() {
    return modelRef != null ? modelRef.get() : null;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The model name is matched ignoring case, unlike the other two property names.
    if ("model".equalsIgnoreCase(evt.getPropertyName())) {
      updateModel(layerRef.get());
    } else if ("currentViews".equals(evt.getPropertyName())) {
      updateViews(layerRef.get());
    } else if ("visible".equals(evt.getPropertyName()) && Boolean.FALSE.equals(evt.getNewValue())) {
      invalidateModelObjects();
    }
  }

  /**
   * Tells the painter that each element of the tracked model is hidden; does nothing unless model,
   * layer and view are all still reachable.
   */
  private void invalidateModelObjects() {
    ILcdModel model = getModel();
    ILspLayer layer = getLayer();
    ILspView view = getView();
    if (model != null && layer != null && view != null) {
      Enumeration en = model.elements();
      while (en.hasMoreElements()) {
        Object o = en.nextElement();
        painter.objectHidden(o, layer, view);
      }
    }
  }

  public void register(ILspInteractivePaintableLayer aLayer) {
    if (aLayer == null) {
      throw new NullPointerException("Layer is null");
    }

    // A non-null reference blocks a second registration even if the layer it pointed to has been
    // collected.
    if (layerRef != null) {
      throw new IllegalArgumentException("Already registered to "+layerRef.get());
    }

    layerRef = new WeakReference<>(aLayer);
    aLayer.addPropertyChangeListener(this);
    aLayer.addLayerStateListener(layerStateListener);
    // Model and view are read only after the listeners are added, so a change made in between is
    // still caught by an event.
    updateModel(aLayer);
    updateViews(aLayer);
  }

  public void unregister(ILspInteractivePaintableLayer aLayer) {
    // Compared by identity, so only the exact registered layer can be unregistered.
    if (getLayer() != aLayer) {
      throw new IllegalArgumentException("Not registered to " + getLayer());
    }

    aLayer.removePropertyChangeListener(this);
    aLayer.removeLayerStateListener(layerStateListener);
    // Runs before the references are cleared, because invalidateAll needs both layer and view.
    invalidateAll();
    viewRef = null;
    layerRef = null;
  }

  private void updateModel(ILspLayer aLayer) {
    ILcdModel oldModel = getModel();
    ILcdModel newModel = aLayer.getModel();

    // The old model's painted objects are invalidated while layer and view are still known; if the
    // new model is the same object, its listener is removed and added again.
    if (oldModel != null) {
      oldModel.removeModelListener(modelListener);
      invalidateAll();
      modelRef = null;
    }

    if (newModel != null) {
      newModel.addModelListener(modelListener);
      modelRef = new WeakReference<>(newModel);
    }
  }

  private void updateViews(ILspLayer aLayer) {
    ILspView oldView = getView();
    Collection<ILspView> currentViews = aLayer.getCurrentViews();
    Iterator<ILspView> viewIterator = currentViews.iterator();
    // Only the first current view is tracked; for views A then B, A is kept, and an empty
    // collection gives null, which leaves no view tracked.
    ILspView newView = viewIterator.hasNext() ? viewIterator.next() : null;

    if (oldView != null) {
      invalidateAll();
      viewRef = null;
    }

    if (newView != null) {
      viewRef = new WeakReference<>(newView);
    }
  }

  /**
   * Does nothing when either the layer or the view is no longer reachable; invalidate follows the
   * same rule for a single object.
   */
  public void invalidateAll() {
    ILspLayer layer = getLayer();
    ILspView view = getView();
    if (layer != null && view != null) {
      painter.invalidateAll(layer, view);
    }
  }

  public void invalidate(Object aObject) {
    ILspLayer layer = getLayer();
    ILspView view = getView();
    if (layer != null && view != null) {
      painter.invalidate(aObject, layer, view);
    }
  }

  /**
   * Uses the layer and view carried by each event, not the tracked ones.
   */
  public void processPaintGroupEvents(List<TLspPaintGroupsChangedEvent> aEvents) {
    for (TLspPaintGroupsChangedEvent event : aEvents) {
      ILspView view = event.getView();
      // A view without services counts as destroyed, and the return drops this event and all later
      // events in the list.
      if (view == null || view.getServices() == null) {
        // the view is already destroyed, skip the remaining events
        sLogger.error("Got paint group event while view is already destroyed\n  layer=" + getLayer() + "\n  view = " + getView() + "\n  events=" + aEvents);
        return;
      }

      switch (event.getType()) {
      case CHANGED:

        // Changed objects go to objectChanged and removed objects are invalidated; other kinds of
        // change are ignored.
        for (TLspPaintGroupsChangedEvent.Change change : event.getPaintGroupChanges()) {
          if (change instanceof TLspPaintGroupsChangedEvent.Change.ObjectsChanged) {
            for (Object o : ((TLspPaintGroupsChangedEvent.Change.ObjectsChanged) change).getObjects()) {
              painter.objectChanged(o, event.getLayer(), event.getView());
            }
          } else if (change instanceof TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) {
            for (Object o : ((TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) change).getObjects()) {
              painter.invalidate(o, event.getLayer(), event.getView());
            }
          }
        }
        break;
      case ALL_OBJECTS_REMOVED:
        painter.invalidateAll(event.getLayer(), event.getView());
        break;
      case ALL_OBJECTS_CHANGED:
        painter.allObjectsChanged(event.getLayer(), event.getView());
        break;
      default:
        break;
      }
    }
  }

  private static class LayerStateListener implements ILspLayerStateListener {
    private WeakReference<RasterInvalidator> invalidatorRef;

    public LayerStateListener(RasterInvalidator aInvalidator) {
      invalidatorRef = new WeakReference<>(aInvalidator);
    }

    @Override
    public void layerStateEvent(TLspLayerStateEvent aEvent) {
      RasterInvalidator invalidator = invalidatorRef.get();
      // Once the invalidator has been collected, the listener removes itself from the layer that
      // sent the event.
      if (invalidator == null) {
        aEvent.getLayer().removeLayerStateListener(this);
        return;
      }

      // Only hiding the body representation matters; other representations and becoming visible
      // again are ignored.
      if (aEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED
          && aEvent.getPaintRepresentation() == TLspPaintRepresentation.BODY
          && Boolean.FALSE.equals(aEvent.getNewValue())) {
        invalidator.invalidateModelObjects();
      }
    }

    @Override
    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
      RasterInvalidator invalidator = invalidatorRef.get();
      if (invalidator == null) {
        aEvent.getLayer().removeLayerStateListener(this);
        return;
      }

      // The same hide rule for paint states, limited to the regular body state.
      if (aEvent.getType() == TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED
          && aEvent.getPaintRepresentationState() == TLspPaintRepresentationState.REGULAR_BODY
          && Boolean.FALSE.equals(aEvent.getNewValue())) {
        invalidator.invalidateModelObjects();
      }
    }
  }

  private static class ModelListener implements ILcdModelListener {
    private WeakReference<RasterInvalidator> listenerRef;

    private ModelListener(RasterInvalidator aListener) {
      listenerRef = new WeakReference<>(aListener);
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      RasterInvalidator listener = listenerRef.get();
      // Removes itself from the model once the invalidator has been collected.
      if (listener == null) {
        aEvent.getModel().removeModelListener(this);
        return;
      }
    }
  }
}
