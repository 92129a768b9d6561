/*
 * Places labels for a GXY view off the calling thread when the view allows asynchronous work, and
 * otherwise hands the request to a synchronous TLcdGXYLabelPlacer. Each request stores its layer
 * list as pending; while a round is running, a new request only replaces that list, and the round
 * picks it up when it ends. A round collects label infos per layer, and the last layer to finish,
 * under a shared lock, starts the merge and placement on a one-thread worker. Results are stored
 * and the callback told through the paint thread, which then either starts another round or ends
 * labeling. The busy flag, placingRequested flag, pendingLayers list and progress object carry
 * this state from round to round.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYAsynchronousView;
import com.luciad.internal.view.gxy.asynchronous.TLinGXYViewState;
import com.luciad.internal.view.gxy.labeling.TLinGXYLabelPlacerSupport;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLabelObstacle;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.map.TLcdMapLonLatGridLayer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;

/**
 * This label placer calculates the label placements asynchronously.
 */
public class TLcdGXYAsynchronousLabelPlacer implements ILcdGXYViewLabelPlacer {

  /**
   * Used only through trace, for start, restart, end and label-count messages.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYAsynchronousLabelPlacer.class.getName());

  /**
   * Fallback Graphics for views that return none; each thread gets its own, so collection threads
   * never share one Graphics object.
   */
  private ThreadLocal<Graphics> graphicsCache = new ThreadLocal<Graphics>() {
    // A 1x1 ARGB image is enough to obtain a Graphics that can be used for label calculations.
    protected Graphics createGraphics() {
      return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
    }

    // Called by ThreadLocal on the first get in each thread, so the image is created lazily per
    // thread.
    protected Graphics initialValue() {
      return createGraphics();
    }
  };

  /**
   * Does obstacle retrieval, per-layer collection, the placement step and storing of painted label
   * locations; clone replaces it with a copy.
   */
  private TLinGXYLabelPlacerSupport labelPlacerSupport;
  /**
   * Receives the events of the synchronous placer, re-fired with this placer as source.
   */
  private final TLcdStatusEventSupport<TLcdGXYAsynchronousLabelPlacer> fStatusEventSupport = new TLcdStatusEventSupport<TLcdGXYAsynchronousLabelPlacer>();
  /**
   * Used only for views that do not allow asynchronous work; it is given the same algorithm in the
   * constructor.
   */
  private final TLcdGXYLabelPlacer labelPlacer = new TLcdGXYLabelPlacer();

  /**
   * Built in initialize, so each clone gets its own worker instead of the original's.
   */
  private ExecutorService executor;
  /**
   * Guards the done flags and the tryPlaceLabels calls that collection tasks make from different
   * threads.
   */
  private final Object lock = new Object();
  /**
   * True from the start of collectLabels until continueLabeling or the empty-list path ends the
   * chain of rounds.
   */
  private boolean busy = false;
  /**
   * Set by each asynchronous request and cleared when a round takes the pending layers; if set
   * again when a round ends, another round follows.
   */
  private boolean placingRequested = false;
  /**
   * Only the newest request is kept: a request made during a round replaces any earlier pending
   * list.
   */
  private List<ILcdGXYLayer> pendingLayers = null;
  /**
   * Null while idle; one indeterminate progress spans all rounds of one labeling run.
   */
  private TLcdStatusEvent.Progress progress;

  /**
   * The algorithm is given to both the support and the synchronous fallback placer.
   */
  public TLcdGXYAsynchronousLabelPlacer(ILcdGXYLabelingAlgorithm aLabelingAlgorithm) {
    labelPlacerSupport = new TLinGXYLabelPlacerSupport(aLabelingAlgorithm, TLcdGXYAsynchronousLabelPlacer.class);
    labelPlacer.setAlgorithm(aLabelingAlgorithm);
    // Relays the fallback placer's status events to this placer's listeners.
    labelPlacer.addStatusListener(aStatusEvent -> fStatusEventSupport.fireStatusEvent(
        TLcdStatusEvent.cloneAs(TLcdGXYAsynchronousLabelPlacer.this, aStatusEvent)
    ));

    initialize();
  }

  /**
   * Also reports true when a request is stored but its round has not begun.
   */
  public boolean isBusyPlacing() {
    return busy || placingRequested;
  }

