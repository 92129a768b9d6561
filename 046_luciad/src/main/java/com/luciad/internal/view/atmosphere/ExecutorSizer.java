/*
 * Tracks which model each layer of a view shows and enlarges the view's task executor when several
 * layers share one model. Layer add, remove and clear events, and each layer's "model" property
 * change, update two maps (layer to its model, model to its layers) and a count of layers that
 * have a model. After each update it needs threads = layers minus distinct models plus one, capped
 * at 20. It only ever raises the executor's thread count, and only when the executor is the
 * internal TaskExecutor type. dispose detaches the listeners.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.internal.view.atmosphere.tasks.executor.TaskExecutor;
import com.luciad.model.ILcdModel;
import com.luciad.util.collections.TrackingMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayeredStateEvent;
import com.luciad.view.LayeredStateListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

/**
 * <p>Class that dynamically sizes the number of threads to be used by the view in order to load
 * data</p>
 */
public class ExecutorSizer implements LayeredStateListener, PropertyChangeListener {

  private static final Logger LOG = LoggerFactory.getLogger( ILspView.class );

  private static final int MAX_THREAD_COUNT = 20;

  private final java.lang.ref.WeakReference<ILspView> viewRef;

  private final TrackingMap<ILcdModel, TrackingMap<ILcdLayer, Boolean>> modelLayers = new TrackingMap<ILcdModel, TrackingMap<ILcdLayer, Boolean>>();
  /**
   * Keeps the model each layer had when it was registered, so unregistering still finds the old
   * model after the layer's model property has changed.
   */
  private final TrackingMap<ILcdLayer, WeakReference<ILcdModel>> layerModels = new TrackingMap<ILcdLayer, WeakReference<ILcdModel>>();
  private int layerCount = 0;
  /**
   * Highest needed thread count acted on so far; resizing and logging happen only when a new
   * higher value appears.
   */
  private int lastRequiredThreads = 0;

  public ExecutorSizer( ILspView aView ) {
    // The view is not strongly referenced
    viewRef = new WeakReference<ILspView>( aView );

    // The listener is added before the existing layers are replayed as synthetic add events, so
    // those layers are registered and listened to in the same way as later ones.
    aView.addLayeredStateListener( this );
    for ( Enumeration e = aView.layers(); e.hasMoreElements(); ) {
      // 3: layer added
      layeredStateChanged( new LayeredStateEvent( aView, 3, (ILcdLayer) e.nextElement() ) );
    }
  }

  public void layeredStateChanged( LayeredStateEvent aEvent ) {
    // event ids: 3 = layer added, 5 = layer removed, 17 = all layers removed
    if ( aEvent.getID() == 3 ) {
      ILcdLayer layer = aEvent.getLayer();
      registerLayer( layer );
      layer.addPropertyChangeListener( this );
      updateThreadCount();
    } else if ( aEvent.getID() == 5 ) {
      ILcdLayer layer = aEvent.getLayer();
      unregisterLayer( layer );
      layer.removePropertyChangeListener( this );
      updateThreadCount();
    } else if ( aEvent.getID() == 17 ) {
      removeAll();
      updateThreadCount();
    }
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    if ( "model".equalsIgnoreCase( aPropertyChangeEvent.getPropertyName() ) ) {
      ILcdLayer layer = (ILcdLayer) aPropertyChangeEvent.getSource();
      // Order matters: the stored old model is removed first, then the layer is registered under
      // its new model.
      unregisterLayer( layer );
      registerLayer( layer );
      updateThreadCount();
    }
  }

