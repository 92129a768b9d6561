package com.luciad.view.gxy.labeling;

import com.luciad.internal.util.ThreadPools;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.overlay.LayerCategory;
import com.luciad.internal.view.overlay.LayerCollector;
import com.luciad.internal.view.overlay.LayerOrder;
import com.luciad.internal.view.gxy.labeling.LabelPlacer;
import com.luciad.internal.view.gxy.labeling.TLcdGXYAutoCompositeLabelingAlgorithm;
import com.luciad.internal.view.gxy.layerstate.ViewState;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LabelObstacle;
import com.luciad.view.graphics.LabelObstacleProvider;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.labeling.core.CollectedObject;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.map.GridLayer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;

/**
 * <p>A label placer implementation that places labels on different threads.
 * Each layer is labeled separately, then the subresults are merged again.
 * Grid layers are skipped.</p>
 * <p>The actual labeling is delegated to an instance of
 * {@link com.luciad.internal.view.gxy.labeling.LabelPlacer com.luciad.internal.view.gxy.labeling.LabelPlacer}.
 * The delegate is created upon construction and can be configured after construction.</p>
 */
public class TLcdGXYAsynchronousLabelPlacer implements GXYLabelPlacer {

  private static final Logger LOGGER = LoggerFactory.getLogger( TLcdGXYAsynchronousLabelPlacer.class.getName() );

  static final String THREAD_NAME = "Asynchronous labeling";
  /**
   * The <code>delegate</code> that collects and places the labels. See {@link com.luciad.internal.view.gxy.labeling.LabelPlacer com.luciad.internal.view.gxy.labeling.LabelPlacer}.
   */
  LabelPlacer delegate;

  private final StatusSupport<TLcdGXYAsynchronousLabelPlacer> statusSupport = new StatusSupport<TLcdGXYAsynchronousLabelPlacer>();
  /**
   * Handles views that are not double buffered, labeling synchronously on the caller's thread. Its
   * status events are re-fired with this placer as the source.
   */
  private final CompositeLabelingAlgorithm labelingWorker = new CompositeLabelingAlgorithm();

  /**
   * Single named thread with a SynchronousQueue. A rejected submission is handled in executeTask.
   */
  private ExecutorService executor; // Dedicated thread for labeling calculations

  /**
   * Guards the per-round done flags and every submitWhenAllDone call from task threads.
   */
  final Object lock = new Object();
  /**
   * placing is true while a round runs. restartRequested and pendingLayers record the newest
   * request; a later request replaces an unprocessed earlier list.
   */
  private boolean placing = false;
  private boolean restartRequested = false;
  private List<ILcdGXYLayer> pendingLayers = null;