  /**
   * Object.clone copies the other fields by reference; the support gets its own copy, and
   * initialize resets the flags and builds a new executor.
   */
  public Object clone() {
    try {
      TLcdGXYAsynchronousLabelPlacer clone = (TLcdGXYAsynchronousLabelPlacer) super.clone();
      clone.labelPlacerSupport = (TLinGXYLabelPlacerSupport) labelPlacerSupport.clone();
      clone.initialize();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  private void initialize() {
    placingRequested = false;
    busy = false;
    pendingLayers = null;
    // One thread and a SynchronousQueue, which has no capacity, so a task is accepted only when it
    // can be handed straight to the worker.
    executor = TLinThreadExecutorUtil.newBuilder().threadCount(1).aliveTime(10).blockingQueue(new SynchronousQueue<Runnable>())
                                     .threadName("Asynchronous labeling").build();
  }

  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  public void placeLabels(Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback) {
    startLabeling(aGraphics, aGXYView, aGXYLayers, aCallback);
  }

  /**
   * Calls from the synchronous path return after the fallback placer finishes; the asynchronous
   * path returns at once.
   */
  private void startLabeling(final Graphics aGraphics, final ILcdGXYView aGXYView, final List<ILcdGXYLayer> aLayers, final ViewLabelPlacerCallback aCallback) {
    if (!aGXYView.isAsynchronousAllowed()) {
      labelPlacer.placeLabels(aGraphics, aLayers, aGXYView, aCallback);
      return;
    }
    // Recording the request before the busy check lets a running round see it in continueLabeling.
    placingRequested = true;
    pendingLayers = aLayers;
    if (busy) {
      // Busy collecting previous layers
      return;
    }
    // aStarted is true here and false for restarts from continueLabeling.
    collectLabels(aGXYView, aGraphics, true, aCallback);
  }

  private void collectLabels(final ILcdGXYView aGXYView, final Graphics aGraphics, boolean aStarted, final ViewLabelPlacerCallback aCallback) {
    busy = true;
    // The progress is ended when labeling stops, so it spans every restarted round until labeling
    // stops.
    if (progress == null) {
      progress = TLcdStatusEvent.startIndeterminateProgress(fStatusEventSupport.asListener(), this, "");
    }
    // Cleared before the layers are taken, so a request that arrives during this round sets it
    // again and triggers a restart.
    placingRequested = false;
    // For a null or empty list labeling ends right away: the callback and progress are closed.
    if (pendingLayers == null || pendingLayers.size() == 0) {
      busy = false;
      pendingLayers = null;
      aCallback.labelPlacingEnded();
      progress.end();
      progress = null;
      return;
    }
    // The round takes the list and clears the field, leaving room for the next request.
    final List<ILcdGXYLayer> layers = pendingLayers;
    pendingLayers = null;
    if (aStarted) {
      trace("Asynchronous label placing started.");
    } else {
      trace("Asynchronous label placing restarted.");
    }

    // Obstacles are retrieved once per round in the calling thread and shared by the placement
    // step.
    final List<TLcdGXYLabelObstacle> obstacles = labelPlacerSupport.retrieveLabelObstacles(aGraphics, aGXYView);

    // Synchronized because collection tasks add to it from different threads.
    final List<LabeledLayerObjects> labeled_objects = Collections.synchronizedList(new ArrayList<LabeledLayerObjects>());

    // Collect on map layers.
    final boolean[] done = new boolean[layers.size()];
    // Each layer sets its own done flag when finished; e.g. with three layers only the call that
    // finds all three flags true schedules placement.
    for (int i = 0; i < layers.size(); i++) {
      final ILcdGXYLayer layer = layers.get(i);
      final int layer_index = i;
      if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
        // Captures the view state now, on the requesting thread, for applying later to the layer's
        // asynchronous view.
        final TLinGXYViewState state = new TLinGXYViewState(aGXYView);
        final ILcdGXYAsynchronousLayerWrapper wrapper = (ILcdGXYAsynchronousLayerWrapper) layer;
        final ILcdGXYAsynchronousPaintQueue queue = wrapper.getGXYAsynchronousPaintQueue();
        final boolean asynchronous_enabled = wrapper.isAsynchronous() && queue != null;
        wrapper.invokeLaterOnGXYLayer(
            new ILcdGXYAsynchronousLayerRunnable() {
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                try {
                  ILcdGXYView view = aGXYView;
                  // When the wrapper paints asynchronously and the queue has a view for it,
                  // collection runs against that view instead of the main view.
                  if (asynchronous_enabled && queue.getGXYAsynchronousView(wrapper, 0, aGXYView) != null) {
                    view = queue.getGXYAsynchronousView(wrapper, 0, aGXYView);
                    if (view instanceof TLinGXYAsynchronousView) {
                      TLinGXYAsynchronousView asynchronous_view = (TLinGXYAsynchronousView) view;
                      state.applyToView(asynchronous_view);
                      // An asynchronous view without an image gets a 1x1 image on its buffer
                      // before its graphics are requested.
                      if (asynchronous_view.getImage() == null) {
                        BufferedImage dummy_image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
                        asynchronous_view.getAsynchronousBuffer().setImage(dummy_image);
                      }
                    }
                  }
                  Graphics graphics = view.getGraphics();
                  if (graphics == null) {
                    graphics = graphicsCache.get();
                  }
                  TLcdCollectedLabelInfoList layer_label_infos = labelPlacerSupport.doCollectionStep(graphics, view, aSafeGXYLayer);
                  labeled_objects.add(new LabeledLayerObjects(layer, layer_label_infos));
                } finally {
                  // Run in finally so the flag is set even if collection throws; otherwise the
                  // round would never reach placement.
                  synchronized (lock) {
                    done[layer_index] = true;
                    tryPlaceLabels(aGXYView, done, labeled_objects, layers, aGraphics, obstacles, aCallback);
                  }
                }
              }
            }
        );
      } else if (layer instanceof TLcdMapLonLatGridLayer) {
        // Grid layers add no label infos and are marked done at once.
        synchronized (lock) {
          done[layer_index] = true;
          tryPlaceLabels(aGXYView, done, labeled_objects, layers, aGraphics, obstacles, aCallback);
        }
      } else {
        // Other layers are collected in the paint thread with the caller's Graphics.
        TLinThreadInvocationUtil.invokeLaterInPaintThread(aGXYView, new Runnable() {
          public void run() {
            try {
              TLcdCollectedLabelInfoList layer_label_infos = labelPlacerSupport.doCollectionStep(aGraphics, aGXYView, layer);
              labeled_objects.add(new LabeledLayerObjects(layer, layer_label_infos));
            } finally {
              synchronized (lock) {
                done[layer_index] = true;
                tryPlaceLabels(aGXYView, done, labeled_objects, layers, aGraphics, obstacles, aCallback);
              }
            }
          }
        });
      }
    }

  }