  private void updateThreadCount() {
    ILspView view = viewRef.get();
    TaskExecutor executor = getExecutor();

    // Example: four layers over two models, one model shared by three layers, gives 4 - 2 + 1 = 3
    // threads.
    int neededThreads = getLayerCount() - getModelCount() + 1;
    int curThreads = getExecutorThreadCount( executor );

    // curThreads is -1 when there is no internal executor, so that case skips all resizing.
    if ( curThreads > 0 && neededThreads > curThreads ) {
      if ( neededThreads > lastRequiredThreads ) {
        // Caps growth at MAX_THREAD_COUNT; with 25 needed and 10 current, the count becomes 20.
        int newThreads = Math.min( MAX_THREAD_COUNT, neededThreads );
        if ( newThreads > curThreads ) {
          setExecutorThreadCount( executor, newThreads );
        }

        if ( LOG.isDebugEnabled() ) {
          List<Set<ILcdLayer>> sharedLayers = new ArrayList<Set<ILcdLayer>>();
          for ( TrackingMap<ILcdLayer, Boolean> layers : this.modelLayers.values() ) {
            // Only models shown by more than one layer are listed, since those are what raise the
            // need above one.
            if ( layers.size() > 1 ) {
              sharedLayers.add( layers.keySet() );
            }
          }
          String msg = "The number of threads in view [" + view + "]'s task executor might be too low for the current layers.\n" +
                       "There should be at least " + neededThreads + " threads to avoid problems.\n";
          if ( newThreads > curThreads ) {
            msg += "Increasing the thread count from " + curThreads + " to " + newThreads + " threads.\n";
          }
          msg += "This is based on the following layers: " + sharedLayers;
          LOG.debug( msg );
        }

        lastRequiredThreads = neededThreads;
      }
    }
  }

  private void registerLayer( ILcdLayer aLayer ) {
    ILcdModel model = aLayer.getModel();
    layerModels.put( aLayer, new WeakReference<ILcdModel>( model ) );

    // Layers without a model are still kept in layerModels but are not counted.
    if ( model != null ) {
      TrackingMap<ILcdLayer, Boolean> layers = modelLayers.get( model );
      if ( layers == null ) {
        layers = new TrackingMap<ILcdLayer, Boolean>();
        modelLayers.put( model, layers );
      }
      // put returns null only for a new key, so registering the same layer twice counts it once.
      if ( layers.put( aLayer, Boolean.TRUE ) == null ) {
        ++layerCount;
      }
    }
  }

  private void unregisterLayer( ILcdLayer aLayer ) {
    // Look up the previously registered model through the map instead of using the model property
    WeakReference<ILcdModel> modelRef = layerModels.remove( aLayer );
    ILcdModel model = modelRef != null ? modelRef.get() : null;

    if ( model != null ) {
      TrackingMap<ILcdLayer, Boolean> layers = modelLayers.get( model );
      if ( layers != null && layers.remove( aLayer ) ) {
        --layerCount;
      }
      // Empty model entries are dropped so getModelCount counts only models that still have
      // layers.
      if ( layers != null && layers.size() == 0 ) {
        modelLayers.remove( model );
      }
    }
  }

  private void removeAll() {
    // Detaches from every tracked layer; lastRequiredThreads is left as it is, so later growth
    // happens only past the earlier peak.
    for ( ILcdLayer layer : layerModels.keySet() ) {
      layer.removePropertyChangeListener( this );
    }
    modelLayers.clear();
    layerModels.clear();
    layerCount = 0;
  }

  public void dispose() {
    ILspView view = viewRef.get();
    if ( view != null ) {
      view.removeLayeredStateListener( this );
    }
    removeAll();
  }

  private int getLayerCount() {
    return layerCount;
  }

  private int getModelCount() {
    return modelLayers.size();
  }

  private int getExecutorThreadCount( TaskExecutor aExecutor ) {
    return aExecutor != null ? aExecutor.getThreadCount() : -1;
  }

  private void setExecutorThreadCount( TaskExecutor aExecutor, int aThreadCount ) {
    if ( aExecutor != null ) {
      aExecutor.setThreadCount( aThreadCount );
    }
  }

  private TaskExecutor getExecutor() {
    ILspView view = viewRef.get();
    TLspViewServices ctx = view != null ? view.getServices() : null;
    com.luciad.view.lightspeed.concurrent.task.TaskExecutor executor = ctx != null ? ctx.getTaskExecutor() : null;
    // Other executor implementations yield null, which disables resizing.
    return executor instanceof TaskExecutor ? (TaskExecutor) executor : null;
  }

  /**
   * <p>Utility method that checks whether the loader of the given view is a {@link TaskExecutor}.</p>
   *
   * @param aView the view to check
   *
   * @return true if the view's loader is a {@link TaskExecutor}, false otherwise or if the view is null
   */
  public static boolean hasCustomExecutor( ILspView aView ) {
    com.luciad.view.lightspeed.concurrent.task.TaskExecutor executor = aView != null ? aView.getServices().getTaskExecutor() : null;
    return executor instanceof TaskExecutor;
  }

}