  // create dummy graphics to use when no actual graphics are available
  final ThreadLocal<Graphics> scratchGraphics = ThreadLocal.withInitial( () -> new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).getGraphics() );

  /**
   * Progress handle of the current round, reassigned whenever a round starts.
   */
  private StatusHandle fProgress;

  /**
   * Constructor. This label placer is ready for use after this constructor, with a default labeling algorithm.
   */
  public TLcdGXYAsynchronousLabelPlacer() {
    this( new TLcdGXYAutoCompositeLabelingAlgorithm( new LayerBasedLabelingAlgorithmProvider() ) );
  }

  /**
   * Constructor. This label placer is ready for use after this constructor.
   *
   * @param aDelegate the {@link com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm} to use for placing labels
   */
  public TLcdGXYAsynchronousLabelPlacer( com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm aDelegate ) {
    // The delegate and labelingWorker share the same algorithm instance.
    delegate = new LabelPlacer( aDelegate, TLcdGXYAsynchronousLabelPlacer.class );
    labelingWorker.setAlgorithm( aDelegate );
    labelingWorker.addStatusListener( aEvent -> {
      statusSupport.fireStatusEvent( StatusEvent.copyOf( TLcdGXYAsynchronousLabelPlacer.this, aEvent ) );
    } );

    initialize();
  }

  /**
   * Returns the labeling algorithm used by the delegate {@link LabelPlacer com.luciad.internal.view.gxy.labeling.LabelPlacer}.
   *
   * @return the labeling algorithm used by the delegate {@link LabelPlacer com.luciad.internal.view.gxy.labeling.LabelPlacer}.
   */
  public com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm getLabelingAlgorithm() {
    return delegate.getAlgorithm();
  }

  /**
   * Returns the labeling context used by the delegate {@link LabelPlacer com.luciad.internal.view.gxy.labeling.LabelPlacer}.
   *
   * @return the labeling context used by the delegate {@link LabelPlacer com.luciad.internal.view.gxy.labeling.LabelPlacer}.
   */
  public LabelContainer getLabelingContext() {
    return delegate.getObstacleStore();
  }

  /**
   * Sets the labeling context. Changing this context influences the delegate {@link LabelPlacer com.luciad.internal.view.gxy.labeling.LabelPlacer}.
   *
   * @param aLabelingContext the labeling context used with the delegate {@link LabelPlacer com.luciad.internal.view.gxy.labeling.LabelPlacer}.
   * @see LabelContainer
   */
  public void setLabelingContext( LabelContainer aLabelingContext ) {
    delegate.setObstacleStore( aLabelingContext );
    labelingWorker.setLabelingContext( aLabelingContext );
  }

  /**
   * Returns the LabelObstacleProvider that can provide the labeling algorithm with information about obstacles
   * the labels should not overlap with.
   *
   * @return the LabelObstacleProvider that can provide the labeling algorithm with information about obstacles
   * the labels should not overlap with.
   */
  public LabelObstacleProvider getLayer() {
    return delegate.getLabelObstacleProvider();
  }

  /**
   * Sets a LabelObstacleProvider that can provide the labeling algorithm with information about obstacles
   * the labels should not overlap with.
   *
   * @param aLabelObstacleProvider the <code>LabelObstacleProvider</code>
   */
  public void setLayer( LabelObstacleProvider aLabelObstacleProvider ) {
    delegate.setLabelObstacleProvider( aLabelObstacleProvider );
    labelingWorker.setPaintSettings( aLabelObstacleProvider );
  }

  /**
   * Returns <code>true</code> if labeling is currently active.
   *
   * @return <code>true</code> if labeling is currently active, <code>false</code> if not.
   */
  public boolean isBusy() {
    // Also true when a request is waiting but no round has started yet.
    return placing || restartRequested;
  }

  /**
   * Object.clone copies fields shallowly: the clone gets its own delegate, state and executor, but
   * still shares lock, labelingWorker, statusSupport and scratchGraphics with the original.
   */
  @Override
  public Object clone() {
    try {
      TLcdGXYAsynchronousLabelPlacer other = (TLcdGXYAsynchronousLabelPlacer) super.clone();
      other.delegate = (LabelPlacer) delegate.clone();
      other.initialize();
      return other;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  /**
   * Clears round state and creates a new executor; used by the constructor and by clone.
   */
  private void initialize() {
    restartRequested = false;
    placing = false;
    pendingLayers = null;

    executor = ThreadPools
        .builder()
        .threadCount( 1 )
        .workQueue( new SynchronousQueue<>() )
        .threadName( THREAD_NAME )
        .build();
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    statusSupport.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    statusSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Places the labels for all layers on the given view.
   * <p/>
   * This method creates placers for the layers and starts the labeling using the
   * delegate. The actual labeling is done in parallel in a separate thread.
   *
   * @param aGraphics     graphics object used for bounding tests on labels
   * @param aView         view on which to place labels
   * @param aPaintContext callback that is notified when labeling has finished
   */
  @Override
  public void placeLabelsOnView(Graphics aGraphics, ILcdGXYView aView, PaintContext2 aPaintContext) {
    // Every layer category, collected top to bottom.
    Set<LayerCategory> categories = EnumSet.allOf(LayerCategory.class);
    List<ILcdGXYLayer> layers = LayerCollector.collectLayers(aView, categories, LayerOrder.TopToBottom);
    placeLabelsOnLayers(aGraphics, layers, aView, aPaintContext);
  }

  /**
   * Places the labels for all layers on the given layers.
   * <p/>
   * This method creates placers for the layers and starts the labeling using the
   * delegate. The actual labeling is done in parallel in a separate thread.
   *
   * @param aGraphics     graphics object used for bounding tests on labels
   * @param aLayers       the layers on which to place labels
   * @param aView         view on which to place labels
   * @param aPaintContext callback that is notified when labeling has finished
   */
  @Override
  public void placeLabelsOnLayers(Graphics aGraphics, List<ILcdGXYLayer> aLayers, ILcdGXYView aView, PaintContext2 aPaintContext) {
    placeLabels(aGraphics, aView, aLayers, aPaintContext);
  }

  /**
   * For double-buffered views only the layer list is stored. A round already running leaves the
   * request to be picked up later, and the latest list wins.
   */
  private void placeLabels(Graphics aGraphics, ILcdGXYView aView, List<ILcdGXYLayer> aLayers, PaintContext2 aPaintContext) {
    if (!aView.isDoubleBuffered2()) { // label synchronously
      labelingWorker.placeLabelsOnLayers(aGraphics, aLayers, aView, aPaintContext);
      return;
    }

    restartRequested = true;
    pendingLayers = aLayers;

    if (placing) {
      return;
    }

    startPlacing(aView, aGraphics, true, aPaintContext);
  }

  private void startPlacing(final ILcdGXYView aView, final Graphics aGraphics, boolean aStarting, final PaintContext2 aPaintContext) {
    placing = true;

    fProgress = StatusEvent.startProgress(statusSupport.asListener(), this, "");
    restartRequested = false;
    // A null or empty list ends the round here and sends no tasks.
    if (pendingLayers == null || pendingLayers.size() == 0) {
      placing = false;
      pendingLayers = null;
      aPaintContext.onLabelingFinished();
      fProgress.end();
      fProgress = null;
      return;
    }

    // The round owns this list from now on, so a request arriving meanwhile sets a fresh
    // pendingLayers.
    final List<ILcdGXYLayer> layers = pendingLayers;
    pendingLayers = null;

    if (aStarting) {
      trace("Asynchronous label placing started.");
    } else {
      trace("Asynchronous label placing restarted.");
    }

    // Initialize context components
    final List<LabelObstacle> layerResults = delegate.getObstacles(aGraphics, aView);
    // Tasks add results from several threads. doneFlags has one slot per layer, indexed like
    // layers.
    final List<LayerLabels> results = Collections.synchronizedList(new ArrayList<>());
    final boolean[] doneFlags = new boolean[layers.size()];

    // Send off labeling tasks
    for (int i = 0; i < layers.size(); i++) {
      ILcdGXYLayer layer = layers.get(i);
      final int index = i;
      // Paintable layers label on their own paint queue, grid layers are marked done at once, and
      // all other layers label on the view's paint queue.
      if (layer instanceof PaintableLayer) {
        ViewState labelCollector = new ViewState(aView);
        final PaintableLayer gxyLayer = (PaintableLayer) layer;
        final AsyncPainter viewProvider = gxyLayer.getPainter();
        boolean hasCustomView = gxyLayer.isPainting() && viewProvider != null;
        gxyLayer.addPaintRequest(new LayerLabelingTask(
            this,
            aView,
            hasCustomView,
            viewProvider,
            gxyLayer,
            labelCollector,
            results,
            layer,
            doneFlags,
            index,
            layers,
            aGraphics,
            layerResults,
            aPaintContext));
      } else if (layer instanceof GridLayer) { // if we encounter a grid, just skip it
        // If this grid is the last layer to finish, this call submits the collection.
        synchronized (lock) {
          doneFlags[index] = true;
          submitWhenAllDone(aView, doneFlags, results, layers, aGraphics, layerResults, aPaintContext);
        }
      } else {
        TLinThreadInvocationUtil.invokeLaterInPaintThread(aView, new LabelingTask(
            this,
            aGraphics,
            aView,
            layer,
            results,
            doneFlags,
            index,
            layers,
            layerResults,
            aPaintContext
        ));

      }
    }

  }

  /**
   * Callers must hold lock. Each caller sets its own flag before checking, so only the one that
   * sets the last flag sees ready, and collection is submitted once per round.
   */
  final void submitWhenAllDone(final ILcdGXYView aView, boolean[] aDoneFlags, final List<LayerLabels> aResults,
                               final List<ILcdGXYLayer> aLayers, final Graphics aGraphics, final List<LabelObstacle> aLayerResults, final PaintContext2 aPaintContext) {
    boolean ready = true;
    for (boolean done : aDoneFlags) {
      if (!done) {
        ready = false;
        break;
      }
    }

    // Submit task once all layers are labeled
    if (ready) {
      LabelCollectionTask action = new LabelCollectionTask(this, aLayers, aResults, aLayerResults, aView, aGraphics, aPaintContext);
      executeTask(action, aView);
    }
  }

  /**
   * When the executor rejects the task, it is run on the view's paint queue instead.
   */
  private void executeTask(Runnable aTask, ILcdGXYView aView) {
    try {
      executor.execute(aTask);
    } catch (RejectedExecutionException e) {
      TLinThreadInvocationUtil.invokeLaterInPaintThread(aView, aTask);
    }
  }

  /**
   * Placements may refer to the layer wrapped by a PaintableLayer; owners are reset to the
   * instance from aLayers. Owners whose layer is not in the map keep it, and for two entries with
   * the same inner layer the later one wins.
   */
  final void remapLayers(List<ILcdGXYLayer> aLayers, List<LabelPlacement> aPlacements) {
    // Map original layer instances
    Map<ILcdGXYLayer, ILcdGXYLayer> map = new HashMap<ILcdGXYLayer, ILcdGXYLayer>();
    for (ILcdGXYLayer layer : aLayers) {
      ILcdGXYLayer origLayer = layer;
      if (origLayer instanceof PaintableLayer) {
        origLayer = ((PaintableLayer) origLayer).getGXYLayer();
      }
      map.put(origLayer, layer);
    }

    for (LabelPlacement placement : aPlacements) {
      CollectedObject owner = placement.getOwner().getCollectedObject();
      ILcdGXYLayer ownerLayer = (ILcdGXYLayer) owner.getLayer();
      ILcdGXYLayer origLayer = map.get(ownerLayer);
      if (origLayer != null) {
        owner.setLayer(origLayer);
      }
    }
  }

  /**
   * Labels are applied on the view's paint queue, not on the labeling thread.
   */
  final void applyLabels(final List<LabelPlacement> aFinalLabels, final List<ILcdGXYLayer> aLayers, final ILcdGXYView aView, final Graphics aGraphics,
                         final PaintContext2 aPaintContext) {
    // Apply the calculated labels via the view's paint queue
    TLinThreadInvocationUtil.invokeLaterInPaintThread(aView, new ApplyLabelsTask(this, aGraphics, aView, aLayers, aFinalLabels, aPaintContext));
  }

  private void finishOrRestart(final ILcdGXYView aView, final Graphics aGraphics, final PaintContext2 aPaintContext) {
    if (restartRequested) {
      fProgress.end();
      fProgress = null;
      startPlacing(aView, aGraphics, false, aPaintContext);
    } else {
      placing = false;
      trace("Asynchronous label placing ended.");
      aPaintContext.onLabelingFinished();
      fProgress.end();
      fProgress = null;
    }
  }

  /**
   * Merges into the first set's collection, which is changed and returned. aSets must not be
   * empty, or get(0) throws.
   */
  final LabelCollection mergeLabelSets(List<LayerLabels> aSets) {
    LabelCollection base = aSets.get(0).getLabels();
    for (int i = 1; i < aSets.size(); i++) {
      base.merge(aSets.get(i).getLabels());
    }
    return base;
  }

  final void trace(String aMessage) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace(aMessage);
    }
  }
}