  private void tryPlaceLabels(final ILcdGXYView aView, boolean[] aDone, final List<LabeledLayerObjects> aLabeledObjects,
                              final List<ILcdGXYLayer> aLayers, final Graphics aGraphics, final List<TLcdGXYLabelObstacle> aObstacles,
                              final ViewLabelPlacerCallback aCallback) {
    // Any unfinished layer means another collection task will call this again later.
    boolean do_labeling = true;
    for (boolean done : aDone) {
      if (!done) {
        do_labeling = false;
      }
    }
    if (do_labeling) {

      Runnable runnable = new Runnable() {
        public void run() {
          List<TLcdLabelPlacement> labels = new ArrayList<TLcdLabelPlacement>();
          try {
            // Reverse layer index map
            Map<ILcdLayer, Integer> layer_index_map = new HashMap<ILcdLayer, Integer>();
            // Indices are reversed: with three layers, list index 0 gets layer index 2 and index 2
            // gets 0. Wrappers are keyed by their inner layer.
            for (int i = 0; i < aLayers.size(); i++) {
              ILcdGXYLayer layer = aLayers.get(i);
              if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
                layer = ((ILcdGXYAsynchronousLayerWrapper) layer).getGXYLayer();
              }
              layer_index_map.put(layer, aLayers.size() - i - 1);
            }
            for (LabeledLayerObjects layer_labeled_objects : aLabeledObjects) {
              for (TLcdCollectedLabeledObjectInfo labeled_object : layer_labeled_objects.getLabelInfos().getLabeledObjects()) {
                int index = layer_index_map.get(labeled_object.getLayer());
                labeled_object.setLayerIndex(index);
              }
            }

            // Empty when every layer was a grid layer or every collection threw.
            if (aLabeledObjects.size() > 0) {
              // Merge label infos
              final TLcdCollectedLabelInfoList label_infos = mergeLabelInfos(aLabeledObjects);
              trace("Collected " + label_infos.getLabels().size() + " labels.");
              List<TLcdLabelPlacement> placements = labelPlacerSupport.doPlacementStep(label_infos, aObstacles, aView);
              // Done after placement, so the placements handed on refer to the layers passed in.
              restoreLayers(aLayers, placements);
              labels.addAll(placements);
            } else {
              trace("Collected no labels.");
            }
          } finally {
            // Run in finally so the round is always completed and continueLabeling can restart or
            // end labeling even when placement throws.
            storeAndNotify(labels, aLayers, aView, aGraphics, aCallback);
          }
        }
      };
      // Runs on the worker, or in the paint thread when the worker refuses the task.
      executeOnWorker(runnable, aView);
    }
  }

  private void executeOnWorker(Runnable aRunnable, ILcdGXYView aGXYView) {
    try {
      // Rejected when the single worker is still running the previous placement.
      executor.execute(aRunnable);
    } catch (RejectedExecutionException e) {
      // The worker is busy: run the placement for this cycle in the paint thread.
      TLinThreadInvocationUtil.invokeLaterInPaintThread(aGXYView, aRunnable);
    }
  }

  /**
   * Maps each inner layer back to the layer in the list; placements whose layer is not found keep
   * their layer.
   */
  private void restoreLayers(List<ILcdGXYLayer> aCorrectLayers, List<TLcdLabelPlacement> aPlacements) {
    // Replace the inner layers of the placed labels by the layers that were passed in, e.g. the asynchronous wrappers.
    Map<ILcdGXYLayer, ILcdGXYLayer> layer_map = new HashMap<ILcdGXYLayer, ILcdGXYLayer>();
    for (ILcdGXYLayer correct_layer : aCorrectLayers) {
      ILcdGXYLayer inner_layer = correct_layer;
      if (inner_layer instanceof ILcdGXYAsynchronousLayerWrapper) {
        inner_layer = ((ILcdGXYAsynchronousLayerWrapper) inner_layer).getGXYLayer();
      }
      layer_map.put(inner_layer, correct_layer);
    }
    for (TLcdLabelPlacement placement : aPlacements) {
      TLcdCollectedLabeledObjectInfo labeled_object = placement.getLabel().getLabeledObject();
      ILcdGXYLayer inner_layer = (ILcdGXYLayer) labeled_object.getLayer();
      ILcdGXYLayer correct_layer = layer_map.get(inner_layer);
      if (correct_layer != null) {
        labeled_object.setLayer(correct_layer);
      }
    }
  }

  /**
   * Storing and notifying happen in the paint thread; continueLabeling is in finally so a failing
   * store or callback still ends or restarts labeling.
   */
  private void storeAndNotify(final List<TLcdLabelPlacement> aLabels, final List<ILcdGXYLayer> aLayers, final ILcdGXYView aGXYView,
                              final Graphics aGraphics, final ViewLabelPlacerCallback aCallback) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread(aGXYView, new Runnable() {
      public void run() {
        try {
          labelPlacerSupport.storePaintedLabelLocations(aGraphics, aGXYView, aLayers, aLabels);
          aCallback.labelPlacingUpdated();
        } finally {
          continueLabeling(aGXYView, aGraphics, aCallback);
        }
      }
    });
  }

  /**
   * Runs in the paint thread at the end of each round, deciding between a restart and the end of
   * the run.
   */
  private void continueLabeling(ILcdGXYView aGXYView, Graphics aGraphics, ViewLabelPlacerCallback aCallback) {
    if (placingRequested) {
      collectLabels(aGXYView, aGraphics, false, aCallback);
    } else {
      // Mark labeling as ended
      busy = false;
      trace("Asynchronous label placing ended.");
      aCallback.labelPlacingEnded();
      progress.end();
      progress = null;
    }
  }

  /**
   * The caller ensures the list is non-empty; the first entry's list is extended in place and
   * returned.
   */
  private TLcdCollectedLabelInfoList mergeLabelInfos(List<LabeledLayerObjects> aLayerLabeledObjects) {
    // Merges all lists into the first one.
    TLcdCollectedLabelInfoList result = aLayerLabeledObjects.get(0).getLabelInfos();
    for (int i = 1; i < aLayerLabeledObjects.size(); i++) {
      TLcdCollectedLabelInfoList label_infos = aLayerLabeledObjects.get(i).getLabelInfos();
      result.mergeLabelInfoList(label_infos);
    }
    return result;
  }

  /**
   * Pairs a layer with the label infos collected for it in one round.
   */
  private static class LabeledLayerObjects {
    private ILcdGXYLayer layer;
    private TLcdCollectedLabelInfoList labelInfos;

    private LabeledLayerObjects(ILcdGXYLayer aGXYLayer, TLcdCollectedLabelInfoList aLabelInfoList) {
      this.layer = aGXYLayer;
      this.labelInfos = aLabelInfoList;
    }

    public TLcdCollectedLabelInfoList getLabelInfos() {
      return labelInfos;
    }
  }

  /**
   * Logs only when trace level is enabled.
   */
  private void trace(String aString) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace(aString);
    }
  }
}
