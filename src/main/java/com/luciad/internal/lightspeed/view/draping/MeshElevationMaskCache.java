/*
 * Keeps mesh elevation masks per model and releases an offscreen view on a dedicated worker
 * thread. Masks are held in a WeakHashMap keyed by model, so an entry goes away once its model is
 * no longer strongly reachable. getMeshElevationMasks returns only masks whose model is in
 * activeModels. destroy runs once and waits for the offscreen view to be destroyed on the worker
 * thread before shutting that thread down.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.TLinMeshElevationMask;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.TLspOffscreenView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

class MeshElevationMaskCache {

  /**
   * Shared across instances so each cache's worker thread gets a distinct name suffix.
   */
  private static final AtomicInteger threadCounter = new AtomicInteger(0);

  private Map<ILcdModel, TLinMeshElevationMask> maskByModel = new WeakHashMap<>();
  private Set<ILcdModel> activeModels = new HashSet<>();
  private TLspOffscreenView offscreenView;
  private ExecutorService executor;
  private boolean destroyed;
  private boolean dirty = false;

  {
    // One worker thread with an unlimited alive time, so the same thread does all work for this
    // cache until shutdown.
    executor = TLinThreadExecutorUtil
        .newBuilder()
        .threadCount(1)
        .aliveTime(Long.MAX_VALUE)
        .threadName("Mesh elevation mask generation thread-" + threadCounter.incrementAndGet())
        .build();
  }

  public List<TLinMeshElevationMask> getMeshElevationMasks() {
    // Returns a shared immutable empty list; otherwise a new list is built on each call.
    if (maskByModel.isEmpty()) {
      return Collections.emptyList();
    }
    // Null masks and masks of models not in activeModels are left out.
    return maskByModel.values().stream()
                      .filter(Objects::nonNull)
                      .filter(mask -> activeModels.contains(mask.getModel()))
                      .collect(Collectors.toList());
  }

  public void destroy() {
    if (destroyed) {
      return;
    }
    // Set before the teardown runs, so a failed teardown is not retried by a second call.
    destroyed = true;
    if (offscreenView != null) {
      try {
        // get() blocks until the offscreen view has been destroyed on the worker thread. A failure
        // or interruption is rethrown as a RuntimeException, leaving offscreenView set.
        executor.submit(offscreenView::destroy).get();
        executor.shutdown();
      } catch (InterruptedException | ExecutionException aE) {
        throw new RuntimeException(aE);
      }
      offscreenView = null;
    }
  }

}
