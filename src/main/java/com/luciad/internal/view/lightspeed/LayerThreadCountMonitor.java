/*
 * Watches a view's layers and the models they show, and raises the thread pool of the view's
 * pooled task executor to at least layers minus models plus one, capped at 20. Layer add and
 * remove events from the view and "model" property changes on each layer update two maps (layer to
 * model, model to its layers) and a count of layers that have a model. Each update then ends in
 * updateThreadCount. Only a PooledTaskExecutor is resized, and dispose detaches every listener.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.internal.view.lightspeed.resources.asynchronous.PooledTaskExecutor;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

/**
 * This class registers all the layers and models that connect to an <code>ILspView</code> <br/>
 * When several layers share a model, it raises the thread count of the view's task executor
 * to at least the number of layers minus the number of models plus one (capped at 20). <br/>
 */
public class LayerThreadCountMonitor implements ILcdLayeredListener, PropertyChangeListener {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspView.class);
  /**
   * The view is held weakly, so the monitor does not keep it reachable; each use of it checks for
   * null.
   */
  private final WeakReference<ILspView> viewRef;
  /**
   * A map from models to layers, indicating which layers share the same model.
   */
  private final TLcdWeakIdentityHashMap<ILcdModel, TLcdWeakIdentityHashMap<ILcdLayer, Boolean>> modelLayers = new TLcdWeakIdentityHashMap<ILcdModel, TLcdWeakIdentityHashMap<ILcdLayer, Boolean>>();
  /**
   * Remembers each layer's model as it was when the layer was added, so removal finds the old
   * bucket even after the layer's model changed.
   */
  private final TLcdWeakIdentityHashMap<ILcdLayer, WeakReference<ILcdModel>> layerModels = new TLcdWeakIdentityHashMap<ILcdLayer, WeakReference<ILcdModel>>();
  /**
   * Counts only layers that had a non-null model when added; layers without a model are in
   * layerModels but not counted here.
   */
  private int layerCount = 0;

  /**
   * The highest need already acted on; it is only ever raised, so the resize and logging below run
   * again only when the need grows.
   */
  private int threadCount = 0;

  public LayerThreadCountMonitor(ILspView aView) {
    this.viewRef = new WeakReference<ILspView>(aView);
    aView.addLayeredListener(this);
    // Existing layers are replayed as added events so they are counted and listened to like layers
    // added later.
    for (Enumeration layers = aView.layers(); layers.hasMoreElements(); ) {
      // 3: layer added
      layeredStateChanged(new TLcdLayeredEvent(aView, 3, (ILcdLayer) layers.nextElement()));
    }
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {
    // layer added, layer removed, or all layers removed
    if (e.getID() == TLcdLayeredEvent.LAYER_ADDED) {
      ILcdLayer layer = e.getLayer();
      addLayer(layer);
      layer.addPropertyChangeListener(this);
      updateThreadCount();
    } else if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
      ILcdLayer layer = e.getLayer();
      removeLayer(layer);
      layer.removePropertyChangeListener(this);
      updateThreadCount();
    } else if (e.getID() == TLcdLayeredEvent.ALL_REMOVED) {
      removeAll();
      updateThreadCount();
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // On a model change the layer is first removed under its remembered old model, then added
    // under its new one.
    if ("model".equalsIgnoreCase(evt.getPropertyName())) {
      ILcdLayer layer = (ILcdLayer) evt.getSource();
      removeLayer(layer);
      addLayer(layer);
      updateThreadCount();
    }
  }

  private void updateThreadCount() {
    ILspView view = viewRef.get();
    PooledTaskExecutor taskExecutor = getAsyncTaskExecutor();
    // Each extra layer on an already counted model needs one more thread. Example: 5 layers over 2
    // models give 5 - 2 + 1 = 4.
    int minSafeThreadCount = getLayerCount() - getModelCount() + 1;
    int availableThreadCount = getAvailableThreads(taskExecutor);
    // A value of -1 from getAvailableThreads, meaning no pooled executor, skips everything.
    // Example: with a pool size of 2, a need of 4 and threadCount 0, the pool is set to min(20, 4)
    // = 4 and 4 is recorded.
    if (availableThreadCount > 0 && minSafeThreadCount > availableThreadCount) { //Minimum of 1 thread; We also need to have more layers than models, otherwise there is no problem.
      if (minSafeThreadCount > threadCount) {
        // If the need exceeds 20, the pool stops at 20. A pool that already has 20 threads is left
        // alone, while threadCount still records the full need.
        int actualThreadCount = Math.min(20, minSafeThreadCount);
        if (actualThreadCount > availableThreadCount) {
          setThreadCount(taskExecutor, actualThreadCount);
        }
        if (sLogger.isDebugEnabled()) {
          ArrayList<Collection<ILcdLayer>> sharedModelLayers = new ArrayList<Collection<ILcdLayer>>();
          // The debug message lists the layer sets of each model shown by more than one layer.
          for (TLcdWeakIdentityHashMap<ILcdLayer, Boolean> layers : modelLayers.values()) {
            if (layers.size() > 1) {
              sharedModelLayers.add(layers.keySet());
            }
          }
          String message = "The number of threads in view [" + view + "]'s task executor might be too low for the current layers.\n";
          message += "There should be at least " + minSafeThreadCount + " threads to avoid problems.\n";
          if (actualThreadCount > availableThreadCount) {
            message += "Increasing the thread count from " + availableThreadCount + " to " + actualThreadCount + " threads.\n";
          }
          message += "This is based on the following layers: " + sharedModelLayers;
          sLogger.debug(message);
        }
        threadCount = minSafeThreadCount;
      }
    }
  }


  private void addLayer(ILcdLayer aLayer) {
    ILcdModel model = aLayer.getModel();
    layerModels.put(aLayer, new WeakReference<ILcdModel>(model));
    if (model != null) {
      TLcdWeakIdentityHashMap<ILcdLayer, Boolean> layers = modelLayers.get(model);
      if (layers == null) {
        layers = new TLcdWeakIdentityHashMap<ILcdLayer, Boolean>();
        modelLayers.put(model, layers);
      }
      // A layer already present under this model is not counted twice.
      Boolean oldValue = layers.put(aLayer, Boolean.TRUE);
      if (oldValue == null) {
        ++layerCount;
      }
    }
  }

  private void removeLayer(ILcdLayer aLayer) {
    WeakReference<ILcdModel> modelRef = layerModels.remove(aLayer);
    ILcdModel model = modelRef != null ? modelRef.get() : null;
    if (model != null) {
      TLcdWeakIdentityHashMap<ILcdLayer, Boolean> layers = modelLayers.get(model);
      if (layers != null) {
        if (layers.remove(aLayer)) {
          --layerCount;
        }
        // A model with no layers left is dropped, so getModelCount no longer includes it.
        if (layers.size() == 0) {
          modelLayers.remove(model);
        }
      }
    }
  }

  private void removeAll() {
    // Walks layerModels, which holds every added layer including those without a model, to detach
    // the property listener before clearing.
    for (ILcdLayer layer : layerModels.keySet()) {
      layer.removePropertyChangeListener(this);
    }
    modelLayers.clear();
    layerModels.clear();
    layerCount = 0;
  }

  public void dispose() {
    ILspView view = viewRef.get();
    if (view != null) {
      view.removeLayeredListener(this);
    }
    removeAll();
  }

  private int getLayerCount() {
    return layerCount;
  }

  private int getModelCount() {
    return modelLayers.size();
  }

  private int getAvailableThreads(PooledTaskExecutor aTaskExecutor) {
    // -1 tells updateThreadCount that there is no pooled executor.
    return aTaskExecutor != null ? aTaskExecutor.getThreadPoolSize() : -1;
  }

  private void setThreadCount(PooledTaskExecutor aTaskExecutor, int aThreadCount) {
    if (aTaskExecutor != null) {
      aTaskExecutor.setThreadPoolSize(aThreadCount);
    }
  }

  private PooledTaskExecutor getAsyncTaskExecutor() {
    ILspView view = viewRef.get();
    TLspViewServices viewServices = view != null ? view.getServices() : null;
    ILspTaskExecutor taskExecutor = viewServices != null ? viewServices.getTaskExecutor() : null; //If it is not a PooledTaskExecutor, not much we can do (not going to mess with a custom implementation)
    // Task executors of other types yield null and are not resized.
    return taskExecutor instanceof PooledTaskExecutor ? (PooledTaskExecutor) taskExecutor : null;
  }

  public static boolean hasPooledTaskExecutor(ILspView aView) {
    // A null view yields false.
    ILspTaskExecutor taskExecutor = aView != null ? aView.getServices().getTaskExecutor() : null;
    return taskExecutor instanceof PooledTaskExecutor;
  }
}
