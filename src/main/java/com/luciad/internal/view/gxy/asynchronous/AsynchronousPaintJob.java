package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * An asynchronous paint job collects the layers and paint modes that have to be painted
 * on the asynchronous paint buffers of a view, together with the pending layer change requests
 * that have to be applied to the asynchronous layers before painting.
 * Modes can be skipped while the job is running, which aborts the painting of the current mode
 * if it is one of the skipped modes.
 */
public class AsynchronousPaintJob {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AsynchronousPaintJob.class.getName());

  private final HashSet<Integer> modes;
  private final HashSet<ILcdGXYAsynchronousLayerWrapper> layers;
  private final LinkedList<ILcdGXYAsynchronousLayerWrapper> layerOrder;

  private final Set<Integer> paintedModes;
  private final Set<Integer> skippedModes;
  private Integer currentMode;

  private final ILcdGXYView view;
  private final ILinGXYAsynchronousPaintBufferSet paintBufferSet;

  private boolean finalMode;
  private boolean complete;

  private TLinGXYViewState viewState;

  private final int id;
  private static int nextId = 0;
  private final LinkedList<LayerChangeRequest> layerChangeRequests;
  private final long creationTime;

  AsynchronousPaintJob(ILcdGXYView aView,
                       ILinGXYAsynchronousPaintBufferSet aBuffers) {
    modes = new HashSet<Integer>();
    layers = new HashSet<ILcdGXYAsynchronousLayerWrapper>();
    layerOrder = new LinkedList<ILcdGXYAsynchronousLayerWrapper>();
    paintedModes = new HashSet<Integer>();
    skippedModes = new HashSet<Integer>();
    currentMode = null;
    view = aView;
    paintBufferSet = aBuffers;
    finalMode = false;
    complete = false;
    id = nextId;
    // Ids wrap modulo Integer.MAX_VALUE, so they stay in 0..MAX_VALUE-1 and never go negative.
    // After the wrap, ids repeat.
    nextId = (nextId + 1) % (Integer.MAX_VALUE);
    layerChangeRequests = new LinkedList<LayerChangeRequest>();
    creationTime = System.currentTimeMillis();
  }

  /**
   * Adds the given layer to be painted.<br>
   * Note: this method is synchronized with respect to this paint job,
   * so that no race conditions occur while e.g. the view paints although a new layer is being added.
   *
   * @param aWrapper the layer wrapper to be painted
   * @param aMode    the mode to be used for painting the layer
   */
  public synchronized void addLayer(ILcdGXYAsynchronousLayerWrapper aWrapper, int aMode) {
    // layers rejects duplicates, while layerOrder keeps the first insertion order used for
    // painting. Adding a layer again only adds its mode.
    if (!layers.contains(aWrapper)) {
      layerOrder.add(aWrapper);
      layers.add(aWrapper);
    }
    modes.add(aMode);
  }

  /**
   * Each request of the other job is put after the one inserted before it, so its requests run
   * before this job's own, in their order in the other job. This job is locked first, then the
   * other job.
   */
  synchronized void mergeFrom(AsynchronousPaintJob paint) {
    synchronized (paint) {
      int index = 0;
      for (LayerChangeRequest fLayerChangeRequest : paint.layerChangeRequests) {
        layerChangeRequests.add(index++, fLayerChangeRequest);
      }
    }
  }

  /**
   * Runs at most once: a non-null viewState marks the job as prepared. Pending synchronous changes
   * of every layer are queued, and the view state is captured only after the asynchronous view is
   * synchronized.
   */
  public synchronized void prepareSynchronization() {
    if (viewState != null) {
      return;
    }
    for (ILcdGXYAsynchronousLayerWrapper layer : layers) {
      LayerChangeRequest synchronizeRunnable = new LayerChangeRequest(layer.getSynchronousGXYLayerChangeTracker().getChanges(), layer);
      layerChangeRequests.add(synchronizeRunnable);
    }

    TLinGXYAsynchronousView asynchronousView = (TLinGXYAsynchronousView) paintBufferSet.getAsynchronousView();
    asynchronousView.ensureLayerSynchronization();

    viewState = new TLinGXYViewState(view);
  }

  /**
   * Iterates over a copy, so layers or modes added meanwhile don't disturb the caller.
   */
  public synchronized Iterator getModes() {
    return ((Set<Integer>) modes.clone()).iterator();
  }

  public synchronized Iterator getLayers() {
    return ((Set<ILcdGXYAsynchronousLayerWrapper>) layers.clone()).iterator();
  }

  public int getID() {
    return id;
  }

  public TLinGXYViewState getViewState() {
    return viewState;
  }

  /**
   * The queue is copied and cleared under the job lock, but the requests run outside it. Each
   * request takes its layer's lock, so this job's lock is never held at the same time.
   */
  public void applyChanges() {
    List<LayerChangeRequest> layerChangeRequests;
    synchronized (this) {
      layerChangeRequests = (List<LayerChangeRequest>) this.layerChangeRequests.clone();
      this.layerChangeRequests.clear();
    }

    for (Runnable changeRequest : layerChangeRequests) {
      changeRequest.run();
    }
  }

  /**
   * Works on copies taken under the lock, so addLayer may run concurrently. A mode painted by an
   * earlier call is not painted again.
   */
  public void paint() {
    boolean finalMode;
    Set<Integer> modes;
    Set<ILcdGXYAsynchronousLayerWrapper> layers;
    List<ILcdGXYAsynchronousLayerWrapper> layerOrder;
    synchronized (this) {
      finalMode = this.finalMode;
      modes = (Set<Integer>) this.modes.clone();
      layers = (Set<ILcdGXYAsynchronousLayerWrapper>) this.layers.clone();
      layerOrder = (List<ILcdGXYAsynchronousLayerWrapper>) this.layerOrder.clone();
    }

    applyChanges();

    for (Integer mode : modes) {
      if (!paintedModes.contains(mode)) {
        boolean skip = false;
        synchronized (this) {
          // currentMode is set under the same lock that skipModes uses. The abort flag is reset
          // before the skip check, so an abort aimed at the previous mode can't cancel this one.
          currentMode = mode;
          paintBufferSet.resetAbort();
          if (skippedModes.contains(mode)) {
            skip = true;
          }
        }
        // A skipped mode still counts as painted and is not retried.
        paintedModes.add(mode);

        if (!skip) {

          paintBufferSet.paintOnBuffer(viewState, mode, layerOrder);
        }

        synchronized (this) {
          currentMode = null;
        }

      }
    }

    // complete is only set if setFinalMode was called before the copies above were taken.
    if (finalMode) {
      complete = true;
    }
    // Changes made to the asynchronous layers during painting are handed back to the synchronous
    // side on the view's paint thread.
    for (final ILcdGXYAsynchronousLayerWrapper decorator : layers) {
      final ILcdGXYLayerChanges layerChanges = decorator
              .getAsynchronousGXYLayerChangeTracker().getChanges();
      if (layerChanges != null) {
        TLinThreadInvocationUtil.invokeLaterInPaintThread(view, new Runnable() {
          @Override
          public void run() {
            decorator.getSynchronousGXYLayerChangeTracker().applyChanges(layerChanges);
          }
        });
      }
    }
  }

  public void setFinalMode() {
    this.finalMode = true;
  }

  public boolean isComplete() {
    return complete;
  }

  public long getCreationTime() {
    return creationTime;
  }

  void skipModes(Iterator<Integer> aModes) {
    synchronized (this) {
      while (aModes.hasNext()) {
        skippedModes.add(aModes.next());
      }
      // currentMode is null between modes, and contains(null) is then false, so nothing is
      // aborted.
      if (skippedModes.contains(currentMode)) {
        paintBufferSet.abort();
      }
    }
  }

  /**
   * Applies one batch of changes to a layer's asynchronous tracker while holding the layer
   * wrapper's lock.
   */
  private static class LayerChangeRequest implements Runnable {
    private final ILcdGXYAsynchronousLayerWrapper layer;
    private final ILcdGXYLayerChanges changes;

    public LayerChangeRequest(ILcdGXYLayerChanges aProperties, ILcdGXYAsynchronousLayerWrapper aLayer) {
      changes = aProperties;
      layer = aLayer;
    }

    public void run() {
      synchronized (layer) {
        layer.getAsynchronousGXYLayerChangeTracker().applyChanges(changes);
      }
    }
  }
}
