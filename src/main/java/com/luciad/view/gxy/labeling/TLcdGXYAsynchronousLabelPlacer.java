package com.luciad.view.gxy.labeling;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousView;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYViewState;
import com.luciad.internal.view.gxy.labeling.TLinGXYLabelPlacerSupport;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLabelObstacle;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.map.TLcdMapLonLatGridLayer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Places labels on the view by collecting the labels and placing them automatically.<p/>
 * Labels are collected for every GXY layer in the view, either synchronously or asynchronously,
 * depending on whether the layer is asynchronous.<p/>
 * Collecting and placing happen asynchronously, but after all layers are done collecting, all labels
 * are merged to be placed together as a whole.
 */
public class TLcdGXYAsynchronousLabelPlacer implements ILcdGXYViewLabelPlacer {
  /**
   * Shared by all instances; trace output is only built when trace logging is enabled, see
   * trace().
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYAsynchronousLabelPlacer.class.getName() );

  /**
   * Each thread gets its own 1x1 ARGB graphics, used during collection when the view that labels
   * are collected from returns no graphics.
   */
  private ThreadLocal<Graphics> bufferGraphics = new ThreadLocal<Graphics>() {
    private Graphics createGraphics() {
      return new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).getGraphics();
    }

    @Override
    protected Graphics initialValue() {
      return createGraphics();
    }
  };

  /**
   * Holds the labeling algorithm, conflict checker and obstacle provider, and performs the
   * collection, placement and storage steps.
   */
  private TLinGXYLabelPlacerSupport labelPlacerSupport;
  private List<ILcdStatusListener> statusListeners = new ArrayList<ILcdStatusListener>();
  /**
   * Zero core threads and at most one worker, handed over through a SynchronousQueue, so at most
   * one placement step runs at a time and an idle worker dies after 10 seconds. A second task
   * offered while the worker is busy is rejected; executeLabeling then runs the placement in the
   * paint thread instead.
   */
  private ExecutorService executor = new ThreadPoolExecutor( 0, 1, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new LabelingThreadFactory() );
  /**
   * Guards the per-run done flags and the readiness check, because asynchronous layers finish
   * collecting on their own threads.
   */
  private final Object lock = new Object();
  /**
   * True from startPlacing until continuePlacing finds no pending request; while true, new
   * requests are only recorded as pending.
   */
  private boolean placing = false;
  /**
   * Set by each request and cleared when a run starts; checked after a run finishes to decide
   * whether to start another with the latest layers.
   */
  private boolean pendingPlacement = false;
  /**
   * Only the most recent request's layers are kept: a newer request replaces an older pending one,
   * so intermediate requests are dropped.
   */
  private List<ILcdGXYLayer> pendingLayers = null;

  /**
   * Creates a new asynchronous label placer.
   *
   * @param aLabelingAlgorithm The algorithm for the asynchronous label placer.
   */
  public TLcdGXYAsynchronousLabelPlacer( ILcdGXYLabelingAlgorithm aLabelingAlgorithm ) {
    labelPlacerSupport = new TLinGXYLabelPlacerSupport( aLabelingAlgorithm, TLcdGXYAsynchronousLabelPlacer.class );
  }

  /**
   * Returns the labeling algorithm responsible for collecting and placing the labels.
   *
   * @return the labeling algorithm responsible for collecting and placing the labels.
   */
  public ILcdGXYLabelingAlgorithm getLabelingAlgorithm() {
    return labelPlacerSupport.getLabelingAlgorithm();
  }

  /**
   * Returns the conflict checker that detects conflicts between labels.
   *
   * @return the conflict checker that detects conflicts between labels.
   */
  public ILcdLabelConflictChecker getLabelConflictChecker() {
    return labelPlacerSupport.getLabelConflictChecker();
  }

  /**
   * Sets the conflict checker that detects conflicts between labels. The label conflict checker is
   * responsible for determining label conflicts between individual labels.
   *
   * @param aLabelConflictChecker The label conflict checker that detects conflicts between labels.
   */
  public void setLabelConflictChecker( ILcdLabelConflictChecker aLabelConflictChecker ) {
    labelPlacerSupport.setLabelConflictChecker( aLabelConflictChecker );
  }

  /**
   * Returns the label obstacle provider of this label placer.
   *
   * @return the label obstacle provider.
   */
  public ILcdGXYLabelObstacleProvider getLabelObstacleProvider() {
    return labelPlacerSupport.getLabelObstacleProvider();
  }

  /**
   * Sets the label obstacle provider.
   *
   * @param aLabelObstacleProvider The label obstacle provider.
   */
  public void setLabelObstacleProvider( ILcdGXYLabelObstacleProvider aLabelObstacleProvider ) {
    labelPlacerSupport.setLabelObstacleProvider( aLabelObstacleProvider );
  }

  /**
   * Returns <code>true</code> if this label placer is currently busy placing labels.
   *
   * @return <code>true</code> if this label placer is currently busy placing labels.
   */
  public boolean isBusyPlacing() {
    // Also true while a request is queued but not yet started, so callers see no idle gap between
    // consecutive runs.
    return placing || pendingPlacement;
  }

  /**
   * The clone gets its own support copy and its own executor and starts idle, so it never shares a
   * worker thread or an in-progress run with the original. The status listener list and the
   * thread-local graphics are still the shallow-copied references.
   */
  public Object clone() {
    try {
      TLcdGXYAsynchronousLabelPlacer clone = (TLcdGXYAsynchronousLabelPlacer) super.clone();
      clone.labelPlacerSupport = (TLinGXYLabelPlacerSupport) labelPlacerSupport.clone();
      clone.pendingPlacement = false;
      clone.placing = false;
      clone.pendingLayers = null;
      clone.executor = new ThreadPoolExecutor( 0, 1, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new LabelingThreadFactory() );
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  public void addStatusListener( ILcdStatusListener aListener ) {
    statusListeners.add( aListener );
  }

  public void removeStatusListener( ILcdStatusListener aListener ) {
    statusListeners.remove( aListener );
  }

  private void fireStatusChanged( int aStatusID ) {
    TLcdStatusEvent event = new TLcdStatusEvent( this, aStatusID, "" );
    for ( ILcdStatusListener listener : statusListeners ) {
      listener.statusChanged( event );
    }
  }

  @Override
  public void placeLabels( Graphics aGraphics, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback ) {
    // layersBackwards gives the layer order that the later index assignment inverts; see
    // placeLabelsWhenReady.
    placeLabels( aGraphics, toLayerList( aGXYView.layersBackwards() ), aGXYView, aCallback );
  }

  @Override
  public void placeLabels( Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback ) {
    requestPlacing( aGraphics, aGXYView, aGXYLayers, aCallback );
  }

  /**
   * Converts the given ordered enumeration of layers into a list of layers.
   *
   * @param aEnumeration and ordered enumeration of layers.
   * @return a list of layers.
   */
  private List<ILcdGXYLayer> toLayerList( Enumeration aEnumeration ) {
    ArrayList<ILcdGXYLayer> layers_list = new ArrayList<ILcdGXYLayer>();
    while ( aEnumeration.hasMoreElements() ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aEnumeration.nextElement();
      layers_list.add( layer );
    }
    return layers_list;
  }

  /**
   * Requests to place the labels for the given layers.
   * When no labeling is currently running, then labeling is started immediately.
   * When labeling is already running, scheduling a layer updates the pending layers to place labels for.
   *
   * @param aGraphics  the graphics instance that is used for label placing.
   * @param aGXYView   the GXYView on which the labels are placed.
   * @param aLayers    the layers for which the labels have to be placed.
   * @param aCallback  the callback that is invoked when the placing algorithm is running or finished.
   */
  private void requestPlacing( final Graphics aGraphics, final ILcdGXYView aGXYView, List<ILcdGXYLayer> aLayers, final ViewLabelPlacerCallback aCallback ) {
    // Recording the request before checking placing means a request arriving during a run is
    // picked up by continuePlacing when that run ends.
    pendingPlacement = true;
    pendingLayers = aLayers;
    if ( placing ) {
      // The previous labeling is still busy, a new labeling will be scheduled after the previous finishes.
      return;
    }
    startPlacing( aGXYView, aGraphics, true, aCallback );
  }

  /**
   * Starts by collecting the labels, and runs the actual label placing on a separate thread once all labels have been collected.
   */
  private void startPlacing( final ILcdGXYView aGXYView, final Graphics aGraphics, boolean aStarted, final ViewLabelPlacerCallback aCallback ) {
    // Marks busy before the empty check so that the flag pair is consistent; an empty or null
    // layer list resets to idle and ends the labeling at once.
    placing = true;
    pendingPlacement = false;
    if ( pendingLayers == null || pendingLayers.size() == 0 ) {
      // nothing to do
      placing = false;
      pendingLayers = null;
      aCallback.labelPlacingEnded();
      if ( !aStarted ) {
        // status: placing ended, closing the started status of the first run
        fireStatusChanged( 2 );
      }
      return;
    }
    // Start a new labeling task
    final List<ILcdGXYLayer> layers = pendingLayers;
    pendingLayers = null;
    // Only the first run of a sequence fires the started status; chained runs from pending
    // requests are reported as restarts, so listeners see one started and one ended event per
    // sequence.
    if ( aStarted ) {
      trace( "Asynchronous label placing started." );
      // status: placing started
      fireStatusChanged( 1 );
    } else {
      trace( "Asynchronous label placing restarted." );
    }
    // retrieve the label obstacles
    final List<TLcdGXYLabelObstacle> obstacles = labelPlacerSupport.retrieveLabelObstacles( aGraphics, aGXYView );
    // This thread safe container stores the resulting labels of all layers.
    final List<LayerLabeledObjects> labeled_objects = Collections.synchronizedList( new ArrayList<LayerLabeledObjects>() );
    // This array of boolean keeps track of what layers are already finished.
    final boolean[] done = new boolean[layers.size()];
    for ( int i = 0; i < layers.size(); i++ ) {
      ILcdGXYLayer layer = layers.get( i );
      final int layer_index = i;
      if ( layer instanceof ILcdGXYAsynchronousLayerWrapper ) {
        // this is an ILcdGXYAsynchronousLayerWrapper, collect asynchronously.
        final TLinGXYViewState state = new TLinGXYViewState( aGXYView );
        ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) layer;
        ILcdGXYAsynchronousPaintQueue queue = wrapper.getGXYAsynchronousPaintQueue();
        final boolean asynchronous_enabled = wrapper.isAsynchronous() && queue != null;
        wrapper.invokeLaterOnGXYLayer( new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run( ILcdGXYLayer aSafeGXYLayer ) {
            try {
              ILcdGXYView view = aGXYView;
              // Collection uses the asynchronous view only when the wrapper is asynchronous, has a
              // paint queue and that queue yields a view for it; otherwise it falls back to the
              // original view.
              if ( asynchronous_enabled && queue.getGXYAsynchronousView( wrapper, 0, aGXYView ) != null ) {
                view = queue.getGXYAsynchronousView( wrapper, 0, aGXYView );
                if ( view instanceof TLinGXYAsynchronousView ) {
                  TLinGXYAsynchronousView asynchronous_view = (TLinGXYAsynchronousView) view;
                  state.applyToView( asynchronous_view );
                  // ensure there is an image
                  if ( asynchronous_view.getImage() == null ) {
                    // A 1x1 image is set only when the asynchronous view has none, since
                    // collection on that view needs an image to be present.
                    BufferedImage dummy_image = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB );
                    asynchronous_view.getAsynchronousBuffer().setImage( dummy_image );
                  }
                }
              }

              Graphics graphics = view.getGraphics();
              if ( graphics == null ) {
                // use the buffer graphics when the view has no graphics.
                graphics = bufferGraphics.get();
              }
              // Collect labels from the asynchronous view.
              TLcdCollectedLabelInfoList layer_label_infos = labelPlacerSupport.doCollectionStep( graphics, view, aSafeGXYLayer );
              // The wrapper itself is recorded as the layer, while the labeled objects collected
              // from aSafeGXYLayer refer to the inner layer; restoreWrappedLayers maps them back.
              labeled_objects.add( new LayerLabeledObjects( layer, layer_label_infos ) );
            } finally {
              synchronized ( lock ) {
                done[layer_index] = true;
                placeLabelsWhenReady( aGXYView, done, labeled_objects, layers, aGraphics, obstacles, aCallback );
              }
            }
          }
        } );
      } else if ( layer instanceof TLcdMapLonLatGridLayer ) {
        // No labels are collected for TLcdMapLonLatGridLayers.
        synchronized ( lock ) {
          // Grid layers contribute no labels but must still mark themselves done, or the run would
          // never reach placement.
          done[layer_index] = true;
          placeLabelsWhenReady( aGXYView, done, labeled_objects, layers, aGraphics, obstacles, aCallback );
        }
      } else {
        // The layer is synchronous, collect in the paint thread.
        TLinThreadInvocationUtil.invokeLaterInPaintThread( aGXYView, new Runnable() {
          @Override
          public void run() {
            try {
              TLcdCollectedLabelInfoList layer_label_infos = labelPlacerSupport.doCollectionStep( aGraphics, aGXYView, layer );
              labeled_objects.add( new LayerLabeledObjects( layer, layer_label_infos ) );
            } finally {
              // Check if all layers are done
              synchronized ( lock ) {
                done[layer_index] = true;
                placeLabelsWhenReady( aGXYView, done, labeled_objects, layers, aGraphics, obstacles, aCallback );
              }
            }
          }
        } );
      }

    }
  }

  /**
   * This method will place the labels of all layers when all layers are done collecting labels.
   * If some layer is not yet done, then this method will do nothing.
   */
  private void placeLabelsWhenReady( final ILcdGXYView aView, boolean[] aDone, final List<LayerLabeledObjects> aLabeledObjects, final List<ILcdGXYLayer> aLayers, final Graphics aGraphics, final List<TLcdGXYLabelObstacle> aObstacles, final ViewLabelPlacerCallback aCallback ) {
    boolean do_labeling = true;
    for ( boolean done : aDone ) {
      if ( !done ) {
        // there is some layer that didn't finish collecting yet.
        do_labeling = false;
      }
    }
    if ( do_labeling ) {
      // all layers are done, execute the real labeling on the executor.
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          List<TLcdLabelPlacement> labels = new ArrayList<TLcdLabelPlacement>();
          try {
            // Determine the layer indices.
            Map<ILcdLayer, Integer> layer_index_map = new HashMap<ILcdLayer, Integer>();
            // Indices are keyed by the inner layer because collected objects refer to it. The
            // order is reversed: with 3 layers, position 0 gets index 2 and position 2 gets index
            // 0.
            for ( int i = 0; i < aLayers.size(); i++ ) {
              ILcdGXYLayer layer = aLayers.get( i );
              if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
                 layer = ((ILcdGXYAsynchronousLayerWrapper)layer).getGXYLayer();
              }
              layer_index_map.put(layer, aLayers.size() - i - 1 );
            }
            for (LayerLabeledObjects layer_labeled_objects : aLabeledObjects) {
              for(TLcdCollectedLabeledObjectInfo labeled_object : layer_labeled_objects.getLabelInfos().getLabeledObjects()) {
                // Unboxing fails if a labeled object refers to a layer not present in this run's
                // list.
                int index = layer_index_map.get( labeled_object.getLayer() );
                labeled_object.setLayerIndex( index );
              }
            }

            // Merging reads the first entry, so it is only attempted when at least one layer
            // produced labels.
            if (aLabeledObjects.size()>0) {
              TLcdCollectedLabelInfoList label_infos = mergeLabelInfos( aLabeledObjects );
              trace( "Collected " + label_infos.getLabels().size() + " labels." );
              List<TLcdLabelPlacement> placements = labelPlacerSupport.doPlacementStep( label_infos, aObstacles, aView );
              // Placements must report the wrapper layers the view knows about, not the inner
              // layers used during collection.
              restoreWrappedLayers(aLayers, placements);
              labels.addAll( placements );
            } else {
              trace( "Collected no labels." );
            }
          } finally {
            // Finally, store the labels for the actual view.
            storeLabelsAndNotify( labels, aLayers, aView, aGraphics, aCallback );
          }
        }
      };
      executeLabeling( runnable, aView );
    }
  }

  private void executeLabeling( Runnable aRunnable, ILcdGXYView aGXYView ) {
    try {
      executor.execute( aRunnable );
    } catch ( RejectedExecutionException e ) {
      // Fallback when the executor rejects the task: run the placement in the paint thread.
      TLinThreadInvocationUtil.invokeLaterInPaintThread( aGXYView, aRunnable );
    }
  }

  /**
   * Swaps out wrapped layers for the correct (wrapper) layers in the given list of label placements.
   */
  private void restoreWrappedLayers( List<ILcdGXYLayer> aCorrectLayers, List<TLcdLabelPlacement> aPlacements ) {
    // Create a map of the actual layers to report, and the layers we collected.
    Map<ILcdGXYLayer, ILcdGXYLayer> layer_map = new HashMap<ILcdGXYLayer, ILcdGXYLayer>();
    for ( ILcdGXYLayer correct_layer : aCorrectLayers ) {
      ILcdGXYLayer inner_layer = correct_layer;
      if ( inner_layer instanceof ILcdGXYAsynchronousLayerWrapper ) {
        inner_layer = ( (ILcdGXYAsynchronousLayerWrapper) inner_layer ).getGXYLayer();
      }
      // Non-wrapped layers map to themselves, so their placements keep the same layer.
      layer_map.put( inner_layer, correct_layer );
    }
    // Swap out the layers in the labels for the correct ones.
    for ( TLcdLabelPlacement placement : aPlacements ) {
      TLcdCollectedLabeledObjectInfo labeled_object = placement.getLabel().getLabeledObject();
      ILcdGXYLayer inner_layer = (ILcdGXYLayer) labeled_object.getLayer();
      ILcdGXYLayer correct_layer = layer_map.get( inner_layer );
      if ( correct_layer != null ) {
        labeled_object.setLayer( correct_layer );
      }
    }
  }

  /**
   * Runs in the paint thread to store the labels with the actual layer.
   */
  private void storeLabelsAndNotify( final List<TLcdLabelPlacement> aLabels, final List<ILcdGXYLayer> aLayers, final ILcdGXYView aGXYView, final Graphics aGraphics, final ViewLabelPlacerCallback aCallback ) {
    // Storing, the update callback and the continue-or-end decision all run in the paint thread,
    // which is also where placing and the pending flags are read after a run.
    TLinThreadInvocationUtil.invokeLaterInPaintThread( aGXYView, new Runnable() {
      @Override
      public void run() {
        try {
          // Store the label locations as a result.
          labelPlacerSupport.storePaintedLabelLocations( aGraphics, aGXYView, aLayers, aLabels );
          aCallback.labelPlacingUpdated();
        } finally {
          // decide if placing should continue.
          continuePlacing( aGXYView, aGraphics, aCallback );
        }
      }
    } );
  }

  /**
   * Continue placing if there are pending placement requests, otherwise finish.
   */
  private void continuePlacing( ILcdGXYView aGXYView, Graphics aGraphics, final ViewLabelPlacerCallback aCallback ) {
    // A request that arrived during the run starts a new run immediately, without an ended event
    // in between.
    if ( pendingPlacement ) {
      startPlacing( aGXYView, aGraphics, false, aCallback );
    } else {
      // Nothing more to do.
      placing = false;
      trace( "Asynchronous label placing ended." );
      //Perform callback to indicate labeling is finished
      aCallback.labelPlacingEnded();
      // status: placing ended
      fireStatusChanged( 2 );
    }
  }

  /**
   * Merges the given list of label info lists into one. Every label info list contains the labels for one layer.
   *
   * @param aLayerLabeledObjects a list of label info lists.
   * @return a single label info list.
   */
  private TLcdCollectedLabelInfoList mergeLabelInfos( List<LayerLabeledObjects> aLayerLabeledObjects ) {
    // Merge label infos together
    TLcdCollectedLabelInfoList result = aLayerLabeledObjects.get( 0 ).getLabelInfos();
    for ( int i = 1; i < aLayerLabeledObjects.size(); i++ ) {
      TLcdCollectedLabelInfoList label_infos = aLayerLabeledObjects.get( i ).getLabelInfos();
      result.mergeLabelInfoList( label_infos );
    }
    return result;
  }

  /**
   * Keeps track of the labels that are collected for a particular layer.
   */
  private static class LayerLabeledObjects {
    private ILcdGXYLayer layer;
    private TLcdCollectedLabelInfoList labelInfos;

    /**
     * Create a new instance which maps the given layer to the given collected labeled objects.
     *
     * @param aGXYLayer       the collected layer
     * @param aLabelInfoList  the collected labels.
     */
    private LayerLabeledObjects( ILcdGXYLayer aGXYLayer, TLcdCollectedLabelInfoList aLabelInfoList ) {
      layer = aGXYLayer;
      labelInfos = aLabelInfoList;
    }

    public ILcdGXYLayer getGXYLayer() {
      return layer;
    }

    public TLcdCollectedLabelInfoList getLabelInfos() {
      return labelInfos;
    }
  }

  private void trace( String aString ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( aString );
    }
  }

  private static class LabelingThreadFactory implements ThreadFactory {

    private ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    /**
     * Shared by all factories, so thread names keep increasing across placers. The modulo keeps
     * the printed number within int range.
     */
    private static int threadCount = 1;

    @Override
    public Thread newThread( Runnable r ) {
      Thread thread = defaultFactory.newThread( r );
      // Daemon threads keep an idle labeling worker from blocking JVM shutdown.
      thread.setDaemon( true );
      int count = threadCount % Integer.MAX_VALUE;
      threadCount++;
      thread.setName( "Asynchronous Labeling Thread " + count );
      return thread;
    }
  }
}
